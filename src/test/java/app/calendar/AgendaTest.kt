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
import model.Event
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AgendaTest {

    private fun open(): CalendarMainActivity =
        Robolectric.buildActivity(CalendarMainActivity::class.java).setup().get().also { idle() }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The month page the pager shows (the only resumed one). */
    private fun shownPage(activity: CalendarMainActivity): View =
        activity.supportFragmentManager.fragments.filterIsInstance<MonthPageFragment>().single { it.isResumed }.requireView()

    private fun shows(activity: CalendarMainActivity, month: DateTime) =
        shownPage(activity).findViewWithTag<View>(DayCodeFormatter.toDayCode(month.withDayOfMonth(1))) != null

    /** Whether the action bar shows the "today" action. */
    private fun todayShown(activity: CalendarMainActivity): Boolean {
        val found = ArrayList<View>()
        activity.window.decorView.findViewsWithText(found, activity.getString(R.string.go_to_today), View.FIND_VIEWS_WITH_TEXT)
        return found.any { it.isShown }
    }

    @Test
    fun opensOnTheCurrentMonthWithTheStoredEventsOnTheirDays() {
        val start = DateTime.now().withTime(10, 0, 0, 0).millis / 1000
        EventsDatabase.getInstance(RuntimeEnvironment.getApplication())
            .insertEvents(arrayListOf(Event(title = "Avaliação Ana", startTs = start, endTs = start + 3600)), false)

        val activity = open()

        assertEquals("Agenda", activity.supportActionBar!!.title)
        val today = shownPage(activity).findViewWithTag<TextView>(DayCodeFormatter.today())
        assertEquals("${DateTime.now().dayOfMonth}\nAvaliação Ana", today.text.toString())
    }

    @Test
    fun browsesMonthsPicksAMonthAndGoesBackToToday() {
        val activity = open()
        val now = DateTime.now()
        assertFalse(todayShown(activity))

        shownPage(activity).findViewById<View>(R.id.monthNext).performClick()
        idle()
        assertTrue(shows(activity, now.plusMonths(1)))
        assertTrue(todayShown(activity))

        shadowOf(activity).clickMenuItem(R.id.pick_month)
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<DatePicker>(R.id.date_picker)!!.updateDate(2020, 2, 1)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(shows(activity, DateTime(2020, 3, 1, 0, 0)))

        shadowOf(activity).clickMenuItem(R.id.go_to_today)
        idle()
        assertTrue(shows(activity, now))
        assertNotNull(shownPage(activity).findViewWithTag<View>(DayCodeFormatter.today()))
        assertFalse(todayShown(activity))
    }
}
