/*
 * Robolectric tests drive the workout editor, TreinoFragment, inside a NavHostFragment hosted by a
 * plain AppCompatActivity, with every network call going to TestServer through ApiFactory. setUp
 * must run first: it starts the server, creates a trainer and a linked student, and writes the
 * trainer's token and sync dates into SessionStore, where the app reads them. Each test opens the
 * editor with open, fills its fields, and fires menu items straight through onOptionsItemSelected.
 * It then checks the outcome on screen (toasts, dialogs, adapter rows) and by reading the workout
 * back from the server. All waiting goes through waitUntil, which advances the paused main looper
 * while it polls.
 */
package com.cyteto.avaliacaofisica.ui.treino

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiFactory
import app.common.SessionStore
import app.copy.workout.CopyWorkoutDialogFragment
import app.copy.workout.ExerciseAdapter
import app.repository.ExercicioRepository
import app.copy.workout.HeaderEditFragment
import app.copy.workout.SelectExercisesFragment
import com.cyteto.avaliacaofisica.ObjectBox
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.TreinoModel
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.server.Store
import testsupport.Host
import testsupport.TestServer
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class TreinoEditorTest {
    /**
     * Bare activity that only hosts the NavHostFragment; MainActivity's own navigation setup is
     * not involved.
     */
    private lateinit var activity: AppCompatActivity
    private lateinit var host: NavHostFragment
    /**
     * Trainer–student link returned by the store; its d and v values and its id become the
     * editor's arguments in open.
     */
    private lateinit var student: Store.Student
    /**
     * Bearer token issued for the trainer; the tests reuse it to fetch workouts directly from the
     * server.
     */
    private lateinit var token: String

    @Before
    fun setUp() {
        // ObjectBox ships its JVM native library for x86-64 Linux only.
        assumeTrue(System.getProperty("os.arch") in setOf("amd64", "x86_64"))
        // The order of steps matters: Host.newProcess and ObjectBox.init prepare the app state,
        // and the session fields are written before any fragment exists, so the editor reads a
        // logged-in trainer.
        val app = RuntimeEnvironment.getApplication()
        Host.newProcess()
        ObjectBox.init(app)
        val store = TestServer.start().store()
        // nanoTime makes the e-mail unique on each run, so the trainer starts with no workouts and
        // the copy dialog later lists only the workout that test created.
        val email = "personal${System.nanoTime()}@treino.example"
        val session = SessionStore.getInstance(app)
        // issueTokens returns a list, and only its first element is stored as the session token.
        token = store.issueTokens(store.addUser("P", email, "x", "Personal"))[0]
        session.token = token
        session.type = "P"
        // Setting both sync dates means the app treats the exercise library and the general data
        // as already synced at known instants.
        session.lastUpdateDefaultExercise = Date(0)
        session.lastUpdateGeneral = Date(1000)
        store.addUser("A", "aluno$email", "x", "Aluno")
        student = store.link(email, "aluno$email")
        // The theme is set before setup() so that Material widgets such as TextInputLayout can
        // inflate.
        activity = Robolectric.buildActivity(AppCompatActivity::class.java)
            .apply { get().setTheme(R.style.AppTheme) }.setup().get()
        host = NavHostFragment()
        // commitNow attaches the host at once, so host.navController is ready when open runs.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
    }

    /** Opens the editor as the workout lists do (a student's workout, or a standard one). */
    private fun open(padrao: Boolean, treino: TreinoModel? = null): TreinoFragment {
        val args = bundleOf("isPadrao" to padrao)
        // Only a student's workout gets the student arguments; a standard workout carries just
        // isPadrao.
        if (!padrao) args.putAll(bundleOf("idAluno" to arrayOf(student.d, student.v), "alunoId" to student.id))
        treino?.let { args.putAll(bundleOf("idTreinoEncrypt" to it.idEncrypt, "idTreino" to it.id)) }
        val nav = host.navController
        // The first open has no graph yet, so it inflates the graph with the editor as its start
        // destination and passes args as start arguments. Later opens navigate onto the existing
        // back stack instead.
        if (nav.currentDestination == null) {
            val graph = nav.navInflater.inflate(R.xml.mobile_navigation)
            graph.startDestination = R.id.treino_fragment
            nav.setGraph(graph, args)
        } else nav.navigate(R.id.treino_fragment, args)
        // Waits for the view as well, because fields are read through requireView right
        // afterwards.
        waitUntil { current() is TreinoFragment && current().view != null }
        return current() as TreinoFragment
    }

    /** A list row, scrolled into view. */
    private fun row(list: RecyclerView, position: Int): View {
        // Scrolling makes the RecyclerView bind a holder for that position; rows that are off
        // screen have no view to click until then.
        list.scrollToPosition(position)
        waitUntil { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * The NavHostFragment's primary navigation fragment is the screen currently shown, whether the
     * editor or the series screen.
     */
    private fun current(): Fragment = host.childFragmentManager.primaryNavigationFragment!!

    /**
     * The ids name TextInputLayouts, so the inner EditText is taken from each layout.
     */
    private fun field(f: Fragment, id: Int) = f.requireView().findViewById<TextInputLayout>(id).editText!!

    /**
     * Calls the fragment's menu handler directly with a fake item, so no toolbar or menu inflation
     * is involved.
     */
    private fun menu(f: Fragment, id: Int) = f.onOptionsItemSelected(RoboMenuItem(id))

    /**
     * Reads the workout back using the two parts of its idEncrypt; the caller's !! fails the test
     * if the server returns no body.
     */
    private fun server(t: TreinoModel): TreinoModel? =
        ApiFactory.treinoService.getTreino(token, t.idEncrypt!![0], t.idEncrypt!![1]).execute().body()

    /** Saves the form and waits for the server's copy to be shown. */
    private fun save(f: TreinoFragment): TreinoModel {
        // Resetting first keeps a success toast left over from an earlier save from ending the
        // wait at once.
        ShadowToast.reset()
        menu(f, R.id.menuSalvar)
        waitUntil { ShadowToast.getTextOfLatestToast() == "Treino salvo com sucesso." }
        return server(treinoOf(f))!!
    }

    /**
     * Reads the editor's private treino field by reflection, since this model carries the ids the
     * server assigned after a save.
     */
    private fun treinoOf(f: TreinoFragment) =
        TreinoFragment::class.java.getDeclaredField("treino").apply { isAccessible = true }.get(f) as TreinoModel

    /**
     * Each row is labelled by its header text or, for an exercise row, by the exercise name; a row
     * with neither makes !! throw.
     */
    private fun rows(f: TreinoFragment) = f.adapter!!.getItems()!!.map { it.cabecalho ?: it.exercicio!!.nome }

    @Test
    fun createsAStudentWorkoutOnlyWithNameAndValidDates() {
        val f = open(false)
        // Saving with an empty name must show a dialog; the safe call on the OK button lets the
        // test go on even if the dialog has no such button.
        menu(f, R.id.menuSalvar)
        waitUntil { dialogTexts().contains("Informe o nome do treino.") }
        dialogButton("OK")?.performClick()
        field(f, R.id.txtNome).setText("Treino A")
        // A start date whose day does not exist in that month must be rejected with the message
        // quoted below, rather than rolled over into the next month.
        field(f, R.id.txtDataInicio).setText("31/02/2026")
        menu(f, R.id.menuSalvar)
        waitUntil { dialogTexts().contains("Informe a data como dd/mm/aaaa: 31/02/2026") }
        field(f, R.id.txtDataInicio).setText("01/03/2026")
        field(f, R.id.txtDataTermino).setText("30/04/2026")
        field(f, R.id.txtObservacao).setText("Foco em força")
        val saved = save(f)
        assertEquals("Treino A", saved.nome)
        assertEquals("30/04/2026", java.text.SimpleDateFormat("dd/MM/yyyy").format(saved.dataTermino!!))
        assertEquals(student.id, saved.aluno!!.id)
        assertEquals("Foco em força", saved.observacao)
    }

    @Test
    fun editsSavesAndDeletesAStandardWorkout() {
        var f = open(true)
        field(f, R.id.txtNome).setText("Padrão Iniciante")
        val saved = save(f)
        // This second open navigates with the saved workout's ids, and the editor then loads the
        // name asynchronously, hence the wait on the field.
        f = open(true, saved)
        waitUntil { field(f, R.id.txtNome).text.toString() == "Padrão Iniciante" }
        field(f, R.id.txtNome).setText("Padrão Intermediário")
        assertEquals("Padrão Intermediário", save(f).nome)

        menu(f, R.id.menuExcluir)
        waitUntil { dialogTexts().contains("Deseja realmente excluir o treino?") }
        dialogButton("Sim")!!.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Treino excluído com sucesso." }
        // After deletion the server answers 404 for the same encrypted id.
        assertEquals(404, ApiFactory.treinoService.getTreino(token, saved.idEncrypt!![0], saved.idEncrypt!![1]).execute().code())
    }

    @Test
    fun addsExercisesAndHeadersThenReorders() {
        val f = open(false)
        field(f, R.id.txtNome).setText("Treino B")
        // Picker rows 1 and 4 give the two exercises, shown in the editor as "Crucifixo" then
        // "Supino Reto".
        pick(f, 1, 4)
        waitUntil { f.adapter!!.itemCount == 2 }

        // New headers are appended, so the list becomes Crucifixo, Supino Reto, Aquecimento,
        // Alongamento. Position 3 is then the second header, which is renamed.
        header(f, null, "Aquecimento")
        header(f, null, "Alongamento")
        header(f, 3, "Alongamento final")
        // what a drag of the last row to the top does
        f.adapter!!.moveItem(3, 0)
        f.adapter!!.notifyItemMoved(3, 0)
        assertEquals(listOf("Alongamento final", "Crucifixo", "Supino Reto"), rows(f).take(3))
        val saved = save(f)
        assertEquals(listOf("Alongamento final", "Crucifixo", "Supino Reto", "Aquecimento"),
            saved.listTreinoExercicio!!.map { it.cabecalho ?: it.exercicio!!.nome })

        // a header is deleted on "Sim"
        row(f.requireView().findViewById<RecyclerView>(R.id.listExercicios), 0).performClick()
        // Clicking a header row opens the same dialog used to add a header, with a delete button.
        val edit = waitHeaderDialog(f)
        edit.requireView().findViewById<Button>(R.id.btExcluir).performClick()
        waitUntil { dialogTexts().contains("Deseja realmente excluir o cabeçalho?") }
        dialogButton("Sim")!!.performClick()
        // Four rows minus the removed header leaves three.
        waitUntil { f.adapter!!.itemCount == 3 }
        assertEquals(listOf("Crucifixo", "Supino Reto", "Aquecimento"), save(f).listTreinoExercicio!!.map { it.cabecalho ?: it.exercicio!!.nome })
    }

    /** Adds (position null: the button) or edits (a header row's position) a section header. */
    private fun header(f: TreinoFragment, position: Int?, text: String) {
        // A null position means a new header via the add button; a number clicks that existing
        // header row to edit it.
        if (position == null) f.requireView().findViewById<Button>(R.id.btAddCabecalho).performClick()
        else row(f.requireView().findViewById<RecyclerView>(R.id.listExercicios), position).performClick()
        val dialog = waitHeaderDialog(f)
        dialog.requireView().findViewById<TextInputLayout>(R.id.cabecalho).editText!!.setText(text)
        dialog.requireView().findViewById<Button>(R.id.btOk).performClick()
        // Waits until the dialog is gone, so the next header call or assertion sees the updated
        // list.
        waitUntil { !dialog.isAdded }
    }

    private fun waitHeaderDialog(f: TreinoFragment): HeaderEditFragment {
        // The header dialog lives in the editor's child fragment manager, unlike the exercise
        // picker, which is looked up on the activity.
        waitUntil { (f.childFragmentManager.findFragmentByTag("HeaderEditFragment") as HeaderEditFragment?)?.view != null }
        return f.childFragmentManager.findFragmentByTag("HeaderEditFragment") as HeaderEditFragment
    }

    @Test
    fun editsTheSeriesOfAnExercise() {
        val f = open(false)
        field(f, R.id.txtNome).setText("Treino C")
        addSupino(f)
        // the new exercise is saved with the workout before its series open
        row(f.requireView().findViewById<RecyclerView>(R.id.listExercicios), 0).performClick()
        waitUntil { current() is ExercicioSerieFragment && current().view != null }
        val series = current() as ExercicioSerieFragment
        val list = series.requireView().findViewById<RecyclerView>(R.id.listSeries)
        // A new exercise opens with one empty series row.
        waitUntil { list.adapter!!.itemCount == 1 }
        // Fills one field of a series row after scrolling it into view.
        fun set(r: Int, id: Int, text: String) =
            row(list, r).findViewById<EditText>(id).setText(text)
        set(0, R.id.txtRepeticao, "12"); set(0, R.id.txtCarga, "20kg"); set(0, R.id.txtIntervalo, "60s")
        series.requireView().findViewById<Button>(R.id.btAdicionarSerie).performClick()
        // Waits for the added second row's holder before typing into it.
        waitUntil { list.findViewHolderForAdapterPosition(1) != null }
        set(1, R.id.txtRepeticao, "10")
        field(series, R.id.txtObservacao).setText("Descer devagar")
        menu(series, R.id.menuSalvar)
        waitUntil { ShadowToast.getTextOfLatestToast() == "Séries salvas com sucesso." }

        // back in the editor: the row's summary comes from the server's series
        waitUntil { current() is TreinoFragment && current().view != null }
        val editor = current() as TreinoFragment
        // Two series with repetitions 12 and 10 appear as "Rep: 12/10"; load and rest were filled
        // only on the first series, and only those single values are shown.
        waitUntil { summary(editor) == "2 Séries | Rep: 12/10 | Carga: 20kg | Intervalo: 60s" }
        assertEquals("Descer devagar", server(treinoOf(editor))!!.listTreinoExercicio!![0].observacao)
    }

    @Test
    fun deletesAnExerciseFromItsSeriesOnYes() {
        val f = open(false)
        field(f, R.id.txtNome).setText("Treino D")
        addSupino(f)
        row(f.requireView().findViewById<RecyclerView>(R.id.listExercicios), 0).performClick()
        waitUntil { current() is ExercicioSerieFragment && current().view != null }
        menu(current(), R.id.menuExcluir)
        waitUntil { dialogTexts().contains("Deseja realmente excluir o exercício e séries?") }
        dialogButton("Sim")!!.performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Exercício excluído com sucesso." }
        waitUntil { current() is TreinoFragment && current().view != null }
        val editor = current() as TreinoFragment
        waitUntil { field(editor, R.id.txtNome).text.toString() == "Treino D" }
        // Deleting the only exercise leaves the editor and the server copy with no rows.
        assertEquals(0, editor.adapter!!.itemCount)
        assertEquals(0, server(treinoOf(editor))!!.listTreinoExercicio!!.size)
    }

    private fun addSupino(f: TreinoFragment) {
        // Row 4 of the sorted library is the exercise shown as "Supino Reto".
        pick(f, 4)
        waitUntil { f.adapter!!.itemCount == 1 }
    }

    /** Picks rows of the standard library (sorted by name) in the multi-select picker. */
    private fun pick(f: TreinoFragment, vararg rows: Int) {
        f.requireView().findViewById<Button>(R.id.btAddExercicios).performClick()
        // The picker is attached to the activity's fragment manager, not the editor's.
        waitUntil { activity.supportFragmentManager.findFragmentByTag("SelecionarExerciciosFragment")?.view != null }
        val picker = activity.supportFragmentManager.findFragmentByTag("SelecionarExerciciosFragment") as SelectExercisesFragment
        // Chooses the rbSaidas radio option, after which the list is expected to hold 5 exercises.
        picker.requireView().findViewById<RadioButton>(R.id.rbSaidas).performClick()
        val list = picker.requireView().findViewById<RecyclerView>(R.id.listGrupoExercicios)
        waitUntil { list.adapter!!.itemCount == 5 }
        // the picker stores the fetched library on the device in the background
        val items = (list.adapter as ExerciseAdapter).items!!
        // Checking starts only once each chosen exercise is found in the device store by its id.
        waitUntil { rows.all { ExercicioRepository.create().findExercicio(items[it].id!!) != null } }
        // Each index is a position in the picker list, clicked in the order given.
        for (i in rows) row(list, i).findViewById<CheckBox>(R.id.ckExercicio).performClick()
        picker.requireView().findViewById<Button>(R.id.btConfirmarAtualizarExercicio).performClick()
    }

    /**
     * Returns null while any part of the chain is missing, so waitUntil simply polls again.
     */
    private fun summary(f: TreinoFragment) = f.view?.findViewById<RecyclerView>(R.id.listExercicios)
        ?.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<TextView>(R.id.lblResumo)?.text?.toString()

    @Test
    fun copiesAStandardWorkoutIn() {
        var f = open(true)
        field(f, R.id.txtNome).setText("Padrão Força")
        addSupino(f)
        // The standard workout holds one exercise followed by one header, and both are copied
        // below.
        header(f, null, "Final")
        save(f)

        f = open(false)
        field(f, R.id.txtNome).setText("Treino do aluno")
        f.requireView().findViewById<Button>(R.id.btCopiarTreino).performClick()
        // Exactly one candidate is expected, since this trainer is new and has just this standard
        // workout.
        waitUntil { (f.childFragmentManager.findFragmentByTag("CopyWorkoutDialogFragment") as CopyWorkoutDialogFragment?)?.adapter?.itemCount == 1 }
        val copy = f.childFragmentManager.findFragmentByTag("CopyWorkoutDialogFragment") as CopyWorkoutDialogFragment
        row(copy.requireView().findViewById<RecyclerView>(R.id.main_recycler), 0).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "Treino copiado com sucesso." }
        assertEquals(listOf("Supino Reto", "Final"), rows(f))
        // The copy is checked on the server without calling save, so the copy flow persists the
        // workout by itself; name and student stay those of the target workout.
        val saved = server(treinoOf(f))!!
        assertEquals("Treino do aluno", saved.nome)
        assertEquals(student.id, saved.aluno!!.id)
        assertEquals(2, saved.listTreinoExercicio!!.size)
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds, up to 10 s. */
    private fun waitUntil(condition: () -> Boolean) {
        // The deadline uses wall-clock time. Each pass runs 200 ms of looper time, tests the
        // condition, then sleeps 20 ms, so delayed tasks move forward faster than real time.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            if (condition()) return
            // On timeout the error message lists the texts of every showing dialog, which usually
            // explains why a step stalled.
            check(System.currentTimeMillis() < end) { "condition not met in 10 s; dialogs: ${dialogTexts()}" }
            Thread.sleep(20)
        }
    }

    /**
     * Collects every TextView text from all showing dialogs, joined with "|", so contains can
     * match any message.
     */
    private fun dialogTexts(): String =
        ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { texts(it.window!!.decorView) }.joinToString("|")

    /**
     * Takes the last matching view across showing dialogs in the order ShadowDialog lists them; it
     * returns null when no label matches.
     */
    private fun dialogButton(label: String): View? = ShadowDialog.getShownDialogs().filter { it.isShowing }
        .flatMap { d -> all(d.window!!.decorView) }.lastOrNull { it is TextView && it.text.toString() == label }

    /**
     * Depth-first list of a view and all its descendants, with the view itself first.
     */
    private fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    private fun texts(v: View): List<String> = all(v).filterIsInstance<TextView>().map { it.text.toString() }
}
