package models

/** Something sorted by its key (ui.calendar.activities.ByKeyComparator). */
interface Ranked {
    fun value(): Comparable<*>?
}
