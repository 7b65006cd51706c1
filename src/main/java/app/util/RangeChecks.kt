/*
 * Validates indexes before a list access or sub-list view, throwing IndexOutOfBoundsException for
 * out-of-range positions and IllegalArgumentException for a reversed range.
 */
package app.util

/** The index checks PersistentList's sub-list view calls. */
object RangeChecks {
    fun checkRangeIndexes(fromIndex: Int, toIndex: Int, size: Int) {
        // toIndex is exclusive, so toIndex equal to size passes; with size 3, (0, 3) is accepted
        // and (0, 4) throws.
        if (fromIndex < 0 || toIndex > size) throw IndexOutOfBoundsException("fromIndex: $fromIndex, toIndex: $toIndex, size: $size")
        if (fromIndex > toIndex) throw IllegalArgumentException("fromIndex: $fromIndex > toIndex: $toIndex")
    }

    fun checkElementIndex(index: Int, size: Int) {
        if (index < 0 || index >= size) throw IndexOutOfBoundsException("index: $index, size: $size")
    }
}
