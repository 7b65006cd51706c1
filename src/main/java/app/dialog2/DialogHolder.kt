/*
 * Builds and shows MaterialDialog popups with fixed Portuguese labels, a title, message and
 * drawable icon, for confirmation, errors, information, choices and success. Button callbacks,
 * when given, receive the dialog they belong to. Every helper except showPersistent builds a fresh
 * dialog on each call, so repeated calls stack popups. showPersistent instead keeps its dialog in
 * the companion slot and skips new requests while that one is visible.
 */
package app.dialog2

import android.content.Context
import com.afollestad.materialdialogs.MaterialDialog
import com.cyteto.avaliacaofisica.R

/**
 * Static helpers that build MaterialDialog popups. Only showPersistent keeps its dialog in shared
 * state.
 */
class DialogHolder {
    companion object AlertHelper {
        /**
         * Lives in the companion, so one slot is shared by every caller; showPersistent reads it
         * to decide whether to build a new dialog, and setCurrentDialog can replace or clear it
         * from outside.
         */
        private var currentDialog: MaterialDialog? = null

        fun getCurrentDialog(): MaterialDialog? = currentDialog

        fun setCurrentDialog(dialog: MaterialDialog?) {
            currentDialog = dialog
        }

        fun showConfirm(
            context: Context,
            title: String,
            msg: String,
            onYes: ((MaterialDialog) -> Unit)? = null,
            onNo: ((MaterialDialog) -> Unit)? = null
        ) = MaterialDialog(context).apply {
            title(null, title)
            message(null, msg)
            positiveButton(null, "Sim", onYes)
            negativeButton(null, "Não", onNo)
            icon(R.drawable.ic_warning)
        }.show()

        fun showError(context: Context, msg: String) = MaterialDialog(context).apply {
            title(null, "Erro!!!")
            message(null, msg)
            positiveButton(null, "OK")
            icon(R.drawable.ic_error)
        }.show()

        fun showInfo(context: Context, title: String, msg: String) = MaterialDialog(context).apply {
            title(null, title)
            message(null, msg)
            positiveButton(null, "OK")
            icon(R.drawable.ic_error)
        }.show()

        fun showChoice(
            context: Context,
            title: String,
            msg: String,
            onYes: ((MaterialDialog) -> Unit)?,
            onNo: ((MaterialDialog) -> Unit)?
        ) {
            // onYes is bound to the first, positive button labelled Aluno and onNo to the second,
            // negative one labelled Treinador.
            showCustomChoice(context, title, msg, "Aluno", "Treinador", onYes, onNo)
        }

        fun showCustomChoice(
            context: Context, title: String, msg: String, lButton1: String, lButton2: String,
            onButton1: ((MaterialDialog) -> Unit)?,
            onButton2: ((MaterialDialog) -> Unit)?
        ) {
            // lButton1 becomes the positive button and lButton2 the negative one, each with its
            // own callback.
            MaterialDialog(context).apply {
                title(null, title)
                positiveButton(null, lButton1, onButton1)
                negativeButton(null, lButton2, onButton2)
            }.show()
        }

        fun showAlert(
            context: Context,
            title: String,
            msg: String,
            onOk: ((MaterialDialog) -> Unit)? = null
        ) {
            MaterialDialog(context).apply {
                title(null, title)
                message(null, msg)
                positiveButton(null, "OK", onOk)
                icon(R.drawable.ic_success)
            }.show()
        }

        fun showSuccess(
            context: Context,
            msg: String,
            onOk: ((MaterialDialog) -> Unit)?
        ) {
            MaterialDialog(context).apply {
                title(null, "Sucesso")
                message(null, msg)
                positiveButton(null, "OK", onOk)
                icon(R.drawable.ic_success)
            }.show()
        }

        fun showPersistent(
            context: Context,
            title: String,
            msg: String,
            onOk: ((MaterialDialog) -> Unit)? = null
        ) {
            // Only one of these dialogs is shown at a time
            getCurrentDialog()?.apply {
                // A request made while the stored dialog is still visible is dropped entirely, so
                // its title, message and onOk never appear; once that dialog is dismissed, the
                // next call replaces it.
                if (isShowing) return
            }

            // The new dialog is stored before it is configured and shown, so the next call's
            // isShowing check sees it.
            setCurrentDialog(MaterialDialog(context))
            getCurrentDialog()?.apply {
                title(null, title)
                message(null, msg)
                positiveButton(null, "OK", onOk)
                icon(R.drawable.ic_warning)
                show()
            }
        }
    }
}
