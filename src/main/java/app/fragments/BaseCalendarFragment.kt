/*
 * Declares, with no code of its own, what every calendar view must supply: a selected date and day
 * code, going to today or a picked date, showing, hiding and clearing its content and state, and
 * refreshing or reloading its pager page.
 */
package app.fragments

import androidx.fragment.app.Fragment
import org.joda.time.DateTime

/** A calendar view hosted by CalendarMainActivity (the month view is MonthFragment). */
abstract class BaseCalendarFragment : Fragment() {
    abstract fun getSelectedDate(): DateTime?
    abstract fun goToToday()
    abstract fun showDatePicker()
    abstract fun showContent()
    abstract fun hideContent()
    abstract fun clearViewCache()
    abstract fun clearPendingState()
    abstract fun getActiveDayCode(): String
    abstract fun getStartPosition(): Int
    abstract fun isSwipeable(): Boolean
    abstract fun refreshAdapterPage()
    abstract fun reloadAdapterPage()
    abstract fun isDifferentFromToday(): Boolean
    abstract fun updateTitle()
}
