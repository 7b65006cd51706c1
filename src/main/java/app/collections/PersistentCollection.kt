package app.collections

/** The collection type PersistentList and MutablePersistentList name; they call none of its members. */
interface PersistentCollection<out E> : Collection<E>
