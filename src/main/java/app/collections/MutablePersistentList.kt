package app.collections

/**
 * A [PersistentList] whose modifying methods return a modified copy instead of changing this list.
 */
public interface MutablePersistentList<out E> : PersistentList<E>, PersistentCollection<E> {

    /**
     * Returns a copy of this list with the specified [element] appended.
     */
    fun add(element: @UnsafeVariance E): MutablePersistentList<E>

    /**
     * Returns a copy of this list with the specified [element] inserted at the specified [index].
     */
    fun add(index: Int, element: @UnsafeVariance E): MutablePersistentList<E>

    /**
     * Returns a copy of this list with all the specified [elements] appended.
     */
    fun addAll(elements: Collection<@UnsafeVariance E>): MutablePersistentList<E>

    /**
     * Returns a copy of this list with the specified [element] removed.
     */
    fun remove(element: @UnsafeVariance E): MutablePersistentList<E>

    /**
     * Returns a copy of this list with all elements from the specified [elements] collection removed.
     */
    fun removeAll(elements: Collection<@UnsafeVariance E>): MutablePersistentList<E>

    /**
     * Returns a copy of this list without the elements matching the specified [predicate].
     */
    fun removeIf(predicate: (E) -> Boolean): MutablePersistentList<E>

    /**
     * Returns a copy of this list with element at the specified [index] removed.
     */
    fun removeAt(index: Int): MutablePersistentList<E>

    /**
     * Returns a copy of this list with the element at the specified [index] set to the specified [element].
     */
    fun set(index: Int, element: @UnsafeVariance E): MutablePersistentList<E>

    fun builder(): Builder<@UnsafeVariance E>

    /**
     * Mutable builder that produces a [MutablePersistentList].
     */
    interface Builder<E> : MutableList<E> {

        /**
         * Returns a [MutablePersistentList] with the current contents of this builder.
         */
        fun build(): MutablePersistentList<E>

    }

}
