/*
 * Gives a ViewPager one month page per code, in list order, and tracks the live pages by position
 * so one can be redrawn from outside.
 */
package app.adapters

import android.util.SparseArray
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.calendar.months.MonthPageFragment
import app.events.data.MonthCallbacks

/** One MonthPageFragment per month code ("yyyyMMdd" of the month's first day). */
class MonthPagerAdapter(
    fragmentManager: FragmentManager,
    private val monthDayCodes: List<String>,
    private val monthCallbacks: MonthCallbacks
) : FragmentStatePagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    private val pages = SparseArray<MonthPageFragment>()

    override fun getCount(): Int = monthDayCodes.size

    override fun getItem(position: Int): Fragment =
        MonthPageFragment().apply { arguments = bundleOf("day_code" to monthDayCodes[position]) }

    /**
     * super returns either a new page from getItem or one restored from saved state; callbacks
     * live only in this field, not in the arguments, so they are set again here for both.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val page = super.instantiateItem(container, position) as MonthPageFragment
        page.callbacks = monthCallbacks
        pages.put(position, page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, page: Any) {
        // Removed first so refreshPage and reloadPage do nothing for a position whose page is
        // gone.
        pages.remove(position)
        super.destroyItem(container, position, page)
    }

    /** Reads the page's events again. */
    fun refreshPage(position: Int) {
        pages[position]?.showEvents()
    }

    /** Builds the page's days and events again. */
    fun reloadPage(position: Int) {
        pages[position]?.showMonth()
    }
}
