/*
 * Hashes a float exactly as a boxed Float does, via Float.hashCode.
 */
package app.numeric;

public final class Floats {
    public static int hashFloat(float value) {
        return Float.valueOf(value).hashCode();
    }
}
