package app.calendar.months

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.events.data.MonthCallbacks
import app.extensions.matchesWeekday
import app.helpers.DayCodeFormatter
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.ui.calendar.database.EventsDatabase
import model.Event
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.LocalDate
import org.joda.time.format.DateTimeFormat

/**
 * One month of the agenda ("day_code" argument: any day of it): its name, the weeks from Sunday
 * to Saturday, and in each day the titles of the stored events on it. Each day's cell is tagged
 * with its day code.
 */
class MonthPageFragment : Fragment() {

    var callbacks: MonthCallbacks? = null

    private lateinit var monthStart: DateTime
    private val cells = mutableMapOf<String, TextView>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        monthStart = DayCodeFormatter.parseDayCode(requireArguments().getString("day_code")!!)
            .withDayOfMonth(1).withTimeAtStartOfDay()
        return inflater.inflate(R.layout.fragment_month_page, container, false).apply {
            findViewById<View>(R.id.monthPrevious).setOnClickListener { callbacks?.goToPreviousPage() }
            findViewById<View>(R.id.monthNext).setOnClickListener { callbacks?.goToNextPage() }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        showMonth()
    }

    /** Builds the month's name, the weekday row and the day grid, then shows the events. */
    fun showMonth() {
        val root = view ?: return
        root.findViewById<TextView>(R.id.monthLabel).text = DateTimeFormat.forPattern("MMMM yyyy").print(monthStart)

        // Joda counts Monday 1 .. Sunday 7; the grid starts on the Sunday on or before day 1.
        val firstCell = monthStart.minusDays(monthStart.dayOfWeek % 7)
        val weekdays = root.findViewById<LinearLayout>(R.id.monthWeekdays)
        weekdays.removeAllViews()
        for (i in 0 until 7) {
            weekdays.addView(
                cell(firstCell.plusDays(i).dayOfWeek().asShortText),
                LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
            )
        }

        val grid = root.findViewById<LinearLayout>(R.id.monthGrid)
        grid.removeAllViews()
        cells.clear()
        for (week in 0 until 6) {
            val row = LinearLayout(requireContext())
            grid.addView(row, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            for (i in 0 until 7) {
                val day = firstCell.plusDays(week * 7 + i)
                val inMonth = day.monthOfYear == monthStart.monthOfYear
                val dayView = cell(if (inMonth) day.dayOfMonth.toString() else "")
                dayView.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                if (inMonth) {
                    val code = DayCodeFormatter.toDayCode(day)
                    dayView.tag = code
                    cells[code] = dayView
                }
                row.addView(dayView, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
            }
        }
        showEvents()
    }

    /** Writes under each day's number the titles of the stored events that overlap that day. */
    fun showEvents() {
        if (view == null) return
        val from = monthStart.millis / 1000
        val to = monthStart.plusMonths(1).millis / 1000 - 1
        val titles = mutableMapOf<String, MutableList<String>>()
        val dao = EventsDatabase.getInstance(requireContext()).eventDao()
        val repeating = dao.getRepeatingEventsBefore(to).flatMap { occurrences(it, from, to) }
        for (event in dao.getNonRepeatingEventsOverlapping(to, from) + repeating) {
            var day = DateTime(maxOf(event.startTs, from) * 1000).withTimeAtStartOfDay()
            val last = DateTime(minOf(maxOf(event.endTs, event.startTs), to) * 1000)
            while (!day.isAfter(last)) {
                titles.getOrPut(DayCodeFormatter.toDayCode(day)) { mutableListOf() }.add(event.title.orEmpty())
                day = day.plusDays(1)
            }
        }
        for ((code, dayView) in cells) {
            val day = DayCodeFormatter.parseDayCode(code).dayOfMonth.toString()
            dayView.text = (listOf(day) + titles[code].orEmpty()).joinToString("\n")
        }
    }

    /**
     * A repeating event's occurrences that may overlap from..to (seconds), each a copy with its own times: every
     * repeatInterval from its start (weekly ones on the weekdays of repeatRule, every repeatInterval weeks), none
     * starting past repeatLimit when set, none on a day code of repetitionExceptions.
     */
    private fun occurrences(event: Event, from: Long, to: Long): List<Event> {
        val start = DateTime(event.startTs * 1000)
        val length = maxOf(event.endTs - event.startTs, 0)
        val weekly = event.repeatInterval % 604800 == 0 && event.repeatRule != 0
        fun daysTo(seconds: Long) = Days.daysBetween(start.toLocalDate(), LocalDate(seconds * 1000)).days
        return (maxOf(daysTo(from - length), 0)..daysTo(to)).map { it to start.plusDays(it) }.filter { (days, day) ->
            // weekly: whole weeks counted from the Monday of the start's week (the weekday bits start on Monday)
            (if (weekly) matchesWeekday(day.millis / 1000, event) &&
                (days + start.dayOfWeek - 1) / 7 * 604800L % event.repeatInterval == 0L
            else days * 86400L % event.repeatInterval == 0L) &&
                (event.repeatLimit == 0L || day.millis / 1000 <= event.repeatLimit) &&
                DayCodeFormatter.toDayCode(day) !in event.repetitionExceptions
        }.map { (_, day) -> Event(title = event.title, startTs = day.millis / 1000, endTs = day.millis / 1000 + length) }
    }

    private fun cell(text: String) = TextView(requireContext()).apply {
        this.text = text
        gravity = Gravity.CENTER_HORIZONTAL
        textSize = 12f
    }
}
