/*
 * Takes a trainer through the assessment screens of MainActivity under Robolectric: student lists
 * with totals, one student's assessments and the report selection, and creating, editing and
 * deleting an assessment. setUp starts the test server, registers a trainer and writes the session
 * before the activity is built, so each test starts logged in. Helpers then put students and
 * assessments straight into the server store. Screens a test only navigates to are replaced with
 * plain Fragments through plain, so the assertions check the destination id and the back stack
 * arguments rather than the next screen's behaviour.
 */
package com.cyteto.avaliacaofisica.ui.avaliacao

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.common.SessionStore
import app.dialog2.LoadingHolder
import app.repository.AlunoDao
import app.repository.AvaliacaoDao
import com.cyteto.avaliacaofisica.MainActivity
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.AlunoModel
import com.google.gson.JsonObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.server.Store
import testsupport.Host
import testsupport.TestServer
import testsupport.TrainerUi.search

@RunWith(RobolectricTestRunner::class)
class AvaliacaoTest {
    /**
     * These three are set in setUp before each test, and each test gets a fresh trainer and
     * activity.
     */
    private lateinit var store: Store
    private lateinit var trainer: String
    private lateinit var main: MainActivity
    /**
     * This is looked up from main each time, so it always uses the current activity's controller.
     */
    private val nav: NavController get() = main.findNavController(R.id.nav_host_fragment)

    @Before
    fun setUp() {
        assumeTrue(System.getProperty("os.arch") in setOf("amd64", "x86_64"))
        store = TestServer.start().store()
        Host.newProcess()
        // nanoTime keeps the trainer's email unique, so docs can filter by owner without picking
        // up other tests' documents.
        trainer = "personal${System.nanoTime()}@avaliacao.example"
        val session = SessionStore.getInstance(RuntimeEnvironment.getApplication())
        session.token = store.issueTokens(store.addUser("P", trainer, "x", "Personal"))[0]
        session.type = "P"
        // The session gets the email as well as the token and type, all before the activity is
        // built.
        session.email = trainer
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        LoadingHolder.hide(true)
    }

    private fun until(check: () -> Boolean) {
        // Wraps the shared helper with a limit of 150 and throws when the condition is never
        // reached. A stalled wait therefore fails the test at this call rather than at a later
        // assertion.
        if (!testsupport.until(150, check)) throw AssertionError("condition not reached")
    }

    private fun student(nome: String): Store.Student {
        val email = "${nome.lowercase()}${System.nanoTime()}@avaliacao.example"
        store.addUser("A", email, "x", nome)
        // Links the student to the trainer and stores sex M and the birth date in the link's data.
        // The hub later passes these on to some sections as sexo and dataNasc.
        return store.link(trainer, email).apply { data.addProperty("sexo", "M"); data.addProperty("dataNascimento", "1990-05-20") }
    }

    /** An assessment as the server keeps it; returns its id pair. */
    private fun assessment(s: Store.Student, data: String, gordura: String? = null): Array<String> {
        // Builds the document the way the server keeps it, with a unique v, the date, a lastUpdate
        // at 10:00 that day, and fixed weight and height.
        val json = JsonObject().apply {
            addProperty("alunoId", s.id); addProperty("v", "v${System.nanoTime()}"); addProperty("data", data)
            addProperty("lastUpdate", "$data 10:00:00"); addProperty("percentualGordura", gordura)
            addProperty("peso", "80"); addProperty("altura", "1.80"); addProperty("liberarAnamnese", false)
        }
        val doc = store.save("avaliacao", trainer, json)
        // Returns the server id as text plus v. This is the pair the screens take as idAvaliacao
        // or idAvaliacaoEncripty.
        return arrayOf(doc.id.toString(), json.get("v").asString)
    }

    /**
     * Limited to this trainer's documents so that counts and removals ignore anything else in the
     * store.
     */
    private fun docs() = store.docs("avaliacao").filter { it.owner == trainer }

    /**
     * Unlike the section test's open, this does not wait for dialogs to close, so callers poll for
     * the loaded state themselves.
     */
    private fun open(destination: Int, args: Bundle): Fragment {
        nav.navigate(destination, args)
        ShadowLooper.idleMainLooper()
        return current()
    }

    private fun current(): Fragment =
        (main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment!!

    /** Other screens are opened as plain fragments: the test checks where and with what. */
    private fun plain(vararg ids: Int) = ids.forEach { (nav.graph.findNode(it) as FragmentNavigator.Destination).className = Fragment::class.java.name }

    /**
     * EditText, Button and CheckBox all extend TextView, so their text is collected too.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun dialogTexts(): String =
        ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { texts(it.window!!.decorView) }.joinToString("|")

    /**
     * Dismisses every dialog shown so far in the test, including ones already closed.
     */
    private fun closeDialogs() = ShadowDialog.getShownDialogs().forEach { it.dismiss() }

    @Test
    fun studentsForAssessmentsShowTheirTotalsAndOpenListOrNewAssessment() {
        val ana = student("Ana")
        val bruno = student("Bruno")
        // One student has no assessment and the other has one, so the list shows the totals 0 and
        // 1.
        assessment(bruno, "2024-01-10")
        open(R.id.nav_avaliacoes, Bundle())
        // The list sits inside a veil frame, and the RecyclerView is taken from it.
        val list = current().requireView().findViewById<com.skydoves.androidveil.VeilRecyclerFrameView>(R.id.main_recycler).getRecyclerView()
        until { texts(list).containsAll(listOf("Ana", "Bruno", "Total de Avaliações: 0", "Total de Avaliações: 1")) }
        // Only looks at rows currently laid out. first throws if no visible row contains the name.
        fun row(name: String) = (0 until list.childCount).map { list.getChildAt(it) }.first { name in texts(it) }

        plain(R.id.lista_avaliacoes_aluno_fragment)
        row("Bruno").performClick()
        assertEquals(R.id.lista_avaliacoes_aluno_fragment, nav.currentDestination!!.id)
        // The list passes the student's d and v pair under idAlunoEncrypt.
        assertArrayEquals(arrayOf(bruno.d, bruno.v), nav.currentBackStackEntry!!.arguments!!.getStringArray("idAlunoEncrypt"))
        nav.popBackStack()
        ShadowLooper.idleMainLooper()

        // In this list a click starts a new assessment, so the assessment screen is made plain
        // before the click.
        plain(R.id.avaliacao_fragment)
        val list2 = current().requireView().findViewById<com.skydoves.androidveil.VeilRecyclerFrameView>(R.id.main_recycler).getRecyclerView()
        // Waits for the list to reload after going back, before searching.
        until { "Total de Avaliações: 0" in texts(list2) }
        // The query narrows the list until only the name containing it remains.
        search(main, "an")
        until { "Ana" in texts(list2) && "Bruno" !in texts(list2) }
        (0 until list2.childCount).map { list2.getChildAt(it) }.first { "Ana" in texts(it) }.performClick()
        assertEquals(R.id.avaliacao_fragment, nav.currentDestination!!.id)
        // The new assessment screen receives the student's numeric id under idAluno.
        assertEquals(ana.id, nav.currentBackStackEntry!!.arguments!!.getLong("idAluno"))
    }

    @Test
    fun oneStudentsAssessmentsOpenAndReportTheCheckedOnes() {
        val carla = student("Carla")
        val older = assessment(carla, "2024-01-10", "18.5")
        val newest = assessment(carla, "2024-03-02", "17.9")
        val screen = open(R.id.lista_avaliacoes_aluno_fragment, Bundle().apply { putStringArray("idAlunoEncrypt", arrayOf(carla.d, carla.v)) })
        val rows = screen.requireView().findViewById<RecyclerView>(R.id.rvAvaliacoes)
        // Dates show as dd/MM/yyyy, and weight and height carry units. Both assessments appear,
        // the newest with its 17.9 %.
        until { texts(rows).containsAll(listOf("Carla", "Masculino", "02/03/2024", "17.9 %", "80 kg", "1.80 m", "10/01/2024")) }
        // The age depends on today's date, so only its suffix is checked.
        assertTrue(texts(rows).any { it.endsWith(" Anos") })

        plain(R.id.rel_avaliacao_fragment)
        screen.requireView().findViewById<View>(R.id.btRelatorioAvaliacoes).performClick()
        ShadowLooper.idleMainLooper()
        // Asking for a report with nothing ticked shows a dialog and does not navigate.
        assertTrue(dialogTexts().contains("Selecione ao menos uma avaliação"))
        closeDialogs()
        // Child 0 is not an assessment row. Child 1 is the newest assessment, as the selected id
        // asserted below shows.
        rows.getChildAt(1).findViewById<CheckBox>(R.id.ckAvaliacao).performClick()
        screen.requireView().findViewById<View>(R.id.btRelatorioAvaliacoes).performClick()
        assertEquals(R.id.rel_avaliacao_fragment, nav.currentDestination!!.id)
        val args = nav.currentBackStackEntry!!.arguments!!
        // Only the ticked assessment's id is passed, as a long array.
        assertArrayEquals(longArrayOf(newest[0].toLong()), args.getLongArray("idsSelectetd"))
        assertEquals(carla.email, args.getString("email"))

        // The device store keeps the list as loaded: one removed on the server goes from it on the next load.
        docs().first { it.id == older[0].toLong() }.let { store.docs("avaliacao").remove(it) }
        ShadowLooper.idleMainLooper()
        nav.popBackStack()
        ShadowLooper.idleMainLooper()
        val again = current().requireView().findViewById<RecyclerView>(R.id.rvAvaliacoes)
        until { "02/03/2024" in texts(again) && "10/01/2024" !in texts(again) }
        // The device store now holds only the newest assessment for this student.
        assertEquals(listOf(newest[0].toLong()), AvaliacaoDao.create().findByAlunoId(carla.id).map { it.id })
        again.getChildAt(1).performClick()
        assertEquals(R.id.avaliacao_fragment, nav.currentDestination!!.id)
        // The full id pair reaches the hub under idAvaliacao.
        assertArrayEquals(newest, nav.currentBackStackEntry!!.arguments!!.getStringArray("idAvaliacao"))

        // Its body composition saves, and the saved reply updates the stored assessment.
        until { current().requireView().findViewById<EditText>(R.id.etDateAvaliacao).text.toString() == "02/03/2024" }
        LoadingHolder.hide(true)
        current().requireView().findViewById<View>(R.id.buComposicao).performClick()
        ShadowLooper.idleMainLooper()
        val composicao = current()
        until { ShadowDialog.getShownDialogs().none { it.isShowing } }
        composicao.requireView().findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.tilPeso).editText!!.setText("79")
        composicao.onOptionsItemSelected(RoboMenuItem(R.id.menuSalvar))
        until { ShadowToast.getTextOfLatestToast() == "Composição corporal salva com sucesso" }
        // No device record was seeded here. The stored weight of 79 comes from the loaded
        // assessment updated by the saved reply.
        assertEquals("79", AvaliacaoDao.create().findById(newest[0].toLong())!!.peso)

        // A ticked row still shows its tick after scrolling off screen and back.
        val dora = student("Dora")
        (1..15).forEach { assessment(dora, "2023-01-%02d".format(it)) }
        val long = open(R.id.lista_avaliacoes_aluno_fragment, Bundle().apply { putStringArray("idAlunoEncrypt", arrayOf(dora.d, dora.v)) })
        val list = long.requireView().findViewById<RecyclerView>(R.id.rvAvaliacoes)
        // The newest date appearing means the list has loaded.
        until { "15/01/2023" in texts(list) }
        list.getChildAt(1).findViewById<CheckBox>(R.id.ckAvaliacao).performClick()
        // Scrolling to the end and back makes the list rebind the first rows, so the tick must
        // come from state the adapter keeps, not from the old view.
        list.scrollToPosition(list.adapter!!.itemCount - 1); ShadowLooper.idleMainLooper()
        list.scrollToPosition(0); ShadowLooper.idleMainLooper()
        assertTrue(list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<CheckBox>(R.id.ckAvaliacao).isChecked)
    }

    @Test
    fun newAssessmentChecksItsDatesThenSavesAndShowsTheSections() {
        val davi = student("Davi")
        // The local student starts with a total of 0, so the increment after saving shows up as 1.
        AlunoDao.create().save(AlunoModel(id = davi.id, nome = "Davi", idEncrypt = arrayOf(davi.d, davi.v), totalAvaliacoes = 0))
        val screen = open(R.id.avaliacao_fragment, Bundle().apply { putStringArray("idAlunoEncrypt", arrayOf(davi.d, davi.v)) })
        val view = screen.requireView()
        until { view.findViewById<EditText>(R.id.etNome).text.toString() == "Davi" }
        LoadingHolder.hide(true)
        val date = view.findViewById<EditText>(R.id.etDateAvaliacao)
        val redate = view.findViewById<EditText>(R.id.etDateReavaliacao)
        // Each attempt sets both dates, presses start, checks the dialog text (and prints it if
        // the check fails), then clears all dialogs.
        fun attempt(d: String, r: String, expected: String) {
            date.setText(d); redate.setText(r)
            view.findViewById<View>(R.id.bAvaliacao).performClick()
            ShadowLooper.idleMainLooper()
            assertTrue(dialogTexts(), dialogTexts().contains(expected))
            closeDialogs()
        }
        attempt("", "", "É obrigatório informar a data da avaliação.")
        attempt("1/2/24", "", "Dever ser no formato dd/mm/aaaa")
        attempt("31/12/1899", "", "Dever ser superior a 01/01/1900")
        attempt("15/03/2024", "1/2/24", "Data da reavaliação no formato inválido")
        attempt("15/03/2024", "01/01/1800", "Data da reavaliação inválida. Dever ser superior a 01/01/1900")
        // None of the refused attempts created a document.
        assertEquals(0, docs().size)

        date.setText("15/03/2024"); redate.setText("15/06/2024")
        view.findViewById<View>(R.id.bAvaliacao).performClick()
        until { docs().size == 1 }
        until { view.findViewById<View>(R.id.buAnamnese).visibility == View.VISIBLE }
        assertEquals("2024-03-15", docs()[0].json.get("data").asString)
        // Dates typed as dd/MM/yyyy are stored as yyyy-MM-dd.
        assertEquals("2024-06-15", docs()[0].json.get("dataReavaliacao").asString)
        assertEquals("Avaliação iniciada com sucesso. Preencha o restante da avaliação", ShadowToast.getTextOfLatestToast())
        // Once the assessment has started, the start button is hidden and the section buttons
        // show.
        assertEquals(View.GONE, view.findViewById<View>(R.id.bAvaliacao).visibility)
        assertEquals(1L, AlunoDao.create().findById(davi.id)!!.totalAvaliacoes)
    }

    @Test
    fun existingAssessmentOpensEachSectionWithItsArgumentsAndSavesEdits() {
        val eva = student("Eva")
        val keys = assessment(eva, "2024-01-10")
        // An existing assessment is opened with its id pair instead of the student's.
        val screen = open(R.id.avaliacao_fragment, Bundle().apply { putStringArray("idAvaliacao", keys) })
        until { screen.requireView().findViewById<EditText>(R.id.etDateAvaliacao).text.toString() == "10/01/2024" }
        assertEquals("Eva", screen.requireView().findViewById<EditText>(R.id.etNome).text.toString())
        LoadingHolder.hide(true)

        val sections = listOf(
            R.id.buAnamnese to R.id.anamnese_fragment, R.id.buComposicao to R.id.composicao_fragment,
            R.id.buPerimetros to R.id.perimetros_fragment, R.id.buVo2Max to R.id.vo2_max_fragment,
            R.id.buNeuromotor to R.id.neuromotor_fragment, R.id.buFotos to R.id.fotos_fragment,
            R.id.buPostural to R.id.postural_fragment
        )
        // All seven sections are made plain before the loop, so every click lands on an empty
        // Fragment.
        plain(*sections.map { it.second }.toIntArray())
        for ((button, destination) in sections) {
            current().requireView().findViewById<View>(button).performClick()
            assertEquals(destination, nav.currentDestination!!.id)
            val args = nav.currentBackStackEntry!!.arguments!!
            assertArrayEquals(keys, args.getStringArray("idAvaliacaoEncripty"))
            assertEquals(keys[0].toLong(), args.getLong("idAvaliacao"))
            // Only composition, VO2max and neuromotor also receive sex, birth date and assessment
            // date, the values that feed their live calculations.
            if (destination in setOf(R.id.composicao_fragment, R.id.vo2_max_fragment, R.id.neuromotor_fragment)) {
                assertEquals("M", args.getString("sexo"))
                assertEquals("1990-05-20", args.getString("dataNasc"))
                assertEquals("2024-01-10", args.getString("dataAval"))
            }
            // Going back returns to the hub, so the next button can be found on the current
            // fragment.
            nav.popBackStack()
            ShadowLooper.idleMainLooper()
        }

        val hub = current()
        hub.requireView().findViewById<EditText>(R.id.etDateAvaliacao).setText("11/01/2024")
        hub.onOptionsItemSelected(RoboMenuItem(R.id.menuSalvar))
        until { docs()[0].json.get("data").asString == "2024-01-11" }
        // After saving, the screen leaves on its own.
        until { nav.currentDestination!!.id != R.id.avaliacao_fragment }
        assertEquals("Avaliação salva com sucesso", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun deletingAnAssessmentAsksThenUpdatesServerAndDevice() {
        val fabio = student("Fabio")
        val keys = assessment(fabio, "2024-02-01")
        AlunoDao.create().save(AlunoModel(id = fabio.id, nome = "Fabio", idEncrypt = arrayOf(fabio.d, fabio.v), totalAvaliacoes = 1))
        val session = SessionStore.getInstance(main)
        // The session total starts at 1, so the decrease after deleting can be seen.
        session.totalEvaluations = 1
        val screen = open(R.id.avaliacao_fragment, Bundle().apply { putStringArray("idAvaliacao", keys) })
        until { screen.requireView().findViewById<EditText>(R.id.etDateAvaliacao).text.toString() == "01/02/2024" }
        LoadingHolder.hide(true)
        screen.onOptionsItemSelected(RoboMenuItem(R.id.menuApagar))
        ShadowLooper.idleMainLooper()
        assertTrue(dialogTexts().contains("Deseja realmente excluir a avaliação?"))
        // Clicks the last Sim among showing dialogs to confirm the delete.
        ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { all(it.window!!.decorView) }
            .last { it is TextView && it.text.toString() == "Sim" }.performClick()
        until { docs().isEmpty() }
        // the session counter drops; the student's local total too, but the home screen it returns
        // to may clear the local students on its update check (not this screen's work)
        until { nav.currentDestination!!.id != R.id.avaliacao_fragment }
        // The session counter drops from 1 to 0.
        assertEquals(0L, session.totalEvaluations)
        assertEquals("Avaliação excluída com sucesso.", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Flattens the view tree with the parent first, so the confirm button can be found among the
     * dialog's views.
     */
    private fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()
}
