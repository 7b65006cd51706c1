/*
 * Removes a date picker's day view from layout; a null view is ignored.
 */
package app.ui

import android.view.View

object PickerUtils {
    fun hideDayView(dayView: View?) {
        dayView?.visibility = View.GONE
    }
}
