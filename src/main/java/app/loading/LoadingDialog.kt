/*
 * Shows a spinner while work runs, either as a full-size overlay on the given container or, with
 * no container, in a dialog with no title. Repeated open calls reuse the one overlay or dialog,
 * and close takes down whichever is up.
 */
package app.loading

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.ProgressBar

/**
 * A busy indicator: a non-cancelable dialog with a spinner, or, when a container is given, a
 * spinner laid over that container instead.
 */
class LoadingDialog(private val context: Context, private val group: ViewGroup?) {
    private var dialog: Dialog? = null
    private var overlay: View? = null

    fun getGroup(): ViewGroup? = group

    fun open() {
        if (group != null) {
            if (overlay == null) {
                overlay = FrameLayout(context).apply {
                    // A clickable overlay takes the touches, so views under it can't be used while
                    // it shows.
                    isClickable = true
                    addView(ProgressBar(context), FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
                }
                group.addView(overlay, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
            return
        }
        if (dialog == null) {
            dialog = Dialog(context).apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setCancelable(false)
                setContentView(ProgressBar(context))
            }
        }
        dialog?.show()
    }

    fun close() {
        overlay?.let { group?.removeView(it) }
        // Cleared so the next open builds and adds a fresh overlay; the dialog instead is kept and
        // shown again.
        overlay = null
        dialog?.dismiss()
    }
}
