/*
 * Hosts the month calendar in a single container and routes its menu actions to whichever
 * BaseCalendarFragment sits there. The month fragment is added once with today's day code. The
 * "today" item stays hidden until updateTodayButton sets the flag, which invalidates the menu so
 * that onPrepareOptionsMenu reads the flag again.
 */
package com.cyteto.avaliacaofisica.ui.calendar.activities

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import app.calendar.months.MonthFragment
import app.fragments.BaseCalendarFragment
import app.helpers.DayCodeFormatter
import com.cyteto.avaliacaofisica.R

/** The agenda: the month pager (MonthFragment) opened on today, with "today" and month-picker actions. */
class CalendarMainActivity : AppCompatActivity() {

    private var showTodayButton = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_calendar_main)
        // On recreation the fragment manager restores the existing fragment, so adding another
        // would stack a second month view.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.calendarContainer, MonthFragment().apply {
                    arguments = bundleOf("day_code" to DayCodeFormatter.today())
                })
                .commit()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_calendar, menu)
        return true
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        menu.findItem(R.id.go_to_today).isVisible = showTodayButton
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // When the container holds no BaseCalendarFragment, both actions are still consumed but do
        // nothing.
        val calendar = supportFragmentManager.findFragmentById(R.id.calendarContainer) as? BaseCalendarFragment
        when (item.itemId) {
            R.id.go_to_today -> calendar?.goToToday()
            R.id.pick_month -> calendar?.showDatePicker()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    /** Shows the "today" action while the visible month is not the current one. */
    fun updateTodayButton(isChanged: Boolean) {
        // The flag is stored first because invalidateOptionsMenu leads to onPrepareOptionsMenu,
        // which reads it.
        showTodayButton = isChanged
        invalidateOptionsMenu()
    }

    fun setActionBarTitle(title: String) {
        supportActionBar?.title = title
    }
}
