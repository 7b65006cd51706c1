/*
 * Builds and immediately shows one-off Material dialogs for warnings, confirmations, two-way
 * choices, successes and errors, all through static companion helpers. Each call creates a fresh
 * MaterialDialog from the given Context, then sets its title, its buttons and, in most helpers, a
 * message and an icon drawable before showing it. Nothing is kept or returned, so a caller reacts
 * to the user only through the button callbacks, which receive that dialog instance.
 */
package com.cyteto.custom.components.dialog

import android.content.Context
import com.afollestad.materialdialogs.MaterialDialog
import com.cyteto.avaliacaofisica.R

class DialogUtil {

    companion object {

        /**
         * Has a single OK button. A null clickOK attaches no caller callback to it, and the
         * warning icon marks the dialog.
         */
        fun showWarningDialog(
            context: Context,
            title: String,
            msg: String,
            clickOK: ((MaterialDialog) -> Unit)? = null
        ) {
            val dialog = MaterialDialog(
                context
            )

            dialog.title(text = title)
            dialog.message(text = msg)
            dialog.positiveButton(text = "OK", click = clickOK)
            dialog.icon(res = R.drawable.ic_warning)
            dialog.show()
        }

        /**
         * The positive button is labelled Sim and the negative one Não. Both callbacks are
         * optional and receive the shown dialog, so the caller tells the two answers apart only by
         * which lambda runs.
         */
        fun showConfrimationDialog(
            context: Context,
            title: String,
            msg: String,
            clickYes: ((MaterialDialog) -> Unit)? = null,
            clickNo: ((MaterialDialog) -> Unit)? = null
        ) {
            val dialog = MaterialDialog(
                context
            )

            dialog.title(text = title)
            dialog.message(text = msg)
            dialog.positiveButton(text = "Sim", click = clickYes)
            dialog.negativeButton(text = "Não", click = clickNo)
            dialog.icon(res = R.drawable.ic_warning)
            dialog.show()
        }
        /**
         * Fixes the labels for choosing an access role. clickAluno goes with the positive Aluno
         * button, and clickTreinador goes with the negative Treinador button.
         */
        fun showEscolherAcessoDialog(
            context: Context,
            title: String,
            msg: String,
            clickAluno: ((MaterialDialog) -> Unit)? = null,
            clickTreinador: ((MaterialDialog) -> Unit)? = null
        ) {
           showEscolherDialog(context,title,msg,"Aluno","Treinador",clickAluno,clickTreinador)
        }

        /**
         * lButton1 becomes the positive button with click1, and lButton2 the negative one with
         * click2. Unlike the other helpers, no icon is set.
         */
        fun showEscolherDialog(
            context: Context,
            title: String,
            msg: String,
            lButton1: String,
            lButton2: String,
            click1: ((MaterialDialog) -> Unit)? = null,
            click2: ((MaterialDialog) -> Unit)? = null
        ) {
            val dialog = MaterialDialog(
                context
            )

            dialog.title(text = title)
            dialog.positiveButton(text = lButton1, click = click1)
            dialog.negativeButton(text = lButton2, click = click2)
            dialog.show()
        }


        /**
         * Same layout as the warning dialog, but with the success icon and a title chosen by the
         * caller.
         */
        fun showSucccessDialog(
            context: Context,
            title: String,
            msg: String,
            clickOK: ((MaterialDialog) -> Unit)? = null
        ) {
            val dialog = MaterialDialog(
                context
            )

            dialog.title(text = title)
            dialog.message(text = msg)
            dialog.positiveButton(text = "OK", click = clickOK)
            dialog.icon(res = R.drawable.ic_success)
            dialog.show()
        }

        /**
         * Overload for when no title is given; the title is fixed to Sucesso.
         */
        fun showSucccessDialog(
            context: Context,
            msg: String,
            clickOK: ((MaterialDialog) -> Unit)? = null
        ) {
            val dialog = MaterialDialog(
                context
            )

            dialog.title(text = "Sucesso")
            dialog.message(text = msg)
            dialog.positiveButton(text = "OK", click = clickOK)
            dialog.icon(res = R.drawable.ic_success)
            dialog.show()
        }

        /**
         * Error dialogs offer only an acknowledging OK with no callback, so the caller cannot
         * chain work onto dismissal.
         */
        fun showErrorDialog(
            context: Context,
            msg: String
        ) {
            val dialog = MaterialDialog(
                context
            )

            dialog.title(text = "Erro!!!")
            dialog.message(text = msg)
            dialog.positiveButton(text = "OK", click = null)
            dialog.icon(res = R.drawable.ic_error)
            dialog.show()
        }

        /**
         * Overload of the above with a title chosen by the caller instead of the fixed Erro!!!.
         */
        fun showErrorDialog(
            context: Context,
            title: String,
            msg: String
        ) {
            val dialog = MaterialDialog(
                context
            )

            dialog.title(text = title)
            dialog.message(text = msg)
            dialog.positiveButton(text = "OK", click = null)
            dialog.icon(res = R.drawable.ic_error)
            dialog.show()
        }
    }

}
