/*
 * Drives each assessment section screen through a Robolectric MainActivity and checks the result
 * against the store of the in-process test server. Each test first writes a token and a user type
 * into SessionStore and only then builds the activity, so the activity starts logged in. It then
 * opens a section through the navigation controller with the same Bundle the hub builds, types
 * into fields and fires menu items by id. Finally it reads back the rendered fields and the
 * documents the server kept. Dialogs and toasts are found through Robolectric shadows. Steps that
 * wait on a reply poll with until instead of reading once.
 */
package com.cyteto.avaliacaofisica.ui.avaliacao

import testsupport.until
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.NumberPicker
import android.widget.RadioButton
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import app.api.ApiFactory
import app.common.SessionStore
import app.dialog2.LoadingHolder
import app.repository.AvaliacaoDao
import com.cyteto.avaliacaofisica.MainActivity
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.AvaliacaoModel
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import testsupport.Host
import testsupport.TestServer

/** The assessment sections, opened as the hub opens them, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class AssessmentSectionsTest {
    /**
     * This is a getter, so the store is looked up on each use and follows the server that
     * TestServer.start set up in setUp. A value captured when the class was built would not.
     */
    private val store get() = TestServer.server.store()
    /**
     * The anamnese test replaces this with the id of the assessment it saves. The other tests keep
     * 501 with no server assessment behind it. Both args and saved read this field, so the
     * sections and the lookups always agree on the id.
     */
    private var avaliacaoId = 501L

    @Before
    fun setUp() {
        // On any other CPU architecture assumeTrue marks every test here as skipped rather than
        // failed.
        assumeTrue(System.getProperty("os.arch") in setOf("amd64", "x86_64"))
        TestServer.start()
        Host.newProcess()
    }


    /**
     * Flattens a view tree depth first, parent before children. This lets dialog texts and buttons
     * be found without knowing the dialog's layout ids.
     */
    private fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    /**
     * Only dialogs still showing are searched, because getShownDialogs keeps every dialog shown
     * during the test. Without the filter, text from an earlier dialog would still match.
     */
    private fun dialogTexts(): String = ShadowDialog.getShownDialogs().filter { it.isShowing }
        .flatMap { all(it.window!!.decorView) }.filterIsInstance<TextView>().joinToString("|") { it.text }

    /**
     * Clicks the last matching TextView, so if stacked dialogs share a label such as OK, the most
     * recently added one gets the click. It throws if no showing dialog has that label.
     */
    private fun clickDialog(label: String) {
        ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { all(it.window!!.decorView) }
            .last { it is TextView && it.text.toString() == label }.performClick()
        // Runs the queued main-thread work, so the click's listener and any dismiss have taken
        // effect before the caller checks anything.
        ShadowLooper.idleMainLooper()
    }

    /** The arguments AvaliacaoFragment passes to every section (sexo and dates to some). */
    private fun args() = Bundle().apply {
        // This is the id as text plus its "v" value. It has the same form as the v property the
        // anamnese test writes onto its assessment, which is "v" followed by the id.
        putStringArray("idAvaliacaoEncripty", arrayOf(avaliacaoId.toString(), "v$avaliacaoId"))
        putLong("idAvaliacao", avaliacaoId)
        putString("sexo", "M")
        putString("dataNasc", "1990-01-01")
        // These feed the live calculations checked later. A man born 1990-01-01 and assessed
        // 2025-01-01 is 35, which selects the men 30-39 rows of the tables.
        putString("dataAval", "2025-01-01")
    }

    /** A trainer logged in on this device (the student's side starts at their home: StudentSideTest). */
    private fun login(tipo: String, email: String = "u${System.nanoTime()}@test.example"): AppCompatActivity {
        // The nanoTime default gives each call a different email, so repeated logins never collide
        // in the store.
        val user = store.addUser(tipo, email, "senha1", "Usuário")
        val session = SessionStore.getInstance(org.robolectric.RuntimeEnvironment.getApplication())
        // The first token from issueTokens goes into the session before the activity is built.
        // That is what makes MainActivity open already logged in.
        session.token = store.issueTokens(user)[0]
        session.type = tipo
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** Opens a section as the hub does and waits for its load. */
    private fun open(activity: AppCompatActivity, destination: Int): Fragment {
        // This runs before navigating because the wait at the end of this method only ends once no
        // dialog is showing.
        LoadingHolder.hide(true)
        activity.findNavController(R.id.nav_host_fragment).navigate(destination, args())
        ShadowLooper.idleMainLooper()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        // The section is the nav host's primary navigation fragment. Both !! fail the test at once
        // if navigation produced none.
        val fragment = host.childFragmentManager.primaryNavigationFragment!!
        // The section keeps a dialog up while it loads. Waiting for none to show means the fields
        // read next hold the loaded values.
        until { ShadowDialog.getShownDialogs().none { it.isShowing } }
        return fragment
    }

    /**
     * Section fields are TextInputLayouts, and this returns the EditText inside one. It fails if
     * the id is not such a layout with an edit text.
     */
    private fun Fragment.input(id: Int): EditText = requireView().findViewById<TextInputLayout>(id).editText!!
    private fun Fragment.text(id: Int): String = input(id).text.toString()
    /**
     * Calls the fragment's menu handler directly with a fake item, as a toolbar tap would, then
     * drains the main looper.
     */
    private fun Fragment.menu(id: Int) { onOptionsItemSelected(RoboMenuItem(id)); ShadowLooper.idleMainLooper() }
    /**
     * Calls the focus listener with hasFocus false, as leaving the field would. The vo2max and
     * neuromotor tests use this to trigger results that are worked out on blur.
     */
    private fun Fragment.leave(id: Int) { input(id).onFocusChangeListener.onFocusChange(input(id), false) }
    /**
     * Returns the JSON of the first document of that kind whose avaliacao.id equals avaliacaoId,
     * or null if there is none.
     */
    private fun saved(kind: String) = store.docs(kind).firstOrNull { it.json.getAsJsonObject("avaliacao")["id"].asLong == avaliacaoId }?.json

    private fun toastAfter(action: () -> Unit): String? {
        // The reset comes first, so a toast left from an earlier step is not taken as this
        // action's reply.
        ShadowToast.reset()
        action()
        // The poll's result is ignored. If no toast appears, null is returned and the caller's
        // assertEquals fails.
        until { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun trainerFillsSavesSendsAndDeletesTheAnamnese() {
        val trainer = "t${System.nanoTime()}@test.example"
        val main = login("P", trainer)
        // an assessment of the trainer's student, as the app saves it
        val email = "a${System.nanoTime()}@test.example"
        store.addUser("A", email, "senha1", "Aluna")
        // Links the student to the trainer. The returned record supplies the id stored in the
        // assessment, and the d and v values the count request needs further down.
        val aluno = store.link(trainer, email)
        // Saves the assessment as the trainer, then adds v as "v" plus the new id. That makes the
        // pair sent by args match this document, and saved then finds the sections' documents by
        // this id.
        avaliacaoId = store.save("avaliacao", trainer, JsonObject().apply { addProperty("alunoId", aluno.id) })
            .also { it.json.addProperty("v", "v${it.id}") }.id
        var f = open(main, R.id.anamnese_fragment)
        f.requireView().findViewById<CheckBox>(R.id.checkPerdaPeso).isChecked = true
        // a number too long for the field stops the save with a message, the form stays open
        f.input(R.id.inputVezesSemanal).setText("99999999999")
        assertEquals("Informe um número válido.", toastAfter { f.menu(R.id.menuSalvar) })
        // The refused save sent nothing, so the server holds no anamnese for this assessment.
        assertNull(saved("anamnese"))
        f.input(R.id.inputVezesSemanal).setText("3")
        f.requireView().findViewById<RadioButton>(R.id.radioParq2).isChecked = true
        assertEquals("Anamnese salva com sucesso", toastAfter { f.menu(R.id.menuSalvar) })
        // The typed text reaches the server as the number 3 under vezesPorsemanal.
        assertEquals(3, saved("anamnese")!!["vezesPorsemanal"].asInt)

        // Reopening loads from the server again, so the two ticks below prove that the save path
        // and the load path agree.
        f = open(main, R.id.anamnese_fragment)
        assertTrue(f.requireView().findViewById<CheckBox>(R.id.checkPerdaPeso).isChecked)
        assertTrue(f.requireView().findViewById<RadioButton>(R.id.radioParq2).isChecked)
        f.menu(R.id.menuEnviar)
        // Sending asks for confirmation first, and Sim confirms it.
        clickDialog("Sim")
        assertTrue(until { dialogTexts().contains("Foi enviado um email para o aluno") })
        // The server records the last outgoing message, which must be an email to the student's
        // own address.
        assertEquals("email" to email, store.lastSent()!!.let { it.channel() to it.to() })
        clickDialog("OK")
        // the student's home now finds it pending
        val asStudent = "Bearer " + store.issueTokens(store.user(email))[0]
        // The count comes back as the text "1" under the key count.
        assertEquals("1", ApiFactory.avaliacaoService.countAnamnese(asStudent, aluno.d, aluno.v).execute().body()!!["count"])

        f = open(main, R.id.anamnese_fragment)
        f.menu(R.id.menuExcluir)
        // Deleting also asks first. The document goes away asynchronously, hence the poll.
        clickDialog("Sim")
        assertTrue(until { saved("anamnese") == null })
    }

    @Test
    fun bodyCompositionComputesLiveChecksInputsSavesLoadsAndDeletes() {
        val main = login("P")
        // Seeds the device record of the assessment with the same id pair. Without it there would
        // be no local record for the save to update with peso, altura and percentualGordura.
        AvaliacaoDao.create().save(AvaliacaoModel(id = avaliacaoId, idEncrypt = arrayOf("$avaliacaoId", "v$avaliacaoId")))
        var f = open(main, R.id.composicao_fragment)
        // Pollock 7 is selected before the user touches anything.
        assertTrue(f.requireView().findViewById<RadioButton>(R.id.rbPollock7).isChecked)
        assertTrue(until { f.text(R.id.tilMetaCorporal) == "16,00" }) // men 30-39

        // Pollock 7 folds, man of 35: sum 110 mm, density 1.060717, Siri 16.67 %.
        f.input(R.id.tilPeso).setText("80")
        f.input(R.id.tilAltura).setText("1,80")
        for ((id, mm) in listOf(R.id.tilPsubescapular to "15", R.id.tilPtricipital to "12", R.id.tilPpeitoral to "10",
                R.id.tilPaxilarmedia to "14", R.id.tilPsupra to "18", R.id.tilPabdomen to "25", R.id.tilPcoxa to "16")) {
            f.input(id).setText(mm)
        }
        assertTrue(until { f.text(R.id.tilResultadoPercentualGordura) == "16,67" })
        // Worked from 80 kg and 16.67 %: fat weight 80 × 0.1667 = 13.33, lean weight 80 − 13.33 =
        // 66.67, ideal weight 66.67 / (1 − 0.16) = 79.37, and BMI 80 / 1.80² = 24.69. All results
        // show a comma as the decimal separator.
        assertEquals(listOf("13,33", "66,67", "16,00", "79,37", "24,69"), listOf(R.id.tilResultadoPesoGordo,
            R.id.tilResultadoPesoMagro, R.id.tilResultadoGorduraIdeal, R.id.tilResultadoPesoIdeal, R.id.tilResultadoIMC).map { f.text(it) })

        // 400 kg, and after it a height of 3,5 m, are each refused with a dialog rather than a
        // toast. Neither attempt reaches the server.
        f.input(R.id.tilPeso).setText("400")
        f.menu(R.id.menuSalvar)
        assertTrue(dialogTexts().contains("Valor muito alto para o peso"))
        clickDialog("OK")
        f.input(R.id.tilPeso).setText("80")
        f.input(R.id.tilAltura).setText("3,5")
        f.menu(R.id.menuSalvar)
        assertTrue(dialogTexts().contains("Valor muito alto para a altura"))
        clickDialog("OK")
        assertNull(saved("composicao"))

        f.input(R.id.tilAltura).setText("1,80")
        // Waits for the live results to settle on the valid height before saving, though the
        // outcome of the wait is not asserted.
        until { f.text(R.id.tilResultadoIMC) == "24,69" }
        assertEquals("Composição corporal salva com sucesso", toastAfter { f.menu(R.id.menuSalvar) })
        // The preselected protocol is stored as the number 1.
        assertEquals(1, saved("composicao")!!["protocolo"].asInt)
        val local = AvaliacaoDao.create().findById(avaliacaoId)!!
        // The device record keeps weight and height as typed, comma included, along with the
        // computed fat percentage.
        assertEquals(listOf("80", "1,80", "16,67"), listOf(local.peso, local.altura, local.percentualGordura))

        f = open(main, R.id.composicao_fragment)
        // The fold typed before saving comes back on reload.
        assertEquals("25", f.text(R.id.tilPabdomen))
        // A point as the decimal separator, as numeric keyboards type it, reads as the decimal.
        f.input(R.id.tilPeso).setText("80.5")
        f.input(R.id.tilAltura).setText("1.80")
        // The point form saves with the same success toast as the comma form.
        assertEquals("Composição corporal salva com sucesso", toastAfter { f.menu(R.id.menuSalvar) })
        f = open(main, R.id.composicao_fragment)
        f.menu(R.id.menuExcluir)
        clickDialog("Sim")
        assertTrue(until { saved("composicao") == null })
    }

    @Test
    fun perimetersCheckDiametersSaveLoadAndDelete() {
        val main = login("P")
        // No assessment document is created here. The section's save still carries avaliacao.id
        // from the arguments, and that is what saved matches on.
        var f = open(main, R.id.perimetros_fragment)
        f.input(R.id.inputCintura).setText("82,5")
        // A wrist diameter of 25 is refused with a dialog that names the field, while 5,6 below
        // passes.
        f.input(R.id.inputDiametroPunho).setText("25")
        f.menu(R.id.menuSalvar)
        assertTrue(dialogTexts().contains("diâmentro punho"))
        clickDialog("OK")
        assertNull(saved("perimetros"))

        f.input(R.id.inputDiametroPunho).setText("5,6")
        f.menu(R.id.menuSalvar)
        assertTrue(until { saved("perimetros") != null })
        // The waist is stored as the typed string, with its comma kept.
        assertEquals("82,5", saved("perimetros")!!["cintura"].asString)

        f = open(main, R.id.perimetros_fragment)
        assertEquals("5,6", f.text(R.id.inputDiametroPunho))
        f.input(R.id.inputDiametroPunho).setText("5.6") // the decimal point of numeric keyboards
        f.menu(R.id.menuSalvar)
        // The point form is stored exactly as typed, not turned into a comma.
        assertTrue(until { saved("perimetros")!!["diametroPunho"].asString == "5.6" })
        f = open(main, R.id.perimetros_fragment)
        f.menu(R.id.menuExcluir)
        clickDialog("Sim")
        assertTrue(until { saved("perimetros") == null })
    }

    /** Picks minutes and seconds in the time picker the field opens. */
    private fun pickTime(f: Fragment, field: Int, min: Int, sec: Int) {
        // Clicking the field opens a dialog whose first two NumberPickers are minutes and then
        // seconds. OK writes them into the field as mm:ss.
        f.input(field).performClick()
        ShadowLooper.idleMainLooper()
        val pickers = ShadowDialog.getShownDialogs().last { it.isShowing }.window!!.decorView.let(::all).filterIsInstance<NumberPicker>()
        pickers[0].value = min
        pickers[1].value = sec
        clickDialog("OK")
    }

    @Test
    fun vo2maxComputesTheThreeTestsSavesAndDeletes() {
        val main = login("P")
        var f = open(main, R.id.vo2_max_fragment)
        // Cooper 12 min, man of 35, active table: (2800 - 504.9) / 44.73 = 51.31; Bruce 69.7 - 0.612 * 35 = 48.28.
        f.input(R.id.distanciaCooper12min).setText("2800")
        f.leave(R.id.distanciaCooper12min)
        assertTrue(until { f.text(R.id.classificacaoCooper12min) == "Excelente" })
        // MET is the obtained VO2 divided by 3.5: 51.31 / 3.5 = 14.66. The FAI is (48.28 − 51.31)
        // / 48.28 × 100 = −6.28, and it is negative because the obtained value beats the predicted
        // one.
        assertEquals(listOf("51,31", "48,28", "14,66", "-6,28"), listOf(R.id.vo2MaxObtidoCooper12min,
            R.id.vo2MaxPrevistoCooper12min, R.id.metCooper12min, R.id.faiCooper12min).map { f.text(it) })

        pickTime(f, R.id.tempoCooper2400, 10, 30) // 483 / 10.5 + 3.5 = 49.50
        assertEquals("10:30", f.text(R.id.tempoCooper2400))
        assertTrue(until { f.text(R.id.vo2MaxObtidoCooper2400) == "49,50" })

        f.input(R.id.frequenciaCaminhada1Milha).setText("120")
        f.input(R.id.peso).setText("70")
        pickTime(f, R.id.tempoCaminhada1Milha, 15, 0) // Rockport: 45.98, AHA men 30-39 "Boa"
        assertTrue(until { f.text(R.id.vo2MaxObtidoCaminhada1Milha) == "45,98" })
        assertEquals("Boa", f.text(R.id.classificacaoCaminhada1Milha))

        f.menu(R.id.menuSalvar)
        assertTrue(until { saved("vo2max") != null })
        // The picked time is stored as the text "10:30", not as a count of seconds.
        assertEquals("10:30", saved("vo2max")!!["tempoCooper2400"].asString)
        f = open(main, R.id.vo2_max_fragment)
        // The distance typed before saving comes back when the section loads again.
        assertEquals("2800", f.text(R.id.distanciaCooper12min))
        f.menu(R.id.menuExcluir)
        clickDialog("Sim")
        assertTrue(until { saved("vo2max") == null })
    }

    @Test
    fun neuromotorClassifiesEachTestAndFlexitesteSavesAndDeletes() {
        val main = login("P")
        var f = open(main, R.id.neuromotor_fragment)
        // Each entry is followed by leave because the classifications are only filled in when the
        // field loses focus.
        f.input(R.id.iptAlcanceMaximo).setText("30")
        f.leave(R.id.iptAlcanceMaximo)
        f.input(R.id.iptFlexaoAbdominal).setText("30")
        f.leave(R.id.iptFlexaoAbdominal)
        f.input(R.id.iptFlexaoBraco).setText("25")
        f.leave(R.id.iptFlexaoBraco)
        // Man of 35: Wells 30 cm "Média" (CSTF), sit-ups 30 "Média" (Pollock), push-ups 25 "Acima da média" (CSTF).
        val classes = listOf(R.id.iptClassificacaoAlcance, R.id.iptClassificacaoFlexaoAbdominal, R.id.iptClassificacaoFlexaoBraco)
        assertTrue(until { classes.none { f.text(it).isEmpty() } })
        assertEquals(listOf("Média", "Média", "Acima da média"), classes.map { f.text(it) })

        for (id in listOf(R.id.spinnerFlexaoQuadril, R.id.spinnerExtensaoQuadril, R.id.spinnerAbducaoQuadril, R.id.spinnerFlexaoTronco,
                R.id.spinnerAducaoPosteriorOmbro, R.id.spinnerExtensaoAducaoPosteriorOmbro, R.id.spinnerExtensaoPosteriorOmbro,
                R.id.spinnerFlexaoLateralTronco)) {
            // Sets position 2 on each of the eight flexitest spinners. The total is 8 × 2 = 16,
            // and the saved value of 2 below confirms that position 2 counts as 2.
            f.requireView().findViewById<Spinner>(id).setSelection(2)
        }
        assertTrue(until { f.text(R.id.iptTotalFlexiteste) == "16" && f.text(R.id.iptClassificacaoFlexiteste) == "Média negativa" })

        f.menu(R.id.menuSalvar)
        assertTrue(until { saved("neuromotor") != null })
        // Each spinner's value is saved as a number under its own key.
        assertEquals(2, saved("neuromotor")!!["flexaoTroncoFlexiteste"].asInt)
        f = open(main, R.id.neuromotor_fragment)
        assertEquals("25", f.text(R.id.iptFlexaoBraco))
        f.menu(R.id.menuExcluir)
        clickDialog("Sim")
        assertTrue(until { saved("neuromotor") == null })
    }
}
