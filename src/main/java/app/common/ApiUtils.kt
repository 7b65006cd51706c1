/*
 * Turns failed Retrofit responses into user feedback and checks connectivity. handleError reads
 * the error body through getErrorMessage, then reacts by HTTP status: a validation alert for 400,
 * a jump to the login screen for 401, and a generic server-error dialog for any other code.
 * isNetworkAvailable stands apart and only inspects the transports of the active network.
 */
package app.common

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities.TRANSPORT_CELLULAR
import android.net.NetworkCapabilities.TRANSPORT_ETHERNET
import android.net.NetworkCapabilities.TRANSPORT_WIFI

import app.dialog2.DialogHolder

import com.cyteto.avaliacaofisica.ui.login.LoginActivity

import retrofit2.Response

class ApiUtils {

    companion object {
        /**
         * Returns the raw error body text, or an empty string when the response has no error body.
         */
        fun <T> getErrorMessage(context: Context, response: Response<T>): String {
            val responseError = response.errorBody()
            if (responseError != null) {
                // string() consumes the body, so reading the same response's error body a second
                // time does not return the text again.
                val message = responseError.string()
                if (message != null) {
                    return message
                }
            }
            return ""
        }

        // true if user connected through wifi, mobile data or ethernet
        fun isNetworkAvailable(context: Context?): Boolean {
            // A null context, a missing service, no active network or missing capabilities each
            // yield false, and so does any transport other than the three checked.
            val cm = context?.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
            val n = cm.activeNetwork ?: return false
            val capabilities = cm.getNetworkCapabilities(n) ?: return false
            return capabilities.hasTransport(TRANSPORT_WIFI) ||
                   capabilities.hasTransport(TRANSPORT_CELLULAR) ||
                   capabilities.hasTransport(TRANSPORT_ETHERNET)
        }

        fun<T> handleError(context: Context, response: Response<T>) {
            val message = getErrorMessage(context, response)

            // The body text is shown only for 400; 401 discards it and opens LoginActivity, and
            // every other code shows the fixed message instead.
            when (response.code()) {
                400 -> {
                    DialogHolder.showAlert(context, "Validação", message)
                }
                401 -> {
                    context.startActivity(Intent(context, LoginActivity::class.java))
                }
                else -> {
                    DialogHolder.showError(context,  "Erro interno no servidor. Por favor tente mais tarde ou entre em contato com o suporte.")
                }
            }
        }

    }

}
