/*
 * Static helpers for int values and int arrays, plus IntArrayView, a fixed-size List<Integer>
 * window over the range [start, end) of an int array. The view holds the caller's array reference
 * rather than a copy, so get reads it and set writes straight through to it at start plus the view
 * index. Searches go through indexOfInRange and lastIndexOfInRange, which scan only the view's
 * range, and their array positions are shifted back to view positions. toIntArray(Collection)
 * copies a view's range directly and unboxes any other collection element by element.
 */
package app.numeric;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.RandomAccess;

import com.google.common.base.Preconditions;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public final class Ints {
    public static class IntArrayView extends AbstractList<Integer> implements RandomAccess, Serializable {
        /**
         * The view covers array indices start inclusive to end exclusive. The constructor checks
         * neither bound, and get and set only guard the view index against end - start.
         */
        public final int[] array;
        public final int start;
        public final int end;

        public IntArrayView(int[] array, int start, int end) {
            this.array = array;
            this.start = start;
            this.end = end;
        }

        @Override
        public Integer get(int index) {
            // checkElementIndex throws IndexOutOfBoundsException unless 0 <= index < size().
            Preconditions.checkElementIndex(index, size());
            return array[start + index];
        }

        @Override
        public Integer set(int index, Integer element) {
            Preconditions.checkElementIndex(index, size());
            int previous = array[start + index];
            // A null element is rejected with NullPointerException before unboxing. The
            // overwritten int is returned boxed.
            array[start + index] = Preconditions.checkNotNull(element);
            return previous;
        }

        @Override
        public boolean contains(Object element) {
            // Anything that is not an Integer, a Long included, is never contained.
            return (element instanceof Integer) && Ints.indexOfInRange(array, (Integer) element, start, end) != -1;
        }

        public int[] toIntArray() {
            return Arrays.copyOfRange(array, start, end);
        }

        @Override
        public boolean equals(@NullableDecl Object object) {
            if (object == this) {
                return true;
            }
            // Two views compare raw ints directly without boxing. Any other object falls back to
            // AbstractList.equals, which compares element by element.
            if (object instanceof IntArrayView) {
                IntArrayView that = (IntArrayView) object;
                int size = size();
                if (that.size() != size) {
                    return false;
                }
                for (int i = 0; i < size; ++i) {
                    if (array[start + i] != that.array[that.start + i]) {
                        return false;
                    }
                }
                return true;
            }
            return super.equals(object);
        }

        @Override
        public int hashCode() {
            // This is the List.hashCode formula, and hashInt matches Integer.hashCode, so a view
            // hashes the same as any list holding the same ints.
            int result = 1;
            for (int i = start; i < end; ++i) {
                result = 31 * result + Ints.hashInt(array[i]);
            }
            return result;
        }

        @Override
        public int indexOf(Object target) {
            if (target instanceof Integer) {
                int i = Ints.indexOfInRange(array, (Integer) target, start, end);
                if (i >= 0) {
                    // Converts the array position to a view position: with start 3, a match at
                    // array index 5 returns 2.
                    return i - start;
                }
            }
            return -1;
        }

        @Override
        public boolean isEmpty() {
            return false;
        }

        @Override
        public int lastIndexOf(Object target) {
            if (target instanceof Integer) {
                int i = Ints.lastIndexOfInRange(array, (Integer) target, start, end);
                if (i >= 0) {
                    return i - start;
                }
            }
            return -1;
        }

        @Override
        public int size() {
            return end - start;
        }

        @Override
        public List<Integer> subList(int fromIndex, int toIndex) {
            // checkPositionIndexes requires 0 <= fromIndex <= toIndex <= size(). An equal pair
            // yields an empty list, not a view.
            Preconditions.checkPositionIndexes(fromIndex, toIndex, size());
            if (fromIndex == toIndex) {
                return Collections.emptyList();
            }
            // Indices are offset by this view's start: a view with start 2 asked for subList(1, 3)
            // covers array[3] and array[4].
            return new IntArrayView(array, fromIndex + start, start + toIndex);
        }

        @Override
        public String toString() {
            // The capacity guess allows about five characters per element.
            StringBuilder builder = new StringBuilder(size() * 5);
            builder.append('[').append(array[start]);
            for (int i = start + 1; i < end; ++i) {
                builder.append(", ").append(array[i]);
            }
            return builder.append(']').toString();
        }
    }
    /**
     * Explicit three-way comparison that returns exactly -1, 0 or 1.
     */
    public static int compareInts(int x, int y) {
        return x < y ? -1 : x > y ? 1 : 0;
    }
    /**
     * Identity, the same value Integer.hashCode gives.
     */
    public static int hashInt(int value) {
        return value;
    }
    public static int indexOf(int[] array, int target) {
        return indexOfForward(array, target, 0, array.length);
    }
    /**
     * end is exclusive. Returns the first matching index, or -1 when there is no match or the
     * range is empty.
     */
    public static int indexOfForward(int[] array, int target, int start, int end) {
        for (int i = start; i < end; ++i) {
            if (array[i] == target) {
                return i;
            }
        }
        return -1;
    }
    public static int indexOfInRange(int[] array, int target, int start, int end) {
        return indexOfForward(array, target, start, end);
    }
    public static int lastIndexOfBackward(int[] array, int target, int start, int end) {
        // Scanning down from end - 1 means the highest matching index wins.
        for (int i = end - 1; i >= start; --i) {
            if (array[i] == target) {
                return i;
            }
        }
        return -1;
    }
    public static int lastIndexOfInRange(int[] array, int target, int start, int end) {
        return lastIndexOfBackward(array, target, start, end);
    }
    public static int[] toIntArray(Collection<? extends Number> collection) {
        // A view copies just its own range, with no boxing.
        if (collection instanceof IntArrayView) {
            return ((IntArrayView) collection).toIntArray();
        }
        Object[] boxedArray = collection.toArray();
        int len = boxedArray.length;
        int[] array = new int[len];
        for (int i = 0; i < len; i++) {
            // A null element throws NullPointerException. Number.intValue narrows other types, so
            // Long 4294967297 becomes 1 and Double 2.9 becomes 2.
            array[i] = ((Number) Preconditions.checkNotNull(boxedArray[i])).intValue();
        }
        return array;
    }

    public static int toIntChecked(long value) {
        long result = value;
        // Narrowing and comparing the widened result detects overflow: 2147483648L casts to
        // -2147483648, which differs, so checkArgument throws IllegalArgumentException with "Out
        // of range: 2147483648".
        int i = (int) value;
        Preconditions.checkArgument(i == result, "Out of range: %s", (long) result);
        return i;
    }
}
