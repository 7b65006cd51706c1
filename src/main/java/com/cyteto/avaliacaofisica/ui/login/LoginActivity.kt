/*
 * Runs the login screen. On creation it clears the stored data for the previous student in the
 * background, resets most session fields, and prefills the saved email and password. It then sends
 * email/password, Facebook or Google credentials to the view model's login. The view model's
 * result LiveData drives any phone or two-factor check, then handleLoginResult, which writes
 * tokens into SessionStore and opens the trainer or student home. The register and
 * recover-password dialogs call the auth API with retry callbacks. The fields usuario,
 * callbackManager and googleSignInClient are shared and replaced across these paths, and
 * onActivityResult dispatches results to them by request code.
 */
package com.cyteto.avaliacaofisica.ui.login

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.RadioButton
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders

import com.cyteto.avaliacaofisica.MainActivity
import com.cyteto.avaliacaofisica.MainAlunoActivity
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.AlunoModel
import com.cyteto.avaliacaofisica.model.OTPModel
import com.cyteto.avaliacaofisica.model.UsuarioModel
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginManager
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.SignInButton
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.material.textfield.TextInputLayout
import com.hbb20.CountryCodePicker
import com.skydoves.androidveil.VeilLayout

import app.api.ApiFactory

import app.ui.callbacks.VerificationListener
import app.ui.callbacks.RetryCallback

import app.common.ShareHelper

import threading.ThreadUtils

import app.repository.AlunoDao
import app.repository.AvaliacaoDao
import app.repository.HistoricoRepository
import app.repository.WorkoutDao

import com.cyteto.avaliacaofisica.ObjectBox
import com.cyteto.avaliacaofisica.ui.calendar.database.EventsDatabase

import app.dialog2.DialogHolder
import app.dialog2.LoadingHolder

import app.common.SessionStore

import login.LoggedInUser
import login.LoginResult
import login.LoginViewModel
import login.LoginViewModelFactory
import login.TreinadorDialog
import login.addAfterTextChanged

import okhttp3.ResponseBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Holds dialog and sign-in state in fields because asynchronous callbacks (Retrofit, Facebook
 * Graph, Google task) reach back into the activity after the method that started them has
 * returned.
 */
class LoginActivity : AppCompatActivity() {

    /**
     * Points at the veil inside the most recently built recover-password dialog. It is veiled
     * while a reset request is in flight and unveiled on every response or failure. Other classes
     * can read it but only this activity can assign it.
     */
    var recoverVeil: VeilLayout? = null
        private set
    /**
     * Created in setupGoogleLogin during onCreate and replaced by setupGoogleRegister whenever the
     * register dialog is built. Both use the same options, so either instance serves both request
     * codes. onStart and the result handlers use it with !!, relying on onCreate having set it
     * first.
     */
    private var googleSignInClient: GoogleSignInClient? = null
    /**
     * Request codes that tell onActivityResult whether a Google result belongs to login or to
     * registration. Any other code is passed to the Facebook callbackManager.
     */
    private val RC_SIGN_IN: Int = 9001
    private val RC_SIGN_UP: Int = 9002

    /**
     * Created lazily on the first registration attempt and kept for the activity's lifetime. Each
     * registration path (form, Google, Facebook) overwrites the fields it sets before calling
     * registerUser.
     */
    private var usuario: UsuarioModel? = null

    /**
     * Assigned in onCreate before any observer or button can fire. The Google and Facebook
     * callbacks call login on it and only run after onCreate.
     */
    private lateinit var loginViewModel: LoginViewModel
    /**
     * Must be non-null whenever onActivityResult gets a non-Google request code, because it is
     * dereferenced with !!. setupFacebookLogin sets it in onCreate. setupFacebookRegister swaps in
     * its own manager while the register dialog is open.
     */
    private var callbackManager: CallbackManager? = null

    /**
     * Set by showRegisterDialog. The Google sign-up flow uses it with !!, which holds because the
     * Google register button exists only inside this dialog.
     */
    private var registerDialog: AlertDialog? = null

    private var recoverDialog: AlertDialog? = null

    /**
     * Veil inside the current register dialog, shown while a registrar request is running.
     */
    var registerVeil: VeilLayout? = null
        private set

    /**
     * Uses the application context so the toast stays visible after finish() closes this activity,
     * which the callers do around this call.
     */
    private fun showWelcomeMessage(user: LoggedInUser) {
        LoadingHolder.hide(true)
        val welcome: String = getString(R.string.welcome)
        Toast.makeText(applicationContext, "$welcome ${user.displayName}", Toast.LENGTH_LONG ).show()
        
    }

    /**
     * Routes a successful login by the session's type. With no type, or a type other than "A" or
     * "B", it goes to the trainer home. "A" goes to the student home after subscription and block
     * checks. "B" asks the user which role to enter as. Tokens and email are copied into
     * SessionStore before the next activity starts so that activity can read them. Early returns
     * on failed checks leave the login screen open.
     */
    private fun handleLoginResult(result: LoginResult) {
        // The FCM token update only happens when the session already carries a type.
        if (SessionStore.getInstance(this).type != null) {
            ShareHelper.updateFcmToken(SessionStore.getInstance(this), result.token)

            // Type "B" can enter as either role. The first lambda is the student choice and the
            // second the trainer choice. Each finishes the activity itself.
            if (SessionStore.getInstance(this).type == "B") {
                DialogHolder.showChoice(
                    this@LoginActivity, "Como deseja entrar?", "Como deseja entrar?",
                    {
                        // With several trainers, TreinadorDialog lets the user pick one and
                        // repeats the subscription and block checks on that choice.
                        if (result.hasMultipleTrainers) {
                            showTrainerSelection(result)
                            return@showChoice
                        }

                        // Only the first trainer map is checked. The flags are compared as
                        // strings, so a missing "isAssinante" key (null) fails the subscriber
                        // check. Example: {isAssinante="true", bloquearAcesso="false",
                        // emailTreinador="t@x"} passes both checks and sets trainer to "t@x".
                        val maps = result.treinadores
                        if (!maps.isNullOrEmpty()) {
                            val treinador = maps[0]

                            if (treinador["isAssinante"] != "true") {
                                DialogHolder.showAlert(this@LoginActivity, "Atenção!!!", "Não foi possível efetuar o login. Entre em contato com seu treinador.")
                                return@showChoice
                            }
                            if (treinador["bloquearAcesso"] == "true") {
                                DialogHolder.showAlert(this@LoginActivity, "Atenção!!!", "Acesso negado. Por favor entre em contato com seu treinador.")
                                return@showChoice
                            }
                            SessionStore.getInstance(this@LoginActivity).trainer = treinador["emailTreinador"]
                        } else {
                            // A null or empty trainer list falls back to the single trainer email
                            // on the result.
                            SessionStore.getInstance(this@LoginActivity).trainer = result.emailTreinador
                        }

                        // proceedToStudentHome writes these same four session values again before
                        // starting the student home.
                        SessionStore.getInstance(this@LoginActivity).isStudent = true
                        SessionStore.getInstance(this@LoginActivity).token = result.token
                        SessionStore.getInstance(this@LoginActivity).refreshToken = result.refreshToken
                        SessionStore.getInstance(this@LoginActivity).email = result.email

                        proceedToStudentHome(result)
                    }, 
                    {
                        // Trainer role: the session is marked non-student and the main (trainer)
                        // activity is opened.
                        SessionStore.getInstance(this@LoginActivity).isStudent = false
                        SessionStore.getInstance(this@LoginActivity).token = result.token
                        SessionStore.getInstance(this@LoginActivity).refreshToken = result.refreshToken
                        SessionStore.getInstance(this@LoginActivity).email = result.email


                        startActivity(Intent(this@LoginActivity, MainActivity::class.java))

                        if (result.user !== null) {
                            showWelcomeMessage(result.user!!)
                        }
                        
                        finish()
                    }
                )

                // Returns before the shared welcome-and-finish block below, because that must wait
                // for the user's choice; each choice lambda handles it.
                return
            }

            // Type "A" always enters as a student, so there is no role prompt.
            if(SessionStore.getInstance(this).type == "A") {
                if(result.hasMultipleTrainers) {
                    showTrainerSelection(result)
                    return
                } else {
                    val maps = result.treinadores
                    if (!maps.isNullOrEmpty()) {
                        val treinador = maps[0]
                        // Missing keys become "", which fails the subscriber test ("" is not
                        // "true") but passes the block test.
                        val assinante: String = treinador.get("isAssinante") ?: ""
                        var acessoBloqueado: String = treinador.get("bloquearAcesso") ?: ""

                        if(assinante != "true") {
                            DialogHolder.showAlert(this@LoginActivity, "Atenção!!!", "Não foi possível efetuar o login. Entre em contato com seu treinador.")
                            // Returning here skips finish(), so the user stays on the login screen
                            // after the alert.
                            return
                        }
                        if(acessoBloqueado == "true") {
                            DialogHolder.showAlert(this@LoginActivity, "Atenção!!!", "Acesso negado. Por favor entre em contato com seu treinador.")
                            return
                        }
                    }
                    // Takes the first trainer's emailTreinador, or falls back to
                    // result.emailTreinador when the list is null or empty or that key is absent.
                    SessionStore.getInstance(this).trainer = result.treinadores?.firstOrNull()?.get("emailTreinador") ?: result.emailTreinador
                    SessionStore.getInstance(this).token = result.token
                    SessionStore.getInstance(this).refreshToken = result.refreshToken
                    SessionStore.getInstance(this).email = result.email
                    SessionStore.getInstance(this).isStudent = true
                    // Unlike the type "B" path, this falls through to the shared welcome toast and
                    // finish() below.
                    startActivity(
                        Intent(this, MainAlunoActivity::class.java)
                    )
                }
            }else {
                SessionStore.getInstance(this).token = result.token
                SessionStore.getInstance(this).refreshToken = result.refreshToken
                SessionStore.getInstance(this).email = result.email
                SessionStore.getInstance(this).isStudent = false
                val newIntent: Intent = Intent(this, MainActivity::class.java)
                startActivity(newIntent)
            }
        } else {
            SessionStore.getInstance(this).token = result.token
            SessionStore.getInstance(this).email = result.email
            SessionStore.getInstance(this).refreshToken = result.refreshToken
            SessionStore.getInstance(this).isStudent = false
            val newIntent: Intent = Intent(this, MainActivity::class.java)
            startActivity(newIntent)
        }



        // Reached by every non-returning branch above: shows the welcome toast if a user is
        // present, then closes the login screen.
        if (result.user !== null) {
            showWelcomeMessage(result.user!!)
        }
        finish()
    }

    /**
     * Completes the "Registrar com Google" flow. getResult throws ApiException when sign-in failed
     * or was cancelled, which shows the message and hides the loading overlay started in
     * onActivityResult. With an email, it fills usuario from the Google account, clears any
     * Facebook data, asks for the role and registers. A null account or null email does not
     * register.
     */
    private fun handleGoogleSignUpResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account = completedTask.getResult(ApiException::class.java)
            
            if (account != null) {
                val nomeCompleto = account.displayName
                val email = account.email
                val idGoogle = account.getId()
                val tokenGoogle = account.idToken
                
                if (tokenGoogle != null)
                    // Logs only that a token arrived, never its value.
                    Log.i("TOKEN", "Google ID token received")
                
                val session = SessionStore.getInstance(this)
                
                if (email != null) {
                    usuario =
                        usuario ?: UsuarioModel()

                    usuario!!.nomeCompleto = nomeCompleto
                    // The password is built from the Google account id. handleGoogleSignInResult
                    // rebuilds the same "Go@" string, so a later Google login matches what was
                    // registered here.
                    usuario!!.senha = "Go@${idGoogle}"
                    usuario!!.email = email
                    usuario!!.idGoogle = idGoogle
                    usuario!!.tokenGoogle = tokenGoogle
                    // Clears Facebook values a previous Facebook attempt may have left in the
                    // shared usuario, so registerUser sees only the Google id.
                    usuario!!.idFacebook = null
                    usuario!!.tokenFacebook = null

                    googleSignInClient!!.signOut().addOnCompleteListener {

                    }
                    
                    // Hides the overlay shown in onActivityResult before the role prompt, so the
                    // prompt is not covered.
                    LoadingHolder.hide()
                    
                    // "Aluno" maps to type "A" and "Treinador" to type "P", the same codes the
                    // register form's radio buttons produce.
                    DialogHolder.showCustomChoice(
                        this, "Como deseja se cadastrar?", "Como deseja se cadastrar?", "Aluno", "Treinador",
                        {
                            usuario!!.tipo = "A"
                            // On success registerUser dismisses the register dialog passed here,
                            // which also re-runs setupFacebookLogin through its dismiss listener.
                            this@LoginActivity.registerUser(usuario!!, this.registerDialog!!)
                        },
                        {
                            usuario!!.tipo = "P"
                            this@LoginActivity.registerUser(usuario!!, this.registerDialog!!)
                        }
                    )
                }
                googleSignInClient!!.signOut().addOnCompleteListener {

                }
            }
        } catch (e: ApiException) {
            val mensage = e.localizedMessage
            DialogHolder.showInfo(this, "Google", mensage)
            e.printStackTrace()
            LoadingHolder.hide()
        }
    }
    
    /**
     * Completes the "Entrar com Google" flow. It passes the email and the "Go@"-prefixed id
     * password to the view model, together with the Google id and token, with no password saving
     * and no Facebook values. The outcome arrives through the loginResult observer in onCreate,
     * not as a return value.
     */
    private fun handleGoogleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account = completedTask.getResult(ApiException::class.java)
            
            if (account != null) {
                val nomeCompleto = account.displayName
                val email = account.email
                val idGoogle = account.getId()
                val tokenGoogle = account.idToken
                
                val session = SessionStore.getInstance(this)
                
                if (email != null) {
                    // Arguments in order: context, email, password, session, save-password flag,
                    // Facebook id, Facebook token, Google id, Google token.
                    loginViewModel.login(
                        this,
                        email,
                        "Go@${idGoogle}",
                        session,
                        false,
                        null,
                        null,
                        idGoogle,
                        tokenGoogle
                    )
                }
                // The client is signed out once the account data has been read, since nothing
                // further needs the Google session.
                googleSignInClient!!.signOut().addOnCompleteListener {

                }
            }
        } catch (e: ApiException) {
            val mensage = e.localizedMessage
            DialogHolder.showInfo(this, "Google", mensage)
            e.printStackTrace()
            LoadingHolder.hide()
        }
    }

    /**
     * Wires the Facebook login button. It creates a fresh CallbackManager, logs out of any
     * existing Facebook session, and on success asks the Graph API for id, name and email before
     * calling login. It is called from onCreate and again when the register dialog closes, so
     * callbackManager again delivers results to this login callback rather than the register one.
     */
    private fun setupFacebookLogin(): Unit {

        callbackManager = CallbackManager.Factory.create()
        val loginButton: LoginButton = findViewById(R.id.login_button)
        loginButton.setPermissions("email")

        LoginManager.getInstance().logOut()

        val callback = object : FacebookCallback<com.facebook.login.LoginResult> {

            override fun onCancel(): Unit {
            }

            override fun onError(error: FacebookException): Unit {
            }

            override fun onSuccess(loginResult: com.facebook.login.LoginResult): Unit {
                val accesToken = AccessToken.getCurrentAccessToken()
                // The Graph request below runs only when a current, unexpired access token exists.
                val isLoggedIn = accesToken != null && !accesToken.isExpired
                if (isLoggedIn) {
                    val request = GraphRequest.newMeRequest(
                        AccessToken.getCurrentAccessToken(),
                        object : GraphRequest.GraphJSONObjectCallback {
                            override fun onCompleted(user: JSONObject?, response: GraphResponse?): Unit {
                                val facebookJSON = response!!.jsonObject
                                if (facebookJSON != null) {
                                    try {
                                        // getString throws JSONException when a field is absent,
                                        // for example when the email permission was not granted.
                                        // The catch below then skips login entirely.
                                        val facebookName = facebookJSON.getString("name")
                                        val facebookMail = facebookJSON.getString("email")
                                        val facebookId = facebookJSON.getString("id")

                                        val session = SessionStore.getInstance(this@LoginActivity)

                                        // Facebook login sends the "F@"-prefixed id as the
                                        // password plus the Facebook id and token, with the Google
                                        // slots null.
                                        loginViewModel.login(
                                            this@LoginActivity,
                                            facebookMail,
                                            "F@${facebookId}",
                                            session,
                                            false,
                                            facebookId,
                                            AccessToken.getCurrentAccessToken()!!.token,
                                            null,
                                            null
                                        )

                                        // Logs out of Facebook after the login request is handed
                                        // to the view model, which only needs the values already
                                        // copied.
                                        LoginManager.getInstance().logOut()
                                    } catch (e: JSONException) {

                                    }
                                }
                            }
                        })
                    val parameters = Bundle()
                    // Limits the "me" response to the three fields read in onCompleted.
                    parameters.putString("fields", "id,name,email")
                    request.parameters = parameters
                    request.executeAsync()
                }
            }
        }
        loginButton.registerCallback(callbackManager!!, callback)
    }

    /**
     * Sets up the main-screen Google button to launch the Google sign-in intent under RC_SIGN_IN,
     * requesting the account email and an ID token. The label change relies on the SignInButton's
     * first child being a TextView.
     */
    private fun setupGoogleLogin(): Unit {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
            .build()

        googleSignInClient = GoogleSignIn.getClient(this, gso)
        val googleButton = findViewById<SignInButton>(R.id.login_button_google)
        val childCount = googleButton.getChildAt(0)
        
        (childCount as TextView).text = "Entrar com Google"
        
        googleButton.setOnClickListener {
            val signInIntent = googleSignInClient!!.signInIntent
            startActivityForResult(signInIntent, RC_SIGN_IN)
        }
    }

    /**
     * Sends a password-reset request for the email. Only HTTP 200 counts as success: it shows a
     * confirmation and dismisses the recover dialog when acknowledged. Any other status goes to
     * ShareHelper.handleError, and a network failure to showLoadError. Both get the retry object,
     * which calls this method again with the same email and dialog and so veils again.
     */
    private fun recoverPassword(email: String, dialog: DialogInterface?) {
        this.recoverVeil?.veil()
        
        val call = ApiFactory.authService.requestPasswordReset(email)

        // Repeats the request when the user chooses to retry after an error
        val retry = object : RetryCallback {
            override fun onRetry() {
                recoverPassword(email, dialog)
            }
        }

        call.enqueue(object: Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                // Any status other than exactly 200, for example 204 or 400, takes the error
                // branch.
                if (response!!.code() == 200) {
                    this@LoginActivity.recoverVeil?.unVeil()
                    DialogHolder.showSuccess(this@LoginActivity, "Senha recuperada com sucesso. Foi enviado um email com instruções para redefinir sua senha. Caso não estiver na Caixa de Entrada, verifique se o email esta no SPAM. Se mesmo assim não encontrar o email, entre em contato com o app.") {
                        dialog?.dismiss()
                    }
                } else {
                    this@LoginActivity.recoverVeil?.unVeil()
                    // Error handling is posted to the UI thread because it shows dialogs.
                    runOnUiThread {
                        ShareHelper.handleError(this@LoginActivity, response, retry)
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                this@LoginActivity.recoverVeil?.unVeil()
                runOnUiThread {
                    ShareHelper.showLoadError(this@LoginActivity, retry)
                }
            }
        })
    }

    /**
     * Posts the user to registrar with the same veil, 200-only success and retry pattern as
     * recoverPassword. The dialog passed in is dismissed when the success message is acknowledged,
     * and for the register dialog that dismissal re-runs setupFacebookLogin.
     */
    private fun registerUser(user: UsuarioModel, dialog: DialogInterface) {
        this.registerVeil?.veil()

        val api = ApiFactory.authService
        val call = api.registrar(user)

        // Repeats the request when the user chooses to retry after an error
        val retry = object : RetryCallback {
            override fun onRetry() {
                registerUser(user, dialog)
            }
        }

        call.enqueue(object: Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
                if (response!!.code() == 200) {
                    this@LoginActivity.registerVeil?.unVeil()

                    // A non-empty social id selects the short message. Example: idGoogle = "123"
                    // gives "Cadastro efetuado com sucesso." With both ids null or empty, the
                    // longer message about the activation email is used.
                    var sucessMessage: String = ""

                    if (user.idFacebook != null && user.idFacebook!!.length > 0)
                        sucessMessage = "Cadastro efetuado com sucesso."


                    else if (user.idGoogle != null && user.idGoogle!!.length > 0)
                        sucessMessage = "Cadastro efetuado com sucesso."


                    else
                        sucessMessage = "Cadastro efetuado com sucesso. Foi enviado um email para ativação da sua conta. Caso não estiver na Caixa de Entrada, verifique se o email esta no SPAM. Se mesmo assim não encontrar o email, entre em contato com o app."

                    DialogHolder.showSuccess(this@LoginActivity, sucessMessage) {
                        dialog.dismiss()
                    }
                } else {
                    this@LoginActivity.registerVeil?.unVeil()
                    runOnUiThread {
                        ShareHelper.handleError(this@LoginActivity, response, retry)
                    }
                }
            }

            override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
                this@LoginActivity.registerVeil?.unVeil()
                runOnUiThread {
                    ShareHelper.showLoadError(this@LoginActivity, retry)
                }
            }
        })
    }

    /**
     * Shows the trainer picker for logins linked to several trainers. The callback receives the
     * chosen trainer's email, subscriber flag and block flag. It applies the same two checks as
     * the single-trainer path, in the same order, before storing the trainer and opening the
     * student home. A failed check shows an alert and leaves the activity open.
     */
    private fun showTrainerSelection(result: LoginResult) {
        val dialog = TreinadorDialog(this, result.treinadores) { emailTreinador, assinante, bloquearAcesso ->
            if(assinante != "true") {
                DialogHolder.showAlert(this@LoginActivity, "Atenção!!!", "Não foi possível efetuar o login. Entre em contato com seu treinador.")

            } else if(bloquearAcesso == "true") {
                DialogHolder.showAlert(this@LoginActivity, "Atenção!!!", "Acesso negado. Por favor entre em contato com seu treinador.")
            } else {
                SessionStore.getInstance(this).trainer = emailTreinador
                proceedToStudentHome(result)
            }

        }
        dialog.show()
    }

    /**
     * Shared end of every student login. It stores the session values and starts the student home.
     * Calling finish() before startActivity works because both take effect only after this method
     * returns. The welcome toast uses the application context, so it survives the finish.
     */
    private fun proceedToStudentHome(result: LoginResult) {
        SessionStore.getInstance(this@LoginActivity).isStudent = true
        SessionStore.getInstance(this@LoginActivity).token = result.token
        SessionStore.getInstance(this@LoginActivity).refreshToken = result.refreshToken
        SessionStore.getInstance(this@LoginActivity).email = result.email


        val intent = Intent(this, MainAlunoActivity::class.java)
        finish()
        startActivity(intent)

        if (result.user != null) {
            showWelcomeMessage(result.user!!)
        }
    }

    /**
     * Builds and shows the recover-password dialog each time it is opened, with a new recoverVeil.
     * The positive button gets an empty listener in the builder, and its real handler is attached
     * in onShowListener. This replaces the click handler AlertDialog installs, so a blank email
     * shows an alert without closing the dialog.
     */
    private fun showRecoverPasswordDialog(): Unit {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Recuperar Senha")

        // Access the root ViewGroup of the activity layout
        val parentLayout: ViewGroup = findViewById(R.id.containerLoginMain)
        // The parent is passed only so the layout's root layout params resolve. attachToRoot false
        // leaves the view for the dialog to hold.
        val dialogView =
            LayoutInflater.from(this).inflate(
                R.layout.recuperar_senha_dialog_layout,
                parentLayout,
                false
            )

        val txtEmail = dialogView.findViewById<TextInputLayout>(R.id.txtEmail)

        this.recoverVeil = dialogView.findViewById(R.id.veilLayout)

        builder.setView(dialogView)

        builder.setPositiveButton(R.string.recuperar_senha) { _, _ -> }
        builder.setNegativeButton(R.string.cancelar) { dialog, _ -> dialog.cancel() }

        recoverDialog = builder.create()

        recoverDialog?.setOnShowListener { dialog ->

            recoverDialog!!.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                // Blank or whitespace-only input counts as missing. Non-blank text is sent
                // untrimmed.
                if (txtEmail.editText?.text.isNullOrBlank()) {
                    DialogHolder.showAlert(this, "Atenção", "É obrigatório informar o email")
                    return@setOnClickListener
                }

                recoverPassword(
                    txtEmail.editText?.text.toString(),
                    recoverDialog
                )
            }
        }

        recoverDialog?.show()
    }

    /**
     * Builds the registration form dialog, validates it on the positive button and registers a
     * user from the typed values. The dialog also hosts the Facebook and Google register buttons,
     * which are wired before it is shown. Their setup replaces callbackManager and
     * googleSignInClient, which is why the dismiss listener re-runs setupFacebookLogin.
     */
    private fun showRegisterDialog(): Unit {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Registrar Usuário")

        // Access the root ViewGroup of the activity layout
        val parentLayout: ViewGroup = findViewById(R.id.containerLoginMain)
        val dialogView =
            LayoutInflater.from(this).inflate(
                R.layout.registrar_dialog_layout,
                parentLayout,
                false
            )

        val txtNomeCompleto = dialogView.findViewById<TextInputLayout>(R.id.txtNomeCompleto)
        val txtEmail = dialogView.findViewById<TextInputLayout>(R.id.txtEmail)
        val txtConfirmarEmail = dialogView.findViewById<TextInputLayout>(R.id.txtConfirmarEmail)
        val txtSenha = dialogView.findViewById<TextInputLayout>(R.id.txtSenha)
        val txtConfirmarSenha = dialogView.findViewById<TextInputLayout>(R.id.txtConfirmarSenha)
        val txtNumeroTelefone =
            dialogView.findViewById<CountryCodePicker>(R.id.ccpGetFullNumber)
        val txtTelefone = dialogView.findViewById<EditText>(R.id.editTextGetCarrierNumber)

        this.registerVeil = dialogView.findViewById<VeilLayout>(R.id.veilLayout)

        txtNumeroTelefone?.setTextSize(40)

        // Binds the carrier-number field to the country picker, so isValidFullNumber and
        // getFormattedFullNumber combine the selected country with the typed digits.
        txtNumeroTelefone?.registerCarrierNumberEditText(txtTelefone)
        txtNumeroTelefone.setPhoneNumberValidityChangeListener {

        }

        val rbTreinador = dialogView.findViewById<RadioButton>(R.id.rbTreinador)

        // Trainer is preselected, so the form registers as type "P" unless the student option is
        // chosen.
        rbTreinador.setChecked(true)
        builder.setView(dialogView)

        builder.setPositiveButton(R.string.registrar) { _, _ -> }
        builder.setNegativeButton(R.string.cancelar) { dialog, _ -> dialog.cancel() }

        registerDialog = builder.create()

        // Runs after every dismissal (success, cancel or back). It restores the login-screen
        // Facebook callback that setupFacebookRegister replaced.
        registerDialog!!.setOnDismissListener {
            setupFacebookLogin()
        }

        // Buttons exist only once the dialog is shown, so colours and the validating click handler
        // are attached here. The handler replaces the auto-dismiss one.
        registerDialog?.setOnShowListener { dialog ->

            val positiveButton = registerDialog!!.getButton(AlertDialog.BUTTON_POSITIVE)
            val negativeButton = registerDialog!!.getButton(AlertDialog.BUTTON_NEGATIVE)

            positiveButton.setTextColor(getColor(R.color.color2))
            negativeButton.setTextColor(getColor(R.color.color2))

            positiveButton.setOnClickListener {
                // Checks run in order: all fields filled, emails equal, passwords equal, phone
                // valid. The first failure shows its alert and keeps the dialog open.
                if (txtNomeCompleto.editText?.text.isNullOrBlank()
                    || txtEmail.editText?.text.isNullOrBlank()
                    || txtConfirmarEmail.editText?.text.isNullOrBlank()
                    || txtConfirmarSenha.editText?.text.isNullOrBlank()
                    || txtSenha.editText?.text.isNullOrBlank()
                    || txtTelefone?.text.isNullOrBlank()
                ) {

                    DialogHolder.showAlert(this, "Atenção", "Todos os campos são obrigatórios")

                    return@setOnClickListener
                }

                if (txtEmail.editText?.text.toString() != txtConfirmarEmail.editText?.text.toString()) {
                    DialogHolder.showAlert(this, "Atenção", "Os emails não conferem, devem ser iguais")
                    return@setOnClickListener
                }

                if (txtSenha.editText?.text.toString() != txtConfirmarSenha.editText?.text.toString()) {
                    DialogHolder.showAlert(this, "Atenção", "As senhas não conferem, devem ser iguais")
                    return@setOnClickListener
                }

                // Validity is judged by the picker for the currently selected country.
                if (!txtNumeroTelefone.isValidFullNumber) {
                    DialogHolder.showAlert(this, "Atenção", "O número do telene é inválido")
                    return@setOnClickListener
                }

                usuario = usuario
                    ?: UsuarioModel()

                // Checked radio maps to "P" for trainer; otherwise "A" for student.
                usuario!!.tipo = if (rbTreinador.isChecked) {
                    "P"
                } else {
                    "A"
                }

                usuario!!.nomeCompleto = txtNomeCompleto.editText?.text.toString()
                usuario!!.senha = txtSenha.editText?.text.toString()
                usuario!!.email = txtEmail.editText?.text.toString()
                // Stores the selected country's name code alongside the formatted full number from
                // the picker.
                usuario!!.paisTelefone = txtNumeroTelefone.getSelectedCountryNameCode()
                usuario!!.telefone = txtNumeroTelefone.getFormattedFullNumber()

                registerUser(usuario!!, registerDialog!!)
            }
        }

        setupFacebookRegister(dialogView, registerDialog!!)
        setupGoogleRegister(dialogView)

        registerDialog?.show()
    }

    /**
     * Wires the Facebook button inside the register dialog. It replaces callbackManager so
     * Facebook results while the dialog is open reach this callback, and logs out of any existing
     * session first. On success it shows a loading overlay, fetches id, name and email, fills
     * usuario with Facebook values and clears the Google ones. It then asks for the role and
     * registers into the given dialog.
     */
    private fun setupFacebookRegister(view: View, dialog: AlertDialog): Unit {

        callbackManager = CallbackManager.Factory.create()
        val loginButton: LoginButton = view.findViewById(R.id.register_facebook_button)
        loginButton.setPermissions("email")

        LoginManager.getInstance().logOut()

        val callback = object : FacebookCallback<com.facebook.login.LoginResult> {

            override fun onCancel(): Unit {
            }

            override fun onError(error: FacebookException): Unit {
            }

            override fun onSuccess(loginResult: com.facebook.login.LoginResult): Unit {
                val accesToken = AccessToken.getCurrentAccessToken()
                val isLoggedIn = accesToken != null && !accesToken.isExpired
                if (isLoggedIn) {

                    // Declared before the Graph callback and assigned below. The role buttons call
                    // it with "A" or "P" to set the type and start registerUser.
                    lateinit var registerTypeSelection: (String) -> Unit

                    LoadingHolder.show(this@LoginActivity)

                    registerTypeSelection = { type ->
                        usuario!!.tipo = type
                        this@LoginActivity.registerUser(usuario!!, dialog)
                    }

                    val request = GraphRequest.newMeRequest(
                        AccessToken.getCurrentAccessToken(),
                        object : GraphRequest.GraphJSONObjectCallback {
                            override fun onCompleted(user: JSONObject?, response: GraphResponse?): Unit {
                                val facebookJSON = response!!.jsonObject
                                if (facebookJSON != null) {
                                    try {
                                        // A missing field throws JSONException, which is caught
                                        // below, so no registration happens.
                                        val facebookName = facebookJSON.getString("name")
                                        val facebookMail = facebookJSON.getString("email")
                                        val facebookId = facebookJSON.getString("id")

                                        usuario =
                                            usuario
                                                ?: UsuarioModel()

                                        usuario!!.nomeCompleto = facebookName
                                        // Password for Facebook registration is built from the
                                        // Facebook id.
                                        usuario!!.senha = "Fb@${facebookId}"
                                        usuario!!.email = facebookMail
                                        usuario!!.idFacebook = facebookId
                                        usuario!!.tokenFacebook = AccessToken.getCurrentAccessToken()!!.token
                                        usuario!!.idGoogle = null
                                        usuario!!.tokenGoogle = null

                                        // Logs out of Facebook once the token and profile are
                                        // copied, then hides the overlay shown before the Graph
                                        // request.
                                        LoginManager.getInstance().logOut()

                                        LoadingHolder.hide()
                                        DialogHolder.showCustomChoice(this@LoginActivity, "Como deseja se cadastrar?", "Como deseja se cadastrar?",
                                            "Aluno", "Treinador",
                                            { registerTypeSelection("A") }, { registerTypeSelection("P") })

                                    } catch (e: JSONException) {

                                    }
                                }
                            }
                        })
                    val parameters = Bundle()
                    parameters.putString("fields", "id,name,email")
                    request.parameters = parameters
                    request.executeAsync()
                }
            }
        }
        loginButton.registerCallback(callbackManager!!, callback)
    }

    /**
     * Sets up the Google button inside the register dialog. It replaces googleSignInClient and
     * starts sign-in under RC_SIGN_UP, so the result is routed to handleGoogleSignUpResult.
     */
    private fun setupGoogleRegister(view: View): Unit {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestIdToken("YOUR_WEB_CLIENT_ID.apps.googleusercontent.com")
            .build()

        googleSignInClient = GoogleSignIn.getClient(this, gso)
        val googleButton = view.findViewById<SignInButton>(R.id.register_button_google)
        val childCount = googleButton.getChildAt(0)
        
        (childCount as TextView).text = "Registrar com Google"
        
        googleButton.setOnClickListener {
            val signInIntent = googleSignInClient!!.signInIntent
            startActivityForResult(signInIntent, RC_SIGN_UP)
        }
    }

    /**
     * Dispatches results by request code. Each Google code shows the loading overlay and hands the
     * parsed task to its handler, which later hides it. Every other code goes to the current
     * Facebook callbackManager, which must already exist.
     */
    protected override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        if (requestCode == RC_SIGN_IN) {
            LoadingHolder.show(this)

            super.onActivityResult(requestCode, resultCode, data)
            // getSignedInAccountFromIntent builds a task even for a null or cancelled intent. The
            // handler then sees the failure as an ApiException.
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            this.handleGoogleSignInResult(task)

            return
        }

        if (requestCode == RC_SIGN_UP) {
            LoadingHolder.show(this)

            super.onActivityResult(requestCode, resultCode, data)
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            this.handleGoogleSignUpResult(task)

            return
        }

        callbackManager!!.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Sets up the screen in order: theme before the layout is inflated, ObjectBox before the DAOs
     * used in the background task, then session reset and field prefill, then listeners and
     * observers. Facebook and Google setup comes last.
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setTheme(R.style.AppTheme_Login)

        ObjectBox.init(this)

        setContentView(R.layout.activity_login)

        val username = findViewById<TextInputLayout>(R.id.username)
        val password = findViewById<TextInputLayout>(R.id.password)
        val login = findViewById<Button>(R.id.btEntrar)
        val loading = findViewById<ProgressBar>(R.id.loading)
        val btRegistrar = findViewById<Button>(R.id.btRegistrar)
        val linkRecuperarSenha = findViewById<TextView>(R.id.linkRecuperarSenha)
        val linkContato = findViewById<TextView>(R.id.linkContato)
        val switchSalvarSenha = findViewById<Switch>(R.id.switchSalvarSenha)

        val session = SessionStore.getInstance(this)

        // The stored student id is read before studentId is reset to 0 below, so the background
        // deletions target the previous student's records.
        val alunoId = session.studentId
        // Clears calendar events, refreshes history, and deletes the previous student's workouts,
        // assessments and record off the main thread. Nothing waits for it to finish.
        ThreadUtils.runInBackground {
            EventsDatabase.getInstance(this@LoginActivity).clearAll()
            HistoricoRepository.create().refreshAll()
            WorkoutDao.create().deleteTreinosByAluno(AlunoModel(alunoId))
            AvaliacaoDao.create().deleteByAlunoExcept(alunoId, null)
            AlunoDao.create().deleteAluno(alunoId)
        }

        session.token = "123"
        session.isStudent = false
        session.type = null
        session.trainer = null
        session.trainerName = null
        session.trainerLogo = null
        session.studentIds = null
        session.studentId = 0
        session.lastUpdate = null
        session.lastUpdateWorkouts = null


        // The email is kept in the session after the reset above and is used only to prefill the
        // username field.
        val savedEmail = session.email
        if (savedEmail != null) {
            username.editText?.setText(savedEmail)
        }

        // A saved non-empty password fills the field and turns the save switch on. Otherwise the
        // field is cleared and the switch turned off.
        if (session.password != null && session.password?.length!! > 0) {
            password.editText?.setText(session.password)
            switchSalvarSenha?.setChecked(true)
        } else {
            password.editText?.setText("")
            switchSalvarSenha?.setChecked(false)
        }


        btRegistrar.setOnClickListener {
            showRegisterDialog()
        }

        linkRecuperarSenha.setOnClickListener {
            showRecoverPasswordDialog()
        }

        linkContato.setOnClickListener {
            ShareHelper.showContactSheet(this)
        }

        // The factory builds the view model, which survives configuration changes through this
        // provider.
        loginViewModel = ViewModelProviders.of(this, LoginViewModelFactory()).get(LoginViewModel::class.java)

        // Enables the login button for every form state. The error fields are read but never
        // shown.
        loginViewModel.loginFormState().observe(this@LoginActivity,
            androidx.lifecycle.Observer {
                val loginState = it ?: return@Observer


                login.isEnabled = true

                loginState.usernameError
                loginState.passwordError
            })

        // Handles every login attempt, whatever the entry point. An error shows a toast. A result
        // with a user first checks phone verification, which takes precedence over two-factor.
        // Either check hides loading, waits for the listener and returns early. Otherwise
        // handleLoginResult runs only when both token and refreshToken are present.
        loginViewModel.loginResult().observe(this@LoginActivity, androidx.lifecycle.Observer {
            val result = it ?: return@Observer

            if (result.error != null) {
                showToast(result.error!!)
            }

            if (result.user != null) {
                if (result.requiresPhoneVerification == true || result.requiresTwoFactor == true) {
                    LoadingHolder.hide()

                    if (result.requiresPhoneVerification == true) {
                        ShareHelper.showPhoneVerification(
                            this@LoginActivity,
                            result.email,
                            result.phone,
                            result.phoneCountry,
                            object : VerificationListener {
                                // The verified OTP response supplies the tokens, which replace
                                // those on the original result before routing.
                                override fun onVerified(user: OTPModel?) {
                                    result.token = user?.token
                                    result.refreshToken = user?.refreshToken

                                    handleLoginResult(result)
                                }
                            }
                        )

                        return@Observer
                    }

                    if (result.requiresTwoFactor == true) {
                        ShareHelper.showTwoFactorAuth(
                            this@LoginActivity,
                            result.email,
                            result.phone,
                            result.phoneCountry,
                            result.otpSecret,
                            false,
                            object : VerificationListener {
                                override fun onVerified(user: OTPModel?) {
                                    result.token = user?.token
                                    result.refreshToken = user?.refreshToken

                                    handleLoginResult(result)
                                }
                            })
                    }

                    return@Observer
                } else {

                // A user with a missing token or refresh token is not routed anywhere. The code
                // below hides loading and the screen stays.
                if (result.token !== null && result.refreshToken !== null) {
                    this.handleLoginResult(result)
                }
                }
            }

            // Reached when no verification prompt was opened. It hides loading and marks the
            // activity result OK.
            LoadingHolder.hide()
            setResult(Activity.RESULT_OK)
        })

        // Each field's change re-validates with both current values, so editing either re-checks
        // the pair.
        username.editText?.addAfterTextChanged {
            loginViewModel.loginDataChanged(
                username.editText?.text.toString(),
                password.editText?.text.toString()
            )
        }

 
        password.editText?.addAfterTextChanged {
            loginViewModel.loginDataChanged(
                username.editText?.text.toString(),
                password.editText?.text.toString()
            )
        }

        password.editText
            ?.setOnEditorActionListener(TextView.OnEditorActionListener { _, actionId, _ ->

                when (actionId) {
                    // The keyboard Done action logs in directly, without the blank check the
                    // button does. Returning false leaves the IME's default handling in place.
                    EditorInfo.IME_ACTION_DONE ->

                        loginViewModel.login(
                            this@LoginActivity, username.editText?.text.toString(),
                            password.editText?.text.toString(), session,
                            switchSalvarSenha?.isChecked, null, null, null,
                            null
                        )
                }
                false
            })

        login.setOnClickListener {
            // Trimmed text is only used for this check. For example "  " counts as empty, but a
            // non-blank value is sent untrimmed.
            if (username.editText?.text!!.trim().isEmpty() ||
                password.editText?.text!!.trim().isEmpty()
            ) {

                DialogHolder.showAlert(
                    this,
                    "Validação",
                    "É obrigatório informar o email e senha de login no app."
                )

                return@setOnClickListener
            }
            loginViewModel.login(
                this@LoginActivity, username.editText?.text.toString(),
                password.editText?.text.toString(), session, switchSalvarSenha?.isChecked,
                null, null, null, null
            )
        }


        setupFacebookLogin()
        setupGoogleLogin()
    }


    /**
     * Signs out any Google account still remembered from a previous visit. googleSignInClient is
     * non-null here because onCreate set it before onStart.
     */
    override fun onStart(): Unit {
        super.onStart()

        val account = GoogleSignIn.getLastSignedInAccount(this)
        if (account != null)

            googleSignInClient!!.signOut().addOnCompleteListener {

            }
    }

    /**
     * Takes a string resource id, which the login result's error supplies.
     */
    private fun showToast(message: Int): Unit {
        Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show()
    }
}
