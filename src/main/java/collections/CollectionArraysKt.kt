/*
 * Implements the two Collection.toArray forms on top of size and iterator. size serves only as the
 * starting capacity: if the iterator yields more elements the array grows by about half, and if it
 * yields fewer the array is trimmed. The typed form reuses the caller's array when it is large
 * enough and otherwise allocates one with the same component type.
 */
@file:JvmName("CollectionArraysKt")

package collections

import java.util.Arrays

val EMPTY = arrayOfNulls<Any>(0)

public fun Collection<*>.toArray(): Array<out Any?> {
    val size = size
    // Every empty collection shares this single zero-length array.
    if (size == 0) return EMPTY

    val iterator = iterator()
    if (!iterator.hasNext()) return EMPTY
    var result = arrayOfNulls<Any?>(size)
    var index = 0
    while (true) {
        result[index++] = iterator.next()
        if (index >= result.size) {
            if (!iterator.hasNext()) {
                return result
            }
            // some concurrent modification happened
            var newSize = (index * 3 + 1).ushr(1)
            if (newSize <= index) {
                if (index >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            result = Arrays.copyOf<Any?>(result, newSize)
        } else if (!iterator.hasNext()) {
            // The iterator yielded fewer elements than size reported, so the array is trimmed to
            // the count actually read.
            return Arrays.copyOf<Any?>(result, index)
        }
    }
}

public fun <T> Collection<*>.toArray(array: Array<out T>): Array<out T> {
    val size = size
    if (size == 0) {
        @Suppress("UNCHECKED_CAST")
        if (array.size > 0) (array as Array<Any?>)[0] = null
        return array
    }

    val iterator = iterator()
    if (!iterator.hasNext()) {
        @Suppress("UNCHECKED_CAST")
        if (array.size > 0) (array as Array<Any?>)[0] = null
        return array
    }
    @Suppress("UNCHECKED_CAST")
    var result = if (size <= array.size) array as Array<Any?> else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
    var index = 0

    while (true) {
        result[index++] = iterator.next()
        if (index >= result.size) {
            if (!iterator.hasNext()) {
                @Suppress("UNCHECKED_CAST")
                return result as Array<T>
            }
            // some concurrent modification happened
            var newSize = (index * 3 + 1).ushr(1)
            if (newSize <= index) {
                if (index >= Int.MAX_VALUE - 2) throw OutOfMemoryError()
                newSize = Int.MAX_VALUE - 2
            }
            result = Arrays.copyOf<Any?>(result, newSize)
        }
        else if (!iterator.hasNext()) {
            // For example, a 5-slot array holding 2 elements gets null in slot 2 and is returned
            // itself. A newly allocated or grown array is instead trimmed to index.
            return if (result === array) {
                result[index] = null // null-terminate if possible
                array
            }
            else {
                @Suppress("UNCHECKED_CAST")
                Arrays.copyOf<Any?>(result, index) as Array<T>
            }
        }
    }
}
