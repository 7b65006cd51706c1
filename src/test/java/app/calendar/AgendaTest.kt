/*
 * Drives the agenda screen under Robolectric. One test seeds the test server with a single event,
 * a weekly repeating event and a daily repeating event. It lets the trainer's home sync them into
 * the events database, opens the agenda from the home's button and checks every day cell of this
 * month and the next. The other test browses months, picks one in a dialog and returns to today.
 * Helpers find the resumed month page and look up day cells by their day-code tag. Each step idles
 * the main looper so posted work finishes before the checks.
 */
package app.calendar

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.DatePicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.calendar.months.MonthPageFragment
import app.helpers.DayCodeFormatter
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.ui.calendar.activities.CalendarMainActivity
import com.cyteto.avaliacaofisica.ui.calendar.database.EventsDatabase
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import org.joda.time.DateTime
import org.joda.time.DateTimeConstants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testsupport.Host
import testsupport.TestServer
import testsupport.TrainerUi.store
import testsupport.TrainerUi.trainerMain
import testsupport.TrainerUi.until

@RunWith(RobolectricTestRunner::class)
class AgendaTest {

    /**
     * Builds the activity through its whole start-up, then runs pending main-looper work so the
     * first page is laid out.
     */
    private fun open(): CalendarMainActivity =
        Robolectric.buildActivity(CalendarMainActivity::class.java).setup().get().also { idle() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The month page the pager shows (the only resumed one). */
    private fun shownPage(activity: CalendarMainActivity): View =
        activity.supportFragmentManager.fragments.filterIsInstance<MonthPageFragment>().single { it.isResumed }.requireView()

    /**
     * Any date in the month works, because it is moved to the 1st before its day code is looked
     * up.
     */
    private fun shows(activity: CalendarMainActivity, month: DateTime) =
        shownPage(activity).findViewWithTag<View>(DayCodeFormatter.toDayCode(month.withDayOfMonth(1))) != null

    /** Whether the action bar shows the "today" action. */
    private fun todayShown(activity: CalendarMainActivity): Boolean {
        val found = ArrayList<View>()
        // Matches views by the go-to-today string.
        activity.window.decorView.findViewsWithText(found, activity.getString(R.string.go_to_today), View.FIND_VIEWS_WITH_TEXT)
        // Only visible matches count, so a view that carries the text but is not shown reads as
        // absent.
        return found.any { it.isShown }
    }

    /**
     * The trainer's home syncs the agenda from the server; opened from the home, the agenda shows a single event on its
     * day and, in this month and the next, a weekly and a daily event on each day they occur.
     */
    @Test
    fun opensOnTheCurrentMonthWithTheServersEventsOnTheirDays() {
        // Skips the test, rather than failing it, on other architectures.
        assumeTrue(System.getProperty("os.arch") in setOf("amd64", "x86_64")) // the home's session is in ObjectBox
        TestServer.start()
        Host.newProcess()
        val email = "agenda@test.example"
        // Stores an event for this trainer on the test server as JSON, with times in epoch seconds
        // and a length of one hour. The optional block adds repeat fields.
        fun event(title: String, start: DateTime, repeat: JsonObject.() -> Unit = {}) =
            store.save("agenda-event", email, JsonObject().apply {
                addProperty("title", title)
                addProperty("startTs", start.millis / 1000)
                addProperty("endTs", start.millis / 1000 + 3600)
                repeat()
            })
        val today = DateTime.now().withTimeAtStartOfDay()
        val month = today.withDayOfMonth(1)
        event("Avaliação Ana", today.withHourOfDay(10))
        // Mondays and Thursdays (weekday bits from Monday) from the 3rd up to the 20th of next month
        val weeklyStart = month.plusDays(2)
        val weeklyLast = month.plusMonths(1).withDayOfMonth(20)
        event("Treino em grupo", weeklyStart.withHourOfDay(18)) {
            // The repeat interval is in seconds, and 604800 is one week.
            addProperty("repeatInterval", 604800)
            // 1 or 8 gives 9, which sets bits 0 and 3: Monday and Thursday.
            addProperty("repeatRule", 1 or 8)
            // The limit is the start time of the last occurrence, and the expectation below treats
            // that day as included.
            addProperty("repeatLimit", weeklyLast.withHourOfDay(18).millis / 1000)
        }
        // every day from the 10th for 30 days, except the 12th
        val dailyStart = month.plusDays(9)
        // This is thirty days after the 10th, so the daily series crosses into next month.
        val dailyLast = dailyStart.plusDays(30)
        // plusDays(11) on the 1st gives the 12th.
        val skipped = month.plusDays(11)
        event("Corrida", dailyStart.withHourOfDay(7)) {
            // One day in seconds; no repeatRule is set for this series.
            addProperty("repeatInterval", 86400)
            addProperty("repeatLimit", dailyLast.withHourOfDay(7).millis / 1000)
            // The exception is listed by the day code of the skipped day.
            add("repetitionExceptions", JsonArray().apply { add(DayCodeFormatter.toDayCode(skipped)) })
        }
        // Builds the expected cell text, split by line: the day number first, then the title of
        // each event on that day, in this fixed order. For example, a Monday on the 12th gives
        // ["12", "Treino em grupo"], because the daily series skips that day.
        fun expected(day: DateTime) = listOf(day.dayOfMonth.toString()) + listOfNotNull(
            "Avaliação Ana".takeIf { day == today },
            "Treino em grupo".takeIf {
                // Weekly occurrences fall on a Monday or Thursday between the start day and the
                // limit day, with both ends included.
                day.dayOfWeek in setOf(DateTimeConstants.MONDAY, DateTimeConstants.THURSDAY) &&
                    !day.isBefore(weeklyStart) && !day.isAfter(weeklyLast)
            },
            "Corrida".takeIf { !day.isBefore(dailyStart) && !day.isAfter(dailyLast) && day != skipped }
        )

        val main = trainerMain(email)
        val events = EventsDatabase.getInstance(RuntimeEnvironment.getApplication()).eventDao()
        // Waits for the sync to store exactly three rows, one per stored event, with the repeating
        // events included as one row each.
        assertTrue(until { events.getAllIds().size == 3 })
        main.findViewById<View>(R.id.btnAgenda).performClick()
        // Starts the agenda with the intent the home's button fired, as it would open from the
        // home.
        val activity = Robolectric.buildActivity(CalendarMainActivity::class.java, shadowOf(main).nextStartedActivity)
            .setup().get().also { idle() }

        assertEquals("Agenda", activity.supportActionBar!!.title)
        // Checks this month, moves the pager forward once, then checks the next month.
        for (shown in listOf(month, month.plusMonths(1))) {
            val page = shownPage(activity)
            var day = shown
            // Walks every day until the month number changes.
            while (day.monthOfYear == shown.monthOfYear) {
                val cell = page.findViewWithTag<TextView>(DayCodeFormatter.toDayCode(day))
                // The day code is the failure message, so a mismatch names the day that differs.
                assertEquals(DayCodeFormatter.toDayCode(day), expected(day), cell.text.split("\n"))
                day = day.plusDays(1)
            }
            // The second pass also moves one page further on, and nothing checks that page.
            page.findViewById<View>(R.id.monthNext).performClick()
            idle()
        }
    }

    @Test
    fun browsesMonthsPicksAMonthAndGoesBackToToday() {
        val activity = open()
        val now = DateTime.now()
        // On the current month the today action is hidden.
        assertFalse(todayShown(activity))

        shownPage(activity).findViewById<View>(R.id.monthNext).performClick()
        idle()
        assertTrue(shows(activity, now.plusMonths(1)))
        // Leaving the current month makes the today action visible.
        assertTrue(todayShown(activity))

        shadowOf(activity).clickMenuItem(R.id.pick_month)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // DatePicker months are zero-based, so 2 is March, matching DateTime(2020, 3, 1) below.
        dialog.findViewById<DatePicker>(R.id.date_picker)!!.updateDate(2020, 2, 1)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(shows(activity, DateTime(2020, 3, 1, 0, 0)))

        shadowOf(activity).clickMenuItem(R.id.go_to_today)
        idle()
        assertTrue(shows(activity, now))
        // The today cell is found by today's day code.
        assertNotNull(shownPage(activity).findViewWithTag<View>(DayCodeFormatter.today()))
        assertFalse(todayShown(activity))
    }
}
