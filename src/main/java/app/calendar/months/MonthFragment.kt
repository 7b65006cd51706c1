/*
 * Shows a horizontally paged run of months, one page per month, centered on the selected day code.
 * setupPager builds the list of first-of-month day codes around dayCode, hands it to
 * MonthPagerAdapter with this fragment as its callbacks, and jumps to the middle page. Picking a
 * date, or going back to today, sets dayCode and rebuilds the pager the same way. Swiping writes
 * the shown month back into dayCode and tells the hosting activity when the today button should
 * change. dayCode is read from the arguments in onCreate, before onCreateView first runs
 * setupPager.
 */
package app.calendar.months

import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import androidx.viewpager.widget.ViewPager
import app.adapters.MonthPagerAdapter
import app.events.data.MonthCallbacks
import app.extensions.truncateToSix
import app.fragments.BaseCalendarFragment
import app.helpers.DayCodeFormatter
import app.ui.DialogUtils
import app.ui.PickerUtils
import app.ui.ThemeUtils
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.ui.calendar.activities.CalendarMainActivity
import com.simplemobiletools.commons.views.MyViewPager
import com.skydoves.androidveil.VeilLayout
import org.joda.time.DateTime

class MonthFragment : BaseCalendarFragment(), MonthCallbacks {

    private var veilLayout: VeilLayout? = null
    private var viewPager: MyViewPager? = null
    private var centerIndex = 0
    val viewCache = mutableMapOf<Int, View>()

    private val monthCount = 251      // centro + 125 antes + 125 depois
    private var todayCode = ""
    private var dayCode = ""
    /**
     * Holds the today-button state last sent to the activity, so updateTodayButton is called only
     * when that state flips.
     */
    private var hasChanged = false
    private val startPosition = 1
    // ============================================
    // UTILITÁRIO: aplica data no DatePicker
    // ============================================
    private fun applyPickedDate(time: DateTime, picker: DatePicker) {
        // Keeps only the picked year and month and forces the day to 1, because the picker's day
        // field is hidden and each page is a whole month.
        setSelectedDate(
            time.withDate(
                picker.year,
                picker.month + 1, // Android conta meses de 0 a 11
                1
            )
        )
    }
    private fun buildDayCodes(centerDayCode: String): List<String> {
        // Setting the day to 1 makes every generated code a month start, so a center in mid-March
        // yields codes for the first of each month around March.
        val center = DayCodeFormatter.parseDayCode(centerDayCode).withDayOfMonth(1)
        val codes = mutableListOf<String>()

        // Integer division gives 251 / 2 = 125, so the offsets run from -125 to 125 inclusive,
        // producing exactly 251 codes with offset 0 at index 125.
        val half = monthCount / 2
        for (offset in -half..half) {
            codes.add(DayCodeFormatter.toDayCode(center.plusMonths(offset)))
        }
        return codes
    }
    private fun setupPager() {
        // The pager is rebuilt from scratch on each call, so the selected month always lands at
        // the center and the user can move about 125 months either way from it.
        val codes = buildDayCodes(dayCode)

        val adapter = MonthPagerAdapter(
            fragmentManager = requireActivity().supportFragmentManager,
            monthDayCodes = codes,
            monthCallbacks = this
        )

        // With 251 codes, 251 / 2 = 125, which is the index of offset 0, the selected month.
        centerIndex = codes.size / 2

        viewPager!!.apply {
            this.adapter = adapter

            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(p: Int, pos: Float, pxOffset: Int) {}
                override fun onPageScrollStateChanged(p: Int) {}
                override fun onPageSelected(position: Int) {
                    // codes is the list built in this call of setupPager, so each position maps to
                    // the month shown by this adapter.
                    dayCode = codes[position]

                    val isChanged = isDifferentFromToday()
                    if (hasChanged != isChanged) {
                        (activity as? CalendarMainActivity)?.updateTodayButton(isChanged)
                        hasChanged = isChanged
                    }
                }
            })

            // Opens on the selected month rather than on the oldest month in the list.
            currentItem = centerIndex
        }

        updateTitle()
    }
    override fun getSelectedDate(): DateTime? {
        // An empty dayCode, as when no day_code argument was given, means there is no selection.
        return if (dayCode == "") null
        else DateTime(DayCodeFormatter.parseDayCode(dayCode).toString())
    }
    override fun goToToday() {
        dayCode = todayCode
        setupPager()
    }
    override fun showDatePicker() {
        // The activity theme is switched before inflating, so the picker layout takes on the
        // dialog theme.
        requireActivity().setTheme(ThemeUtils.getDialogTheme(requireContext()))

        // The inflated root becomes the dialog's content below, and the picker is found inside it.
        val inflater = layoutInflater.inflate(R.layout.date_picker, null)

        val picker = inflater.findViewById<DatePicker>(R.id.date_picker)
        // The platform's own day spinner is looked up by its system resource name so it can be
        // hidden, leaving only month and year.
        val dayView = picker.findViewById<View>(
            Resources.getSystem().getIdentifier("day", "id", "android")
        )
        PickerUtils.hideDayView(dayView)

        val time = getSelectedDate()!!
        // Requires a selection, because getSelectedDate is forced non-null; the picker takes a
        // 0-based month, so March (3) is passed as 2.
        picker.init(time.year, time.monthOfYear - 1, 1, null)

        val builder = activity?.let { DialogUtils.createBuilder(it) }!!
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.ok) { _, _ -> applyPickedDate(time, picker) }

        activity?.let {
            DialogUtils.showDialog(
                activity = it,
                dialogView = inflater,
                builder = builder
            )
        }
    }

    override fun showContent() {
        viewPager?.visibility = View.VISIBLE
        getVeilLayout()?.unVeil()
    }

    override fun hideContent() {
        getVeilLayout()?.veil()
        viewPager?.visibility = View.INVISIBLE
    }
    fun setSelectedDate(dateTime: DateTime) {
        dayCode = DayCodeFormatter.toDayCode(dateTime)
        setupPager()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument leaves dayCode empty, so getSelectedDate returns null until a date is
        // set.
        dayCode = arguments?.getString("day_code").orEmpty()
        todayCode = DayCodeFormatter.today()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_months_holder, container, false).apply {
            background = ColorDrawable(ThemeUtils.getBackgroundColor(requireContext()))

            viewPager = findViewById(R.id.monthsViewPager)
            // Gives the pager an id taken from the clock, in the range 0..99999; for example,
            // 1700000123456 % 100000 = 23456.
            viewPager!!.id = (System.currentTimeMillis() % 100000).toInt()

            setupPager()

        }
    }

    override fun clearViewCache() {
        viewCache.clear()
    }

    override fun clearPendingState() {
        TODO("Not yet implemented")
    }

    override fun getActiveDayCode(): String {
        // When the selected month matches today's, today's full code is returned instead of the
        // month-start code.
        return if (isDifferentFromToday()) {
            dayCode
        } else {
            todayCode
        }
    }

    override fun getStartPosition(): Int {
        return startPosition
    }

    override fun isSwipeable(): Boolean {
        TODO("Not yet implemented")
    }

    override fun refreshAdapterPage() {
        val adapter = viewPager?.adapter as? MonthPagerAdapter ?: return
        // Falls back to page 0 if the pager is gone.
        val currentMonthIndex = viewPager?.currentItem ?: 0
        adapter.refreshPage(currentMonthIndex)
    }

    override fun reloadAdapterPage() {
        val adapter = viewPager?.adapter as? MonthPagerAdapter ?: return
        val currentMonthIndex = viewPager?.currentItem ?: 0
        adapter.reloadPage(currentMonthIndex)
    }
    override fun isDifferentFromToday(): Boolean {
        // Both codes go through truncateToSix before the comparison, so codes that differ only in
        // the part it drops count as the same.
        return dayCode.truncateToSix() != todayCode.truncateToSix()
    }
    override fun updateTitle() {
        // The title is always the launcher name, whatever month is shown.
        val fullName = getString(R.string.app_launcher_name)
        (activity as? CalendarMainActivity)?.setActionBarTitle(
            title = fullName
        )
    }

    fun getVeilLayout(): VeilLayout? {
        return veilLayout
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached page views belong to the view hierarchy being destroyed, so they are dropped
        // along with it.
        clearViewCache()
    }

    override fun goToNextPage() {
        // ViewPager clamps the index, so stepping past the last of the 251 months stays on the
        // last one.
        viewPager!!.currentItem += 1
    }

    override fun goToPreviousPage() {
        viewPager!!.currentItem -= 1
    }
}
