/*
 * Validates the login form and performs the sign-in request, exposing both results as LiveData.
 * loginDataChanged checks the e-mail pattern first and then a non-blank password. login shows a
 * loading overlay and posts an AuthModel. On success it stores the e-mail, the optional password
 * and the account type in the SessionStore, then publishes a LoginResult built from the reply.
 * Failures hide the overlay and offer a retry that repeats the whole call with the same arguments.
 */
package login

import android.app.Activity
import android.util.Patterns
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.api.ApiFactory
import app.common.SessionStore
import app.common.ShareHelper
import app.dialog2.LoadingHolder
import app.ui.callbacks.RetryCallback
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.AuthModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Signs in with e-mail and password (or a Facebook/Google id), keeps the account in the session
 * and publishes the server's answer as a LoginResult.
 */
class LoginViewModel : ViewModel() {

    private val loginForm = MutableLiveData<LoginFormState>()
    private val result = MutableLiveData<LoginResult>()

    fun loginFormState(): LiveData<LoginFormState> = loginForm

    fun loginResult(): LiveData<LoginResult> = result

    fun loginDataChanged(username: String, password: String) {
        loginForm.value = when {
            // Only one error is reported at a time, and a bad e-mail hides any password problem:
            // "ana@" with a blank password flags only the e-mail.
            !Patterns.EMAIL_ADDRESS.matcher(username).matches() -> LoginFormState(usernameError = R.string.invalid_username)
            password.isBlank() -> LoginFormState(passwordError = R.string.invalid_password)
            else -> LoginFormState(isDataValid = true)
        }
    }

    fun login(
        activity: Activity, email: String, password: String, session: SessionStore, savePassword: Boolean?,
        idFacebook: String?, tokenFacebook: String?, idGoogle: String?, tokenGoogle: String?
    ) {
        LoadingHolder.show(activity)
        // The e-mail is trimmed for the request and the session; the password is sent as typed.
        val auth = AuthModel(email = email.trim(), senha = password, idFacebook = idFacebook,
            tokenFacebook = tokenFacebook, idGoogle = idGoogle, tokenGoogle = tokenGoogle)
        val retry = object : RetryCallback {
            override fun onRetry() {
                login(activity, email, password, session, savePassword, idFacebook, tokenFacebook, idGoogle, tokenGoogle)
            }
        }

        ApiFactory.authService.login(auth).enqueue(object : Callback<AuthModel> {
            override fun onResponse(call: Call<AuthModel>, response: Response<AuthModel>) {
                LoadingHolder.hide()
                val body = response.body()
                // A 2xx reply with an empty body is treated like an error response.
                if (!response.isSuccessful || body == null) {
                    ShareHelper.handleError(activity, response, retry)
                    return
                }
                session.email = auth.email
                // The password is kept only when savePassword is true; null or false sets the
                // stored one to null.
                session.password = if (savePassword == true) password else null
                session.type = body.tipo
                // Setting value needs the main thread, where Retrofit's enqueue delivers callbacks
                // on Android.
                result.value = LoginResult(
                    user = LoggedInUser(auth.email),
                    hasMultipleTrainers = body.mais1Aluno,
                    token = body.token,
                    refreshToken = body.refreshToken,
                    email = auth.email,
                    emailTreinador = body.treinador,
                    treinadores = body.listaTreinadores,
                    requiresPhoneVerification = body.verificarTelefone,
                    requiresTwoFactor = body.validaOTP,
                    otpSecret = body.otp,
                    phone = body.telefone,
                    phoneCountry = body.paisTelefone
                )
            }

            override fun onFailure(call: Call<AuthModel>, t: Throwable) {
                // The overlay is hidden before the error dialog appears, as on the response path.
                LoadingHolder.hide()
                ShareHelper.showLoadError(activity, retry)
            }
        })
    }
}
