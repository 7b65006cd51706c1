/*
 * Tells the user the app was sideloaded, showing a message that contains a store link and offering
 * download or cancel. The store URL is built once from getStorePackageName, then put into the
 * message and opened by the download button. Cancel and the lambda given to h both dismiss the
 * dialog and then invoke callback.
 */
package app.dialogs

import android.app.Activity
import android.content.DialogInterface
import android.text.Html
import android.text.method.LinkMovementMethod
import androidx.appcompat.app.AlertDialog
import app.commons.R
import app.commons.extensions.DialogUtils
import app.commons.extensions.getStorePackageName
import com.simplemobiletools.commons.views.MyTextView

class SideloadedDialog(
    private val activity: Activity,
    private val callback: () -> Unit
) {
    private val playUrl = "https://play.google.com/store/apps/details?id=" + activity.getStorePackageName()
    private var dialog: AlertDialog? = null

    init {
        val view = activity.layoutInflater.inflate(R.layout.dialog_sideloaded_app, null)
        val sideloadedMessage = activity.getString(R.string.sideloaded_app)
        val introMessage = String.format(sideloadedMessage, playUrl)
        // String.format fills the string's placeholder with playUrl, and LinkMovementMethod makes
        // the link in the HTML text clickable.
        view.findViewById<MyTextView>(R.id.sideloaded_app_text).text = Html.fromHtml(introMessage)
        view.findViewById<MyTextView>(R.id.sideloaded_app_text).movementMethod = LinkMovementMethod.getInstance()

        val builder = DialogUtils.getDialogBuilder(activity)
            .setNegativeButton(R.string.cancel) { dialog, which -> onCancelClicked(dialog, which) }
            .setPositiveButton(R.string.download, null)
            .h { onCloseRequest(it) }

        DialogUtils.setupDialog(activity, view, builder, R.string.sideloaded_app_title) { alertDialog ->
            this.dialog = alertDialog
            // The listener is set on the button itself rather than through the builder, so tapping
            // download opens the store and the dialog stays open.
            val button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
            button.setOnClickListener { onRateClicked() }
        }
    }

    private fun onCancelClicked(dialog: DialogInterface, which: Int) {
        dismissAndCallback()
    }

    private fun onCloseRequest(dialog: DialogInterface) {
        dismissAndCallback()
    }

    private fun onRateClicked() {
        openStoreLink()
    }

    private fun openStoreLink() {
        DialogUtils.openUrl(activity, playUrl)
    }

    private fun dismissAndCallback() {
        // The callback runs even if dialog is still null.
        dialog?.dismiss()
        callback()
    }
}
