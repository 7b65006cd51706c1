/*
 * Shows a title-less, non-cancelable dialog with a circular progress indicator, a percent number
 * and a message, and blocks touches on the owning activity while it runs. show must be called
 * first: it resets progress to zero, opens the dialog at full width and marks the activity window
 * untouchable. setProgress and setMessage update the dialog. Reaching 100 or calling showDone
 * reveals the cancel button, whose click runs cancel; that restores the activity's touches,
 * dismisses the dialog and then calls afterClose.
 */
package app.dialog2

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.cyteto.avaliacaofisica.R
import com.google.android.material.progressindicator.CircularProgressIndicator

class ProgressDialogView(activity: Activity, afterClose: () -> Unit = { }) {
    private var dialog: Dialog? = null
    private var progressIndicator: CircularProgressIndicator? = null
    private var cancelButton: Button? = null
    private var percentText: TextView? = null
    private var messageText: TextView? = null
    private var activity = activity
    private var afterClose: () -> Unit = afterClose

    init {
        dialog = Dialog(activity)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setCancelable(false)
        dialog?.setContentView(R.layout.dialog_progress)
        progressIndicator = dialog?.findViewById<View>(R.id.progressIndicator) as CircularProgressIndicator
        cancelButton = dialog?.findViewById(R.id.cancelButton)
        percentText = dialog?.findViewById(R.id.percentText)
        messageText = dialog?.findViewById(R.id.messageText)

        cancelButton?.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_cancel, 0, 0, 0)
        cancelButton?.setOnClickListener { onCancelClicked(it) }
        // Hidden so the run cannot be closed until progress hits 100 or showDone is called.
        cancelButton?.visibility = View.GONE
    }

    private fun onCancelClicked(view: View) {
        cancel()
    }

    fun cancel() {
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        dialog?.dismiss()
        afterClose()
    }

    fun setAfterClose(afterClose: () -> Unit) {
        this.afterClose = afterClose
    }

    fun showDone(msg: String) {
        setMessage(msg)
        cancelButton?.visibility = View.VISIBLE
        // Clears the flag on the dialog's own window; the activity stays untouchable until cancel
        // runs.
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    fun setMessage(msg: String) {
        messageText?.text = msg
    }

    fun setProgress(i: Int) {
        progressIndicator?.setProgressCompat(i, true)
        percentText?.text = "$i"
        // Only an exact 100 reveals the button; a run reporting 99 then 101 leaves it hidden.
        if (i == 100) {
            cancelButton?.visibility = View.VISIBLE
            dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    fun show(msg: String) {
        progressIndicator?.setProgressCompat(0, true)
        setMessage(msg)
        dialog?.show()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Block touches on the activity while the progress is running
        activity.window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }
}
