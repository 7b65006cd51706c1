package app.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.api.ApiFactory
import app.ui.callbacks.ErrorDialogFragment
import app.ui.callbacks.RetryCallback
import app.ui.callbacks.TwoFactorDialogFragment
import app.ui.callbacks.VerificarTelefoneFragment
import app.ui.callbacks.VerificationListener
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.ui.login.LoginActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Shared screen helpers: server-error handling with retry, the two-factor and phone-verification
 * dialogs, the contact sheet, WhatsApp chats and the push-token upload.
 */
class ShareHelper {
    companion object {

        /** 400 shows the server's text, 401 returns to login, anything else offers a retry. */
        fun <T> handleError(context: Context, response: Response<T>, retry: RetryCallback?) {
            if (response.code() == 400 || response.code() == 401) {
                ApiUtils.handleError(context, response)
            } else {
                showLoadError(context, retry)
            }
        }

        /** The request did not reach the server or failed there. */
        fun showLoadError(context: Context, retry: RetryCallback?) {
            val activity = context as? AppCompatActivity ?: return
            ErrorDialogFragment.newInstance(
                "Erro!!!",
                "Erro interno no servidor. Por favor tente mais tarde ou entre em contato com o suporte.", retry
            ).show(activity.supportFragmentManager, "ErrorDialogFragment")
        }

        fun showTwoFactorAuth(
            activity: AppCompatActivity, user: String?, phone: String?, phoneCountry: String?,
            token: String?, phoneVerification: Boolean, listener: VerificationListener?
        ) {
            TwoFactorDialogFragment.newInstance(user, phone, phoneCountry, token, phoneVerification, listener)
                .show(activity.supportFragmentManager, "TwoFactorDialogFragment")
        }

        fun showPhoneVerification(
            activity: AppCompatActivity, user: String?, phone: String?, phoneCountry: String?,
            listener: VerificationListener?
        ) {
            VerificarTelefoneFragment.newInstance(user, phone, phoneCountry, listener)
                .show(activity.supportFragmentManager, "VerificarTelefoneFragment")
        }

        /**
         * Keeps the push token (when one is given) and sends the stored one to the server for the
         * signed-in user.
         */
        fun updateFcmToken(session: SessionStore, token: String?) {
            if (token != null) session.tokenFirebase = token
            val firebaseToken = session.tokenFirebase
            val authToken = session.token
            if (firebaseToken.isNullOrEmpty() || authToken.isNullOrEmpty() || authToken == "123") return
            ApiFactory.authService.registerFirebaseToken(session.authorizationHeader, firebaseToken, session.isStudent)
                .enqueue(object : Callback<Void> {
                    override fun onResponse(call: Call<Void>, response: Response<Void>) {}
                    override fun onFailure(call: Call<Void>, t: Throwable) {}
                })
        }

        /** Opens a chat with the number; Brazilian numbers without a country code get 55. */
        fun openWhatsappChat(activity: Activity, phone: String) {
            var number = phone.filter { it.isDigit() }
            if (number.length < 12) number = "55$number"
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=$number")))
            } catch (e: Exception) {
                Toast.makeText(activity, "WhatsApp não encontrado", Toast.LENGTH_LONG).show()
            }
        }

        /** Bottom sheet with the app owner's Instagram, e-mail and WhatsApp. */
        fun showContactSheet(activity: Activity) {
            val view = activity.layoutInflater.inflate(R.layout.dialog_action_contatos, null)
            val sheet = BottomSheetDialog(activity)
            sheet.setContentView(view)
            view.findViewById<LinearLayout>(R.id.btActionFechar).setOnClickListener { sheet.dismiss() }
            view.findViewById<LinearLayout>(R.id.btActionInstagram).setOnClickListener {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/example_profile")))
            }
            view.findViewById<LinearLayout>(R.id.btActionEmail).setOnClickListener {
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "plain/text"
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("contato@support.example"))
                intent.putExtra(Intent.EXTRA_SUBJECT, "App Avaliação Física - Contato")
                activity.startActivity(Intent.createChooser(intent, "Enviar e-mail"))
            }
            view.findViewById<LinearLayout>(R.id.btActionWhtasapp).setOnClickListener {
                openWhatsappChat(activity, "5500000000000")
            }
            sheet.show()
        }
    }
}
