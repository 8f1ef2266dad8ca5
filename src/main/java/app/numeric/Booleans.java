/*
 * Orders booleans with false before true, returning -1, 0 or 1.
 */
package app.numeric;

public final class Booleans {
    public static int compare(boolean x, boolean y) {
        return x == y ? 0 : x ? 1 : -1;
    }
}
