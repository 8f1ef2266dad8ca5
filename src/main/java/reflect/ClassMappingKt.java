/*
 * Converts a Kotlin KClass to its Java Class, either unchanged or with primitive types replaced by
 * their wrapper classes. Both methods cast the KClass to ClassBasedDeclarationContainer to reach
 * the backing Java class, so they need a KClass of that kind.
 */
package reflect;

import kotlin.jvm.internal.ClassBasedDeclarationContainer;

import kotlin.reflect.KClass;

public final class ClassMappingKt {
    /**
     * Returns the backing class as is, so a KClass for int yields the primitive int class.
     */
    public static final <T> Class<T> getJavaClass(KClass<T> kClass) {
        return (Class<T>) ((ClassBasedDeclarationContainer) kClass).getJClass();
    }


    // Primitive classes are mapped to their boxed counterparts.
    public static final <T> Class<T> getJavaObjectType(KClass<T> kClass) {
        Class cls = ((ClassBasedDeclarationContainer) kClass).getJClass();
        // Non-primitive classes, including arrays and wrapper types, come back unchanged.
        if (!cls.isPrimitive()) {
            return cls;
        }
        String name = cls.getName();
        // The switch on the name's hash code narrows the name to one candidate, and the equals
        // check in each case guards against another name with the same hash; any name left
        // unmatched falls back to the primitive class itself.
        switch (name.hashCode()) {
            case -1325958191:
                if (name.equals("double")) {
                    return (Class) Double.class;
                }
                return cls;
            case 104431:
                if (name.equals("int")) {
                    return (Class) Integer.class;
                }
                return cls;
            case 3039496:
                if (name.equals("byte")) {
                    return (Class) Byte.class;
                }
                return cls;
            case 3052374:
                if (name.equals("char")) {
                    return (Class) Character.class;
                }
                return cls;
            case 3327612:
                if (name.equals("long")) {
                    return (Class) Long.class;
                }
                return cls;
            case 3625364:
                // Class.isPrimitive is true for void, so it is mapped here to Void.
                if (name.equals("void")) {
                    return (Class) Void.class;
                }
                return cls;
            case 64711720:
                if (name.equals("boolean")) {
                    return (Class) Boolean.class;
                }
                return cls;
            case 97526364:
                if (name.equals("float")) {
                    return (Class) Float.class;
                }
                return cls;
            case 109413500:
                if (name.equals("short")) {
                    return (Class) Short.class;
                }
                return cls;
            default:
                return cls;
        }
    }
}
