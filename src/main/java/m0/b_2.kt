/*
 * Implements list operations from primitives a subclass supplies: indexOf, removeAt, removeIf,
 * builder and listIterator(index); contains and remove search with indexOf, and iteration starts
 * listIterator at 0.
 */
package m0

import app.collections.MutablePersistentList
import app.collections.PersistentList

abstract class b_2<out E : Any> : AbstractList<E>(), MutablePersistentList<E> {

    /**
     * Bulk addition goes through a builder, whose build result is returned.
     */
    override fun addAll(elements: Collection<@UnsafeVariance E>): MutablePersistentList<E> {
        val builder = this.builder()
        builder.addAll(elements)
        return builder.build()
    }

    override fun containsAll(elements: Collection<@UnsafeVariance E>): Boolean {
        // Empty input is contained by any list, even an empty one.
        return elements.isEmpty() || elements.all(this@b_2::contains)
    }

    override fun remove(e: @UnsafeVariance E): MutablePersistentList<E> {
        val index = indexOf(e)
        // Removes only the first match; with none, this list is returned unchanged.
        return if (index != -1)
            removeAt(index)
        else
            this
    }

    override fun removeAll(elements: Collection<@UnsafeVariance E>): MutablePersistentList<E> {
        return removeIf { elements.contains(it) }
    }

    override fun contains(e: @UnsafeVariance E): Boolean {
        return indexOf(e) != -1
    }

    override fun subList(fromIndex: Int, toIndex: Int): PersistentList<E> {
        return super<MutablePersistentList>.subList(fromIndex, toIndex)
    }

    override fun iterator(): Iterator<E> {
        return this.listIterator()
    }

    override fun listIterator(): ListIterator<E> {
        return this.listIterator(0)
    }
}
