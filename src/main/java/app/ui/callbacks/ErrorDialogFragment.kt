/*
 * Shows an error dialog with a title, a message and close, retry and contact actions, and the user
 * cannot cancel it. newInstance fills the fields and also copies the title and message into the
 * arguments. onViewCreated reads the arguments back, falling back to the fields, and binds each
 * view it finds. The retry callback is held only in a field, so the retry button is offered only
 * on a first creation, not after the fragment is restored from saved state.
 */
package app.ui.callbacks

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.common.ShareHelper
import app.dialog2.LoadingHolder
import com.cyteto.avaliacaofisica.R

class ErrorDialogFragment : DialogFragment() {

    private var title = "xxxxxxxxxxxxxxxxxx"
    private var message = "xxxxxxxxxxxxxxxxxx"
    /**
     * Called after the dialog dismisses itself from the retry button; when null, the retry button
     * only closes the dialog.
     */
    private var retryCallback: RetryCallback? = null


    companion object ErrorDialogFragmentFactory {
        fun newInstance(
            titleMsg: String,
            errorMsg: String,
            retryCallback: RetryCallback?
        ): ErrorDialogFragment {
            val dialog = ErrorDialogFragment()
            dialog.title = titleMsg
            dialog.message = errorMsg
            dialog.retryCallback = retryCallback
            // Kept in the arguments, so a recreated dialog still shows them.
            dialog.arguments = Bundle().apply { putString("title", titleMsg); putString("message", errorMsg) }
            return dialog
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {

        return inflater.inflate(R.layout.dialog_fragment_error, container, false)

    }

    override fun onStart() {
        super.onStart()
        // Widens the window to the screen width and lets its height follow the content.
        dialog?.let {
            it.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )

            it.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Back presses and outside touches do nothing, so the dialog closes through its close or
        // retry button.
        this.isCancelable = false
        // getString with a default keeps the field value when a key is missing, so a title or
        // message absent from the arguments still shows what the fields hold.
        arguments?.let { title = it.getString("title", title); message = it.getString("message", message) }

        val vTitle = requireView().findViewById<TextView>(R.id.errorTitleText)

        if (vTitle != null) {
            vTitle.text = title
        }

        val vMsg = requireView().findViewById<TextView>(R.id.errorMessageText)

        if (vMsg != null) {
            vMsg.text = message
        }

        val vClose = requireView().findViewById<ImageView>(R.id.closeButton)

        if (vClose != null) {
            vClose.setOnClickListener {
                // Hides the shared loading indicator as well, before dismissing.
                LoadingHolder.hide()
                this.dismiss()
            }
        }

        val vRetry = requireView().findViewById<Button>(R.id.retryButton)

        if (vRetry != null) {
            // The caller's callback lives in no bundle, so a recreated dialog has no retry to offer.
            if (savedInstanceState != null) vRetry.visibility = View.GONE
            vRetry.setOnClickListener {
                // Dismisses first, so the callback runs while this dialog is already closing.
                this.dismiss()
                this.retryCallback?.onRetry()
            }
        }

        val vContact = requireView().findViewById<TextView>(R.id.contactText)

        if (vContact != null) {
            vContact.setOnClickListener {
                // The contact sheet opens on the host activity, not inside the dialog.
                ShareHelper.showContactSheet(requireActivity())
            }
        }

    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
    }
}
