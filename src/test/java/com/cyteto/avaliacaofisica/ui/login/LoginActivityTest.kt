/*
 * Robolectric tests drive LoginActivity, and the screens it hands off to, against the in-process
 * TestServer. They cover password, Google and Facebook logins, the student gate, two-factor and
 * phone checks, registration, recovery, error dialogs and logout. Each test puts users into the
 * server's store, then calls login() to build a fresh screen and press the sign-in button. It then
 * polls with until() for either a started activity or a dialog text. started() only peeks at the
 * pending start, so several assertions can read the same one. relaunch() simulates a new app
 * process through LauncherActivity to check which home a stored session opens.
 */
package com.cyteto.avaliacaofisica.ui.login

import testsupport.until
import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.navigation.findNavController
import app.common.SessionStore
import com.cyteto.avaliacaofisica.LauncherActivity
import com.cyteto.avaliacaofisica.MainActivity
import com.cyteto.avaliacaofisica.MainAlunoActivity
import com.cyteto.avaliacaofisica.R
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import testsupport.Host
import testsupport.TestServer
import testsupport.FacebookGraphStandIn

@RunWith(RobolectricTestRunner::class)
// One sandbox for the class (ObjectBox's native library loads once per JVM); Facebook's Graph host stands in.
@Config(shadows = [FacebookGraphStandIn::class], instrumentedPackages = ["com.facebook"])
class LoginActivityTest {
    /**
     * Read anew on every access, so each use reaches the store of whichever server TestServer
     * holds at that moment.
     */
    private val store get() = TestServer.server.store()

    @Before
    fun setUp() {
        // On any other CPU architecture JUnit reports the tests as skipped rather than failed.
        assumeTrue(System.getProperty("os.arch") in setOf("amd64", "x86_64"))
        TestServer.start()
        // Runs before every test, so each test starts as in a new app process; relaunch() calls it
        // again in the middle of a test.
        Host.newProcess()
    }


    /**
     * Collects the text of each TextView under a view, depth first; Buttons and EditTexts count
     * because they are TextViews, and other leaf views add nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** Every text shown in the open dialogs. */
    private fun dialogTexts(): String =
        ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { texts(it.window!!.decorView) }.joinToString("|")

    /**
     * Searches all showing dialogs for a view whose text equals the label exactly. With several
     * matches, the last in ShadowDialog's order and the depth-first walk wins; null when there is
     * none.
     */
    private fun dialogButton(label: String): View? = ShadowDialog.getShownDialogs().filter { it.isShowing }
        .flatMap { d -> all(d.window!!.decorView) }.lastOrNull { it is TextView && it.text.toString() == label }

    /**
     * Lists the view itself and then all its descendants in pre-order, so the root is always the
     * first element.
     */
    private fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    /** The next activity started (and not yet checked) by the app. */
    private fun started(a: Activity): String? = shadowOf(a).peekNextStartedActivity()?.component?.className

    /** The screen the last login built, for host events such as recreation. */
    private lateinit var screen: ActivityController<LoginActivity>

    /**
     * Returns as soon as the click is made; the login's outcome arrives later, so callers poll
     * with until().
     */
    private fun login(email: String, password: String): LoginActivity {
        // Each login here is a new screen; the shared loading dialog belongs to the last one.
        app.dialog2.LoadingHolder.hide(true)
        // setup() takes the activity through create, start and resume; the controller is kept in
        // screen so the recreation tests can reuse it.
        screen = Robolectric.buildActivity(LoginActivity::class.java).setup()
        val activity = screen.get()
        activity.findViewById<TextInputLayout>(R.id.username).editText!!.setText(email)
        activity.findViewById<TextInputLayout>(R.id.password).editText!!.setText(password)
        activity.findViewById<Button>(R.id.btEntrar).performClick()
        return activity
    }

    /**
     * Every account made here has the password "senha1". A trainer already in the store is reused,
     * so the latest call overwrites its assinante flag; only new trainers get type "P" and the
     * name "Treinador". For example, student("x", "t1" to true) makes one student and one
     * subscribed trainer linked to it.
     */
    private fun student(email: String, vararg trainers: Pair<String, Boolean>) {
        store.addUser("A", email, "senha1", "Aluno")
        for ((trainer, subscribed) in trainers) {
            (store.user(trainer) ?: store.addUser("P", trainer, "senha1", "Treinador")).assinante = subscribed
            store.link(trainer, email)
        }
    }

    /** The launcher icon in a new app process: the home the start opens, built as Android would. */
    private fun relaunch(): Activity {
        // The process is new first, so the launcher sees only what was persisted, such as the
        // stored session.
        Host.newProcess()
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // The launcher shows nothing itself: it finishes after starting the home it chose.
        assertTrue(launcher.isFinishing)
        val home = shadowOf(launcher).nextStartedActivity
        // The home is built from the same intent the launcher sent, so any extras on it reach the
        // activity.
        return Robolectric.buildActivity(Class.forName(home.component!!.className) as Class<Activity>, home).setup().get()
    }

    @Test
    fun startWithoutTokenOpensLogin() {
        // No login has happened, so there is no stored token; the launcher opens MainActivity,
        // which sends the user on to LoginActivity.
        val main = relaunch()
        assertTrue(main is MainActivity)
        assertEquals(LoginActivity::class.java.name, started(main))
    }

    @Test
    fun trainerLandsOnHomeOfMainActivity() {
        store.addUser("P", "personal@test.example", "segredo1", "Personal")
        val activity = login("personal@test.example", "segredo1")
        // started() only peeks, so the next line reads the same pending start again.
        assertTrue(until { started(activity) != null })
        assertEquals(MainActivity::class.java.name, started(activity))
        // The session keeps the user type of this trainer account, "P".
        assertEquals("P", SessionStore.getInstance(activity).type)

        val main = relaunch()
        assertTrue(main is MainActivity)
        // With the stored trainer session MainActivity starts nothing further. It rests on the
        // home destination of its navigation graph, with the drawer present.
        assertNull(started(main))
        assertEquals(R.id.nav_home, main.findNavController(R.id.nav_host_fragment).currentDestination?.id)
        assertNotNull(main.findViewById<View>(R.id.drawer_layout))
    }

    @Test
    fun studentGateFollowsTheTrainersPlanAndBlock() {
        // Three cases in turn. A subscribed trainer admits the student, an unsubscribed one makes
        // the login fail, and a block on the student's record denies access even with a subscribed
        // trainer.
        student("ok@test.example", "t1@test.example" to true)
        val ok = login("ok@test.example", "senha1")
        assertTrue(until { started(ok) != null })
        assertEquals(MainAlunoActivity::class.java.name, started(ok))
        // nextStartedActivity, unlike started(), consumes the pending start; the student home is
        // built from its intent.
        val first = Robolectric.buildActivity(MainAlunoActivity::class.java, shadowOf(ok).nextStartedActivity).setup().get()
        assertTrue(SessionStore.getInstance(ok).isStudent)
        assertEquals("t1@test.example", SessionStore.getInstance(ok).trainer)
        // The title is the trainer's name, "Treinador" as given by student(); it is set only after
        // a server reply, hence the polling.
        assertTrue(until { first.supportActionBar?.title == "Treinador" })
        // The app process restarts: the launcher opens the student's home, which stays, titled
        // with the trainer's name that the first visit kept.
        val home = relaunch()
        assertTrue(home is MainAlunoActivity)
        assertNull(started(home))
        assertEquals("Treinador", (home as MainAlunoActivity).supportActionBar?.title)

        student("semplano@test.example", "t2@test.example" to false)
        val unpaid = login("semplano@test.example", "senha1")
        assertTrue(until { dialogTexts().contains("Não foi possível efetuar o login") })
        assertNull(started(unpaid))

        student("bloqueado@test.example", "t3@test.example" to true)
        // The block goes on the first student record the store returns for this email; that record
        // exists once student() has linked it.
        store.students(null, "bloqueado@test.example")[0].bloquearAcesso = true
        val blocked = login("bloqueado@test.example", "senha1")
        assertTrue(until { dialogTexts().contains("Acesso negado") })
        assertNull(started(blocked))
    }

    @Test
    fun bothTypesChooseAndSeveralTrainersPickOne() {
        // A "B" account can enter in either role, so the login stops at a dialog asking how to
        // enter instead of starting a home.
        store.addUser("B", "ambos@test.example", "senha1", "Ambos")
        login("ambos@test.example", "senha1")
        assertTrue(until { dialogTexts().contains("Como deseja entrar?") })

        student("varios@test.example", "ta@test.example" to false, "tb@test.example" to true)
        val activity = login("varios@test.example", "senha1")
        // The chooser may list trainers by email or by name, so either text proves it is shown;
        // only tb's plan is active.
        assertTrue(until { dialogTexts().contains("tb@test.example") || dialogTexts().contains("Treinador") })
        assertNull(started(activity))
    }

    @Test
    fun blankFieldsAndWrongPasswordShowMessages() {
        val blank = login("", "")
        assertTrue(until { dialogTexts().contains("É obrigatório informar o email e senha") })
        assertNull(started(blank))

        store.addUser("P", "errou@test.example", "certa", "Personal")
        val wrong = login("errou@test.example", "errada")
        // The stored password is "certa" and the test sends "errada", so the validation dialog
        // shows and no activity starts.
        assertTrue(until { dialogTexts().contains("Validação") })
        assertNull(started(wrong))
    }

    @Test
    fun registerAndRecoverPassword() {
        // Built without login(), since this test needs nothing in the credential fields.
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<Button>(R.id.btRegistrar).performClick()
        // Runs pending main-thread work so that the dialog opened by the click exists before
        // getLatestDialog().
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        fun field(id: Int, text: String) = dialog.findViewById<TextInputLayout>(id).editText!!.setText(text)
        field(R.id.txtNomeCompleto, "Nova Pessoa")
        field(R.id.txtEmail, "nova@test.example")
        field(R.id.txtConfirmarEmail, "nova@test.example")
        field(R.id.txtSenha, "senha1")
        field(R.id.txtConfirmarSenha, "senha1")
        // The phone field is a plain EditText, not wrapped in a TextInputLayout like the other
        // fields.
        dialog.findViewById<EditText>(R.id.editTextGetCarrierNumber).setText("11987654321")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The current dialog texts serve as the failure message, so a failing run shows what was
        // on screen.
        assertTrue(dialogTexts(), until { dialogTexts().contains("Cadastro efetuado com sucesso") })
        // The server stores a new registration with type "P".
        assertEquals("P", store.user("nova@test.example").tipo)

        // Recovery uses the account just registered, so this half depends on the registration
        // having succeeded.
        activity.findViewById<TextView>(R.id.linkRecuperarSenha).performClick()
        ShadowLooper.idleMainLooper()
        val recover = ShadowDialog.getLatestDialog() as AlertDialog
        recover.findViewById<TextInputLayout>(R.id.txtEmail).editText!!.setText("nova@test.example")
        recover.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(until { dialogTexts().contains("Senha recuperada com sucesso") })
    }

    /**
     * Looks a fragment up by tag and returns null when none is attached; a fragment of another
     * type under that tag would throw ClassCastException.
     */
    private fun fragmentDialog(activity: LoginActivity, tag: String): DialogFragment? =
        activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    @Test
    fun twoFactorCodeBySmsThenVerify() {
        // validaOTP makes the login ask for a second factor; the phone number and its country give
        // the SMS a destination.
        store.addUser("P", "dois@test.example", "senha1", "Personal").apply {
            validaOTP = true; telefone = "+55 11 98765-4321"; paisTelefone = "BR"
        }
        val activity = login("dois@test.example", "senha1")
        assertTrue(until { fragmentDialog(activity, "TwoFactorDialogFragment")?.dialog?.isShowing == true })
        val view = fragmentDialog(activity, "TwoFactorDialogFragment")!!.requireView()
        view.findViewById<Button>(R.id.smsButton).performClick()
        assertTrue(until { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "Código enviado com sucesso." })
        // The code is read from the last message the server recorded as sent, so no real SMS is
        // involved.
        view.findViewById<TextInputLayout>(R.id.codeInputLayout).editText!!.setText(store.lastSent().code())
        view.findViewById<Button>(R.id.verifyButton).performClick()
        assertTrue(until { started(activity) != null })
        // A verified code completes the trainer login in MainActivity.
        assertEquals(MainActivity::class.java.name, started(activity))

        // Closed right after asking for an SMS, the dialog takes the reply without failing.
        val again = login("dois@test.example", "senha1")
        assertTrue(until { fragmentDialog(again, "TwoFactorDialogFragment")?.dialog?.isShowing == true })
        val closing = fragmentDialog(again, "TwoFactorDialogFragment")!!.requireView()
        // Kept so the wait below can tell when the server has recorded the next SMS.
        val sent = store.lastSent()
        // The server holds the reply (as a slow network would) until the dialog is closed.
        synchronized(store) {
            // The clicks and the looper run happen while this thread holds the store's monitor, so
            // the dialog is already gone when the server can answer.
            closing.findViewById<Button>(R.id.smsButton).performClick()
            closing.findViewById<View>(R.id.closeButton).performClick()
            ShadowLooper.idleMainLooper()
        }
        // A changed lastSent shows that the server handled the request after the lock was
        // released.
        assertTrue(until { store.lastSent() != sent })
        // The reply reaches the main looper just after the server records the code.
        repeat(10) { Thread.sleep(30); ShadowLooper.idleMainLooper() }
        // Once the late reply has been processed, the dialog fragment is still gone.
        assertNull(fragmentDialog(again, "TwoFactorDialogFragment"))
    }

    @Test
    fun phoneVerificationLeadsToTheCode() {
        // verificarTelefone makes the login ask for a phone number first; entering the number then
        // leads to the code dialog.
        store.addUser("P", "fone@test.example", "senha1", "Personal").verificarTelefone = true
        val activity = login("fone@test.example", "senha1")
        assertTrue(until { fragmentDialog(activity, "VerificarTelefoneFragment")?.dialog?.isShowing == true })
        val view = fragmentDialog(activity, "VerificarTelefoneFragment")!!.requireView()
        view.findViewById<EditText>(R.id.phoneInput).setText("11987654321")
        view.findViewById<Button>(R.id.verifyButton).performClick()
        assertTrue(until { fragmentDialog(activity, "TwoFactorDialogFragment")?.dialog?.isShowing == true })

        // Recreated (e.g. rotated) while it shows, the screen shows the phone dialog again once, not
        // also a copy that lost its user.
        val recreated = screen.recreate().get()
        ShadowLooper.idleMainLooper()
        // Exactly one showing VerificarTelefoneFragment: zero would mean the dialog was lost on
        // recreation, and two that a copy was added.
        assertEquals(1, recreated.supportFragmentManager.fragments
            .count { it.tag == "VerificarTelefoneFragment" && (it as DialogFragment).dialog?.isShowing == true })
    }

    @Test
    fun serverErrorDialogKeepsItsMessageWhenRecreated() {
        // The server fails the login (a 500) once; its own handler comes back afterwards.
        @Suppress("UNCHECKED_CAST")
        val areas = stubs.server.StubServer::class.java.getDeclaredField("areas").apply { isAccessible = true }
            .get(TestServer.server) as MutableMap<String, stubs.server.Area>
        // The normal "auth" handler is saved so the finally block can put it back.
        val auth = areas.getValue("auth")
        // Until it is restored, every request to the "auth" area answers 500 with the body
        // "falha".
        TestServer.server.area("auth") { it.text(500, "falha") }
        try {
            login("erro@test.example", "senha1")
            assertTrue(until { dialogTexts().contains("Erro interno no servidor") })
        } finally {
            // Restored even when the assertion fails, so later requests reach the normal handler
            // again.
            TestServer.server.area("auth", auth)
        }

        // Recreated (e.g. rotated), it shows the same title and message, and no retry it can't run.
        val recreated = screen.recreate().get()
        ShadowLooper.idleMainLooper()
        val texts = dialogTexts()
        // The title and the message must both survive recreation; the collected texts are the
        // failure message.
        assertTrue(texts, texts.contains("Erro!!!") && texts.contains("Erro interno no servidor"))
        assertEquals(View.GONE, fragmentDialog(recreated, "ErrorDialogFragment")!!.requireView()
            .findViewById<Button>(R.id.retryButton).visibility)
    }

    @Test
    fun logoutFromDrawerReturnsToLogin() {
        val user = store.addUser("P", "sair@test.example", "senha1", "Personal")
        // The session is filled directly with a token the store issued, so MainActivity opens as a
        // logged-in trainer without the login screen.
        val session = SessionStore.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
        session.token = store.issueTokens(user)[0]
        session.type = "P"
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val nav = main.findViewById<com.google.android.material.navigation.NavigationView>(R.id.nav_view)
        // Triggers the drawer's exit item as if tapped; a confirmation dialog with "Sim" should
        // follow.
        nav.menu.performIdentifierAction(R.id.nav_sair, 0)
        assertTrue(until { dialogButton("Sim") != null })
        dialogButton("Sim")!!.performClick()
        assertTrue(until { started(main) == LoginActivity::class.java.name })
        // After the logout, the stored token reads "123".
        assertEquals("123", session.token)
    }

    @Test
    fun serverRefusingTheTokenReturnsToLogin() {
        // The server refuses this token on MainActivity's first request, and the app moves on to
        // LoginActivity.
        SessionStore.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).token = "expirado"
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertTrue(until { started(main)?.endsWith("LoginActivity") == true })
    }

    @Test
    fun googleAccountLogsIn() {
        store.addUser("P", "google@test.example", "qualquer", "Personal").idGoogle = "g-123"
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // The click goes to the first child of the Google button view, and that child starts the
        // sign-in activity.
        activity.findViewById<ViewGroup>(R.id.login_button_google).getChildAt(0).performClick()
        // Consumes the sign-in start that the click made; its intent is needed to deliver the
        // result.
        val signIn = shadowOf(activity).nextStartedActivityForResult
        // What Google's sign-in (a host service) hands back: the chosen account.
        val account = com.google.android.gms.auth.api.signin.GoogleSignInAccount.zaa(
            "g-123", "id-token", "google@test.example", "Personal Google", null, null, null, 0L, "g-123", emptySet())
        // The extras use the keys that the Google sign-in library reads from a result intent.
        val data = android.content.Intent().putExtra("googleSignInAccount", account)
            .putExtra("googleSignInStatus", com.google.android.gms.common.api.Status.RESULT_SUCCESS)
        // Delivers RESULT_OK with the account as if the sign-in activity had returned; its id
        // "g-123" matches the idGoogle stored above.
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, data)
        assertTrue(until { started(activity)?.endsWith("MainActivity") == true })
    }

    @Test
    fun facebookAccountLogsIn() {
        store.addUser("P", "face@test.example", "qualquer", "Personal").idFacebook = "fb-123"
        // The profile that the FacebookGraphStandIn shadow serves for the Graph request; its id
        // and email match the stored user.
        FacebookGraphStandIn.me = org.json.JSONObject()
            .put("id", "fb-123").put("name", "Personal Facebook").put("email", "face@test.example")
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        activity.findViewById<View>(R.id.login_button).performClick()
        val login = shadowOf(activity).nextStartedActivityForResult
        // What Facebook's login activity (a host service) hands back: a token for the request it was given.
        val request = login.intent.getBundleExtra("com.facebook.LoginFragment:Request")!!
            .getParcelable<com.facebook.login.LoginClient.Request>("request")!!
        val token = com.facebook.AccessToken("fb-token", com.facebook.FacebookSdk.getApplicationId(), "fb-123",
            request.permissions, null, null, null, null, null, null)
        val data = android.content.Intent().putExtra("com.facebook.LoginFragment:Result",
            com.facebook.login.LoginClient.Result.createTokenResult(request, token))
        // RESULT_OK carrying the token result, as Facebook's login activity would return it.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, data)
        assertTrue(until { started(activity)?.endsWith("MainActivity") == true })
    }
}
