package app.collections

import app.util.RangeChecks

/**
 * An immutable list.
 */
public interface PersistentList<out E> : List<E>, PersistentCollection<E> {

    /**
     * Returns a view of the portion of this list between the specified
     *  [fromIndex] (inclusive) and  [toIndex] (exclusive).
     * (If [fromIndex] and  [toIndex] are equal, the returned view is empty.)
     */
    override fun subList(fromIndex: Int, toIndex: Int): PersistentList<E> {
        // The returned view reads through to this list and copies no elements.
        return SubList(this, fromIndex, toIndex)
    }

    /**
     * A view of the portion of [source] between [from] (inclusive) and [to] (exclusive).
     */
    private class SubList<E>(
        private val source: PersistentList<E>,
        private val from: Int,
        private val to: Int
    ) : AbstractList<E>(), PersistentList<E> {

        private var _size = 0

        init {
            RangeChecks.checkRangeIndexes(from, to, source.size)

            // The size is fixed when the view is created, so it never re-reads the size of source.
            _size = to - from
        }

        override fun get(index: Int): E {
            // The index is checked against this view's size, not the size of source.
            RangeChecks.checkElementIndex(index, _size)
            return source[from + index]
        }

        override val size: Int
            get() = _size

        override fun subList(fromIndex: Int, toIndex: Int): PersistentList<E> {
            RangeChecks.checkRangeIndexes(fromIndex, toIndex, _size)
            // Offsets are added to the outer view's start, so nested views point straight at
            // source. For example, subList(2, 8).subList(1, 3) reads source[3] and source[4].
            return SubList(source, from + fromIndex, from + toIndex)
        }

    }
}
