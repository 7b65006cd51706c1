package m0

import app.collections.e_2

abstract class b_2<out E : Any> : jl.c_2<E>(), e_2<E> {

    override fun addAll(elements: Collection<@UnsafeVariance E>): e_2<E> {
        val builder = this.builder()
        builder.addAll(elements)
        return builder.build()
    }

    override fun containsAll(elements: Collection<@UnsafeVariance E>): Boolean {
        // An empty argument is always contained; otherwise every element must be found by indexOf.
        return elements.isEmpty() || elements.all(this@b_2::contains)
    }

    override fun remove(e: @UnsafeVariance E): e_2<E> {
        val index = indexOf(e)
        // When e is absent, this same instance is returned instead of a new one.
        return if (index != -1)
            C(index)
        else
            this
    }

    override fun removeAll(elements: Collection<@UnsafeVariance E>): e_2<E> {
        return u { elements.contains(it) }
    }

    override fun contains(e: @UnsafeVariance E): Boolean {
        return indexOf(e) != -1
    }

    override fun subList(fromIndex: Int, toIndex: Int): l0.c_2<E> {
        return super<e_2>.subList(fromIndex, toIndex)
    }

    override fun iterator(): Iterator<E> {
        return this.listIterator()
    }

    /**
     * Plain iteration starts the list iterator at index zero.
     */
    override fun listIterator(): ListIterator<E> {
        return this.listIterator(0)
    }
}
