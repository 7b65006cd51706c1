/*
 * Shows a custom-view alert dialog only while its activity isn't finishing; otherwise the call
 * does nothing.
 */
package app.ui

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AlertDialog

object DialogUtils {
    fun createBuilder(activity: Activity): AlertDialog.Builder = AlertDialog.Builder(activity)

    fun showDialog(activity: Activity, dialogView: View, builder: AlertDialog.Builder) {
        if (!activity.isFinishing) builder.setView(dialogView).show()
    }
}
