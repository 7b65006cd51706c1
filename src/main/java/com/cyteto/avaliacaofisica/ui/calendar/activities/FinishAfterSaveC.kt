/*
 * Save-completion callback that ignores both the flag and the response, hides the progress dialog
 * and then finishes the activity.
 */
package com.cyteto.avaliacaofisica.ui.calendar.activities

import commons.DialogUtils
import retrofit2.Response

class FinishAfterSaveC(private val activity: EventActivity) : (Boolean, Response<Void>?) -> Unit {
    private fun saveCompleted(value: Boolean, response: Response<Void>?) {
        // Hiding the dialog and finishing are posted to the UI thread, so they run there whichever
        // thread invokes the callback.
        activity.runOnUiThread {
            finishOnUi(activity)
        }
    }

    private fun finishOnUi(activity: EventActivity) {
        DialogUtils.hideProgress(activity)
        activity.finish()
    }

    override fun invoke(p1: Boolean, p2: Response<Void>?) {
        saveCompleted(p1, p2)
    }
}
