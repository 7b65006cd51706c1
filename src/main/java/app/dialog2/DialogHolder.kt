package app.dialog2

import android.content.Context
import app.dialog.resources.DialogIcons
import app.dialog.ui.DialogAction

/**
 * Static helpers that build DialogAction popups. Only showPersistent keeps its dialog in shared
 * state.
 */
class DialogHolder {
    companion object AlertHelper {
        /**
         * Shared by every caller. It is set by showPersistent or setCurrentDialog.
         */
        private var currentDialog: DialogAction? = null

        fun getCurrentDialog(): DialogAction? = currentDialog

        fun setCurrentDialog(dialog: DialogAction?) {
            currentDialog = dialog
        }

        /**
         * The labels are fixed: onYes goes to the "Sim" positive button, onNo to the "Não"
         * negative one.
         */
        fun showConfirm(
            context: Context,
            title: String,
            msg: String,
            onYes: ((DialogAction) -> Unit)? = null,
            onNo: ((DialogAction) -> Unit)? = null
        ) = DialogAction(context).apply {
            setTitle(null, title)
            setMessage(null, msg)
            setPositiveButton(null, "Sim", onYes)
            setNegativeButton(null, "Não", onNo)
            setIcon(DialogIcons.warningIcon)
        }.show()

        /**
         * Uses a fixed title and an OK button with no callback.
         */
        fun showError(context: Context, msg: String) = DialogAction(context).apply {
            setTitle(null, "Erro!!!")
            setMessage(null, msg)
            setPositiveButton(null, "OK")
            setIcon(DialogIcons.errorIcon)
        }.show()

        fun showInfo(context: Context, title: String, msg: String) = DialogAction(context).apply {
            setTitle(null, title)
            setMessage(null, msg)
            setPositiveButton(null, "OK")
            setIcon(DialogIcons.errorIcon)
        }.show()

        /**
         * onYes is bound to the "Aluno" button and onNo to the "Treinador" button.
         */
        fun showChoice(
            context: Context,
            title: String,
            msg: String,
            onYes: ((DialogAction) -> Unit)?,
            onNo: ((DialogAction) -> Unit)?
        ) {
            showCustomChoice(context, title, msg, "Aluno", "Treinador", onYes, onNo)
        }

        /**
         * lButton1 and onButton1 go to the positive button, lButton2 and onButton2 to the negative
         * one.
         */
        fun showCustomChoice(
            context: Context, title: String, msg: String, lButton1: String, lButton2: String,
            onButton1: ((DialogAction) -> Unit)?,
            onButton2: ((DialogAction) -> Unit)?
        ) {
            DialogAction(context).apply {
                setTitle(null, title)
                setPositiveButton(null, lButton1, onButton1)
                setNegativeButton(null, lButton2, onButton2)
            }.show()
        }

        fun showAlert(
            context: Context,
            title: String,
            msg: String,
            onOk: ((DialogAction) -> Unit)? = null
        ) {
            DialogAction(context).apply {
                setTitle(null, title)
                setMessage(null, msg)
                setPositiveButton(null, "OK", onOk)
                setIcon(DialogIcons.successIcon)
            }.show()
        }

        fun showSuccess(
            context: Context,
            msg: String,
            onOk: ((DialogAction) -> Unit)?
        ) {
            DialogAction(context).apply {
                setTitle(null, "Sucesso")
                setMessage(null, msg)
                setPositiveButton(null, "OK", onOk)
                setIcon(DialogIcons.successIcon)
            }.show()
        }

        fun showPersistent(
            context: Context,
            title: String,
            msg: String,
            onOk: ((DialogAction) -> Unit)? = null
        ) {
            // Only one of these dialogs is shown at a time
            getCurrentDialog()?.apply {
                // This call's title, message and onOk are dropped. A previous dialog that was
                // dismissed gets replaced instead.
                if (isShowing) return
            }

            // Stored before show() so later calls can see it while it is showing.
            setCurrentDialog(DialogAction(context))
            getCurrentDialog()?.apply {
                setTitle(null, title)
                setMessage(null, msg)
                setPositiveButton(null, "OK", onOk)
                setIcon(DialogIcons.warningIcon)
                show()
            }
        }
    }
}
