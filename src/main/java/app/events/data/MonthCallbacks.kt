package app.events.data

/** What a month page asks of the month pager that holds it. */
interface MonthCallbacks {
    fun goToNextPage()
    fun goToPreviousPage()
}
