/*
 * Robolectric tests of the student's home, the feedback screens on both sides, the student's
 * assessment list and the API's access rules, all against the stub server's store. Each test seeds
 * users through studentOf or the store, writes a session into SessionStore as the login would,
 * then builds MainAlunoActivity or MainActivity. Helpers flatten view trees into text and find
 * buttons in showing dialogs, so the checks search what is on screen. Some tests close LoadingUtil
 * or LoadingHolder first so a leftover spinner does not get in the way of the next step. The
 * access rules are checked by calling ApiFactory services directly with the student's token.
 */
package com.cyteto.avaliacaofisica.ui.home

import testsupport.until
import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiFactory
import com.cyteto.custom.components.dialog.LoadingUtil
import com.google.gson.JsonObject
import stubs.server.Store
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController
import app.common.SessionStore
import app.dialog2.LoadingHolder
import com.cyteto.avaliacaofisica.MainActivity
import com.cyteto.avaliacaofisica.MainAlunoActivity
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.RelAvaliacaoModel
import com.cyteto.avaliacaofisica.service.TreinoService
import com.cyteto.avaliacaofisica.ui.login.LoginActivity
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.text.PDFTextStripper
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubs.server.StudentArea
import testsupport.Host
import testsupport.TestServer

/** The student's home and the feedback screens, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class StudentSideTest {
    /**
     * Getters, so each use reaches the server and application that are current.
     */
    private val store get() = TestServer.server.store()
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Skips rather than fails on architectures other than amd64/x86_64.
        assumeTrue(System.getProperty("os.arch") in setOf("amd64", "x86_64"))
        TestServer.start()
        Host.newProcess()
    }

    /**
     * Fixes the first argument of testsupport.until for this class; the one call with 30 calls the
     * shared function directly.
     */
    private fun until(check: () -> Boolean) = until(150, check)

    /**
     * Depth-first, parent before children, same as in the other screen tests.
     */
    private fun all(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    /**
     * Labels are joined with "|", so two labels "Muito bem" and "Cansativo" give "Muito
     * bem|Cansativo" and contains can find each one.
     */
    private fun texts(v: View): String = all(v).filterIsInstance<TextView>().joinToString("|") { it.text.toString() }

    /**
     * Only dialogs still showing count; dismissed ones stay in getShownDialogs.
     */
    private fun dialogTexts(): String =
        ShadowDialog.getShownDialogs().filter { it.isShowing }.joinToString("|") { texts(it.window!!.decorView) }

    /**
     * Returns the last matching label across all showing dialogs, or null when there is none.
     */
    private fun dialogButton(label: String): View? = ShadowDialog.getShownDialogs().filter { it.isShowing }
        .flatMap { all(it.window!!.decorView) }.lastOrNull { it is TextView && it.text.toString() == label }

    /** A trainer with a student (as the stub's login links them); the student's record. */
    private fun studentOf(trainer: String, student: String) = run {
        store.addUser("P", trainer, "senha1", "Treinador Teste")
        store.addUser("A", student, "senha1", "Aluno Teste")
        store.link(trainer, student)
    }

    @Test
    fun studentHomeSyncsCountsAnswersPendingAnamneseAndClosesAnsweredFeedback() {
        val rec = studentOf("t-home@test.example", "a-home@test.example")
        StudentArea.addWorkout(store, rec, "Treino A", "Foco", arrayOf("Supino", null, "12/20;10/25"))
        // The test later reads fb to see changes the server made, so it relies on addFeedback
        // returning the object the store holds.
        val fb = StudentArea.addFeedback(store, rec, "Treino A", "Cansativo", 4).apply {
            addProperty("resposta", "Muito bem"); addProperty("respondido", true); addProperty("dataResposta", "2026-12-01 10:00")
        }
        val avaliacao = store.save("avaliacao", "t-home@test.example", JsonObject().apply {
            addProperty("alunoId", rec.id); addProperty("v", "vh"); addProperty("data", "2026-12-01")
        })
        // A pending anamnese on the student's assessment is what should make the home show its
        // notice.
        StudentArea.addPendingAnamnese(avaliacao)
        // What the student login wrote (the one session).
        SessionStore.getInstance(app).apply {
            token = store.issueTokens(store.user("a-home@test.example"))[0]
            type = "A"; isStudent = true; trainer = "t-home@test.example"
        }

        val activity = Robolectric.buildActivity(MainAlunoActivity::class.java).setup().get()
        val root = activity.window.decorView
        // The sync sets the student's id in the session once it has run.
        assertTrue(until { SessionStore.getInstance(app).studentId == rec.id })
        assertTrue(until { root.findViewById<TextView>(R.id.lblQtdeFeedbacks).text.toString() == "01" })
        assertTrue(until { root.findViewById<View>(R.id.layoutNotification).visibility == View.VISIBLE })
        assertEquals("Treinador Teste", activity.supportActionBar?.title)
        assertTrue(until { TreinoService.newInstance().listAll(rec.id).map { it.nome } == listOf("Treino A") })
        // The sync also stores the record's two values, in this order, as the session's student
        // ids.
        assertEquals(listOf(rec.d, rec.v), SessionStore.getInstance(app).studentIds!!.toList())
        LoadingUtil.close()

        // The notice opens the assessment's anamnese; the answers go into it and the notice is gone.
        val nav = activity.findNavController(R.id.nav_host_fragment)
        root.findViewById<View>(R.id.layoutNotification).performClick()
        assertTrue(until { nav.currentDestination?.id == R.id.anamnese_fragment })
        assertEquals("Responder Anamnese", root.findViewById<TextView>(R.id.toolbar_title).text.toString())
        // its load done, and the home's "Aguarde..." spinner closed
        assertTrue(until { ShadowDialog.getShownDialogs().none { it.isShowing } })
        root.findViewById<CheckBox>(R.id.checkMassaMuscular).isChecked = true
        root.findViewById<TextInputLayout>(R.id.inputFrequencia).editText!!.setText("64")
        org.robolectric.Shadows.shadowOf(activity).clickMenuItem(R.id.menuSalvar)
        assertTrue(until { org.robolectric.shadows.ShadowToast.getTextOfLatestToast() == "Anamnese enviada com sucesso" })
        // single fails the test if there is no anamnese or more than one for this assessment.
        val answers = store.docs("anamnese").single { it.json.getAsJsonObject("avaliacao")["id"].asLong == avaliacao.id }.json
        assertTrue(answers.getAsJsonObject("avaliacao")["liberarAnamnese"].asBoolean)
        // The resting frequency typed as "64" is stored as the number 64.
        assertEquals(64, answers["frequenciaRepouso"].asInt)
        assertEquals(R.id.nav_home, nav.currentDestination?.id)
        // until(30) must time out: the notice must stay hidden for the whole wait after the
        // answers are sent.
        assertTrue(!until(30) { root.findViewById<View>(R.id.layoutNotification).visibility == View.VISIBLE })

        root.findViewById<Button>(R.id.btFeedbacks).performClick()
        assertEquals(R.id.nav_feedback, nav.currentDestination?.id)
        assertTrue(until { texts(root).contains("Muito bem") && texts(root).contains("Cansativo") })
        // The student closes their own feedback.
        LoadingHolder.hide(true)
        // The first btEncerrar in the tree belongs to the first feedback row, here the only one.
        all(root).first { it.id == R.id.btEncerrar }.performClick()
        assertTrue(until { dialogTexts().contains("Deseja realmente encerrar o feedback?") })
        dialogButton("Sim")!!.performClick()
        // Closing sets the stored feedback's resolver to false and removes its reply from the
        // screen.
        assertTrue(until { !fb.get("resolver").asBoolean && !texts(root).contains("Muito bem") })
    }

    @Test
    fun unsyncedStudentIsAskedToUpdateThenSentToLogin() {
        // This student has no link to any trainer and no trainer in the session, so the home
        // cannot sync.
        store.addUser("A", "a-sem@test.example", "senha1", "Aluno")
        SessionStore.getInstance(app).apply {
            token = store.issueTokens(store.user("a-sem@test.example"))[0]; type = "A"; isStudent = true
        }
        val activity = Robolectric.buildActivity(MainAlunoActivity::class.java).setup().get()
        activity.findViewById<Button>(R.id.btTreinos).performClick()
        assertTrue(until { dialogTexts().contains("Primeiro clique no link Atualizar Dados.") })
        activity.findViewById<Button>(R.id.btAtualizarDados).performClick()
        // The update button sends the student back to LoginActivity.
        assertEquals(LoginActivity::class.java.name,
            org.robolectric.Shadows.shadowOf(activity).nextStartedActivity?.component?.className)
    }

    @Test
    fun trainerRepliesThenClosesAFeedback() {
        val rec = studentOf("t-fb@test.example", "a-fb@test.example")
        val fb = StudentArea.addFeedback(store, rec, "Treino B", "Dor no ombro", 2)
        SessionStore.getInstance(app).apply {
            token = store.issueTokens(store.user("t-fb@test.example"))[0]; type = "P"; isStudent = false
        }
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Hides the spinner the trainer home opens before moving to the feedback list.
        LoadingHolder.hide(true)
        main.findNavController(R.id.nav_host_fragment).navigate(R.id.nav_feedback)
        val root = main.window.decorView
        assertTrue(until { texts(root).contains("Dor no ombro") })

        all(root).first { it.id == R.id.btResponder }.performClick()
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Confirming with an empty reply shows the required-answer message and keeps the dialog,
        // so the same dialog is filled in next.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        assertTrue(until { dialogTexts().contains("É obrigatório informar a resposta") })
        dialog.findViewById<TextInputLayout>(R.id.txtFeedback).editText!!.setText("Reduza a carga")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // The reply reaches the stored feedback object.
        assertTrue(until { fb.get("resposta")?.asString == "Reduza a carga" })

        LoadingHolder.hide(true)
        // Hides any spinner left from the reply before the close button is tapped.
        all(root).first { it.id == R.id.btEncerrar }.performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(until { dialogTexts().contains("Deseja realmente encerrar o feedback?") })
        dialogButton("Sim")!!.performClick()
        assertTrue(until { !fb.get("resolver").asBoolean && !texts(root).contains("Dor no ombro") })
    }

    /** A student's session as the login writes it; the home then syncs the student's record. */
    private fun studentHome(email: String, trainer: String): MainAlunoActivity {
        // Same session fields the student login writes, with the trainer's email.
        SessionStore.getInstance(app).apply {
            token = store.issueTokens(store.user(email))[0]; type = "A"; isStudent = true; this.trainer = trainer
        }
        return Robolectric.buildActivity(MainAlunoActivity::class.java).setup().get()
    }

    @Test
    fun studentListsAndOpensOwnAssessmentsOnly() {
        val rec = studentOf("t-av@test.example", "a-av@test.example").apply {
            // Sex and birth date are put on the student's record data before the home syncs.
            data.addProperty("sexo", "F"); data.addProperty("dataNascimento", "1995-04-01")
        }
        // A base64 string stored as the avatar; the API must return it unchanged.
        val png = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="
        rec.data.addProperty("avatar", png)
        store.addUser("A", "b-av@test.example", "senha1", "Outra")
        // A second student of the same trainer, so the access checks refuse another student's data
        // even when both share a trainer.
        val other = store.link("t-av@test.example", "b-av@test.example")
        // For "2024-03-02" the record gets v "v2024-03-02", lastUpdate "2024-03-02 10:00:00" and
        // weight "61"; the helper returns the saved id.
        fun assessment(s: Store.Student, data: String) = store.save("avaliacao", "t-av@test.example", JsonObject().apply {
            addProperty("alunoId", s.id); addProperty("v", "v$data"); addProperty("data", data)
            addProperty("lastUpdate", "$data 10:00:00"); addProperty("peso", "61")
        }).id
        val ownId = assessment(rec, "2024-03-02")
        val othersId = assessment(other, "2024-05-05")
        val activity = studentHome("a-av@test.example", "t-av@test.example")
        assertTrue(until { SessionStore.getInstance(app).studentId == rec.id })
        LoadingUtil.close()

        activity.findViewById<Button>(R.id.btAvaliacoes).performClick()
        val nav = activity.findNavController(R.id.nav_host_fragment)
        assertEquals(R.id.lista_avaliacoes_aluno_fragment, nav.currentDestination?.id)
        ShadowLooper.idleMainLooper()
        val rows = activity.findViewById<RecyclerView>(R.id.rvAvaliacoes)
        // The list shows the date as day/month/year, so "2024-03-02" appears as "02/03/2024", and
        // the weight as "61 kg".
        assertTrue(until { texts(rows).contains("02/03/2024") && texts(rows).contains("61 kg") })
        // The other student's assessment, dated 05/05/2024, must not be listed.
        assertTrue(!texts(rows).contains("05/05/2024"))
        // Students do not get the new-assessment button.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.btNovaAvaliacao).visibility)
        // Child 1 is the row the test opens; the form then shows that assessment's date.
        rows.getChildAt(1).performClick()
        assertEquals(R.id.avaliacao_fragment, nav.currentDestination?.id)
        assertTrue(until { activity.findViewById<EditText>(R.id.etDateAvaliacao)?.text.toString() == "02/03/2024" })
        // Back on the list, the checked ones open the report.
        nav.popBackStack()
        ShadowLooper.idleMainLooper()
        val again = activity.findViewById<RecyclerView>(R.id.rvAvaliacoes)
        assertTrue(until { texts(again).contains("02/03/2024") })
        // Ticking the row's checkbox selects it for the report.
        again.getChildAt(1).findViewById<CheckBox>(R.id.ckAvaliacao).performClick()
        activity.findViewById<View>(R.id.btRelatorioAvaliacoes).performClick()
        assertEquals(R.id.rel_avaliacao_fragment, nav.currentDestination?.id)
        // The list's back arrow takes the student home.
        nav.popBackStack()
        // Idling lets the list come back on screen before its back arrow is tapped.
        ShadowLooper.idleMainLooper()
        activity.findViewById<View>(R.id.btVoltarAvaliacoes).performClick()
        assertEquals(R.id.nav_home, nav.currentDestination?.id)

        // Their own report is theirs to build (its cover names them); another student's is refused.
        val token = SessionStore.getInstance(app).authorizationHeader
        val report = ApiFactory.avaliacaoService.generateReport(token, RelAvaliacaoModel(listRels = listOf("compCorp")), arrayOf(ownId)).execute()
        // The student's own report PDF names the student on its cover.
        assertTrue(PDDocument.load(report.body()!!.bytes()).use { PDFTextStripper().getText(it) }.contains("Aluno: Aluno Teste"))
        // Asking for the other student's assessment in a report is answered with 400.
        assertEquals(400, ApiFactory.avaliacaoService.generateReport(token, RelAvaliacaoModel(listRels = listOf("compCorp")), arrayOf(othersId)).execute().code())

        // The header's avatar is the student's own; another student's assessments and avatar are refused.
        assertEquals(png, ApiFactory.alunoService.getAvatar(token, rec.d, rec.v).execute().body()!!["b"])
        assertEquals(400, ApiFactory.alunoService.getAvatar(token, other.d, other.v).execute().code())
        // The other student's assessment list and single assessment are answered with 404, even
        // when the matching v value is given.
        assertEquals(404, ApiFactory.avaliacaoService.listAvaliacoesAluno(token, other.d, other.v).execute().code())
        assertEquals(404, ApiFactory.avaliacaoService.getAvaliacao(token, othersId.toString(), "v2024-05-05").execute().code())
    }

    @Test
    fun studentsWorkoutsListComesFromTheLocalCacheOnceSynced() {
        val rec = studentOf("t-off@test.example", "a-off@test.example")
        StudentArea.addWorkout(store, rec, "Treino Off", "", arrayOf("Agachamento", null, "10/40"))
        val activity = studentHome("a-off@test.example", "t-off@test.example")
        // Waits until the sync has stored the workout locally before the server copy is removed.
        assertTrue(until { TreinoService.newInstance().listAll(rec.id).isNotEmpty() })
        LoadingUtil.close()
        // The server forgets it: what the list shows is the synced copy.
        store.docs("treino").removeIf { it.json.get("alunoRef").asLong == rec.id }
        activity.findViewById<Button>(R.id.btTreinos).performClick()
        assertEquals(R.id.lista_treinos_aluno_fragment, activity.findNavController(R.id.nav_host_fragment).currentDestination?.id)
        // The list must still show the workout, so it comes from the local cache rather than the
        // server.
        assertTrue(until { texts(activity.window.decorView).contains("Treino Off") })
    }
}
