/*
 * Three-way comparison, hashing and maximum for long values.
 */
package app.numeric;

import com.google.common.base.Preconditions;

public final class Longs {
    public static int compareLongs(long x, long y) {
        return x < y ? -1 : x > y ? 1 : 0;
    }
    public static int hashLong(long value) {
        // XORs the high 32 bits into the low 32 before truncating, so both halves affect the hash.
        return (int) (value ^ value >>> 32);
    }
    public static long maxOf(long... array) {
        // Calling with no values throws IllegalArgumentException.
        Preconditions.checkArgument(array.length > 0);
        long max = array[0];
        for (int i = 1; i < array.length; ++i) {
            if (array[i] > max) {
                max = array[i];
            }
        }
        return max;
    }
}
