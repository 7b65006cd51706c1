/*
 * Robolectric tests run the trainer's workout list screens inside the real MainActivity: students
 * with workout totals, one student's workouts, standard workouts, workouts by end date, a
 * frequency ranking and workout history. Each test seeds the store through TreinoListaArea and
 * HistoricoArea before main() logs the trainer in through SessionStore and launches the activity,
 * so the first load already sees that data. Screens are reached through the NavController or by
 * clicking menu items, and rows are read by forcing a layout pass on the current screen's list.
 * Loads finish asynchronously, so every check polls through until.
 */
package com.cyteto.avaliacaofisica.ui.treino

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.TextView
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.common.SessionStore
import app.repository.WorkoutDao
import com.cyteto.avaliacaofisica.MainActivity
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.ui.login.LoginActivity
import com.skydoves.androidveil.VeilRecyclerFrameView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.util.ReflectionHelpers
import stubs.server.HistoricoArea
import stubs.server.Store
import stubs.server.TreinoListaArea
import testsupport.Host
import testsupport.TestServer
import testsupport.TrainerUi.search
import java.text.SimpleDateFormat
import java.util.Date

/** The trainer's workout lists (drawer "Treinos") against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class WorkoutListsTest {
    /**
     * A getter, so each access reads the store of whichever server TestServer currently holds.
     */
    private val store: Store get() = TestServer.server.store()
    private lateinit var trainer: String

    @Before
    fun setUp() {
        // Same architecture guard as the editor tests, needed for the device database's native
        // library.
        assumeTrue(System.getProperty("os.arch") in setOf("amd64", "x86_64"))
        TestServer.start()
        Host.newProcess()
        // A unique trainer e-mail per run keeps students and workouts from other tests off these
        // lists.
        trainer = "personal${System.nanoTime()}@treino.example"
        store.addUser("P", trainer, "senha1", "Personal")
    }

    /**
     * Logs the trainer in by writing the token, type and e-mail to the session before launching,
     * so MainActivity starts already signed in.
     */
    private fun main(): MainActivity {
        val user = store.user(trainer)
        val session = SessionStore.getInstance(RuntimeEnvironment.getApplication())
        session.token = store.issueTokens(user)[0]
        session.type = "P"
        session.email = trainer
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun student(nome: String): Store.Student {
        // Each student's e-mail is its lowercased name prefixed to the trainer's, unique per run,
        // and is linked to the trainer at once.
        val email = "${nome.lowercase()}.$trainer"
        store.addUser("A", email, "senha1", nome)
        return store.link(trainer, email)
    }

    /**
     * Date n whole days from now, where a day is 86_400_000 ms; days(-10) is ten days ago and
     * days(20) is twenty days ahead.
     */
    private fun days(n: Int) = Date(System.currentTimeMillis() + n * 86_400_000L)

    /**
     * Any exception inside the check counts as false, so a view that does not exist yet just means
     * polling again.
     */
    private fun until(check: () -> Boolean): Boolean = testsupport.until(150) { runCatching(check).getOrDefault(false) }

    private fun nav(main: MainActivity): NavController = main.findNavController(R.id.nav_host_fragment)

    private fun openTreinos(main: MainActivity) {
        nav(main).navigate(R.id.nav_treinos)
        // Runs the tasks already queued on the main looper, so the new screen is created before
        // rows are read.
        ShadowLooper.idleMainLooper()
    }

    private fun all(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    /** The rows shown by the current screen's list. */
    private fun rows(main: MainActivity): List<View> {
        // The current screen is the last fragment in the nav host's child manager.
        val screen = main.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.last().requireView()
        val list = screen.findViewById<View>(R.id.main_recycler)
        // Some screens wrap their list in VeilRecyclerFrameView, so the inner RecyclerView is
        // unwrapped.
        val r = if (list is VeilRecyclerFrameView) list.getRecyclerView() else list as RecyclerView
        // Robolectric performs no real layout, so the list is measured at 1080 px wide and up to
        // 4000 px tall and then laid out. Only the rows that fit in that area become children and
        // are returned.
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        r.layout(0, 0, 1080, 4000)
        return (0 until r.childCount).map { r.getChildAt(it) }
    }

    private fun text(row: View, id: Int) = row.findViewById<TextView>(id)?.text?.toString()

    /**
     * Rows without the given view id are skipped, so headers and items can share one list.
     */
    private fun texts(main: MainActivity, id: Int) = rows(main).mapNotNull { text(it, id) }

    private fun menu(main: MainActivity, id: Int) {
        // Clicks a toolbar menu item through the activity shadow, then runs the resulting UI work.
        shadowOf(main).clickMenuItem(id)
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun studentsForWorkoutsShowTheirTotalsAndOpenTheirWorkouts() {
        val ana = student("Ana")
        student("Bia")
        TreinoListaArea.addTreino(store, trainer, ana, "Treino A", days(-10), days(20), false)
        TreinoListaArea.addTreino(store, trainer, ana, "Treino B", days(-10), days(20), false)
        val main = main()
        openTreinos(main)
        // Students are expected in name order, including a student with no workouts.
        assertTrue(until { texts(main, R.id.lbl_aluno_nome) == listOf("Ana", "Bia") })
        // each row's total is asked of the server once and kept on the device
        assertTrue(until { texts(main, R.id.lblTotal) == listOf("Total de Treinos: 2", "Total de Treinos: 0") })

        rows(main)[0].performClick()
        assertTrue(until { nav(main).currentDestination?.id == R.id.lista_treinos_aluno_fragment })
        assertTrue(until { texts(main, R.id.txtNome) == listOf("Treino A", "Treino B") })

        // back on the list only the students whose workouts changed since the last sync are fetched
        TreinoListaArea.addTreino(store, trainer, student("Caio"), "Treino C", days(-1), days(9), false)
        nav(main).popBackStack()
        assertTrue(until { texts(main, R.id.lbl_aluno_nome) == listOf("Ana", "Bia", "Caio") })
        assertTrue(until { texts(main, R.id.lblTotal) == listOf("Total de Treinos: 2", "Total de Treinos: 0", "Total de Treinos: 1") })

        // Search is case-insensitive: "BI" finds the matching student.
        search(main, "BI")
        assertTrue(until { texts(main, R.id.lbl_aluno_nome) == listOf("Bia") })
    }

    @Test
    fun aStudentsWorkoutIsReleasedThroughItsCheckbox() {
        val ana = student("Ana")
        val treino = TreinoListaArea.addTreino(store, trainer, ana, "Treino A", days(-1), days(30), false)
        val main = main()
        openTreinos(main)
        assertTrue(until { texts(main, R.id.lblTotal) == listOf("Total de Treinos: 1") })
        rows(main)[0].performClick()
        assertTrue(until { texts(main, R.id.txtNome) == listOf("Treino A") })
        assertEquals("Ana", texts(main, R.id.txtNomeAluno).single())
        val fmt = SimpleDateFormat("dd/MM/yyyy")
        // The end date is compared as dd/MM/yyyy text against the same date produced by days.
        assertEquals(fmt.format(days(30)), texts(main, R.id.txtTermino).single())

        val check = rows(main).mapNotNull { it.findViewById<CheckBox>(R.id.ckLiberarAluno) }.single()
        assertTrue(!check.isChecked)
        check.performClick()
        // Finds the workout's stored document on the server by id, to watch the flag change there.
        val doc = store.docs("treino").first { it.json.get("id").asLong == treino.get("id").asLong }
        assertTrue(until { doc.json.get("liberarAluno").asBoolean })
        // The change must also reach the device database, read through WorkoutDao.
        assertTrue(until { WorkoutDao.create().findTreinosByAluno(ana.id).single().liberarAluno == true })
    }

    @Test
    fun standardWorkoutsAreListedAndSearched() {
        TreinoListaArea.addTreino(store, trainer, null, "Full Body", null, null, false)
        TreinoListaArea.addTreino(store, trainer, null, "Hipertrofia A", null, null, false)
        // A workout tied to a student must not appear among the standard ones, which are listed by
        // name.
        TreinoListaArea.addTreino(store, trainer, student("Ana"), "Treino da Ana", null, null, false)
        val main = main()
        openTreinos(main)
        main.findViewById<View>(R.id.fab_treinos_padroes).performClick()
        assertTrue(until { nav(main).currentDestination?.id == R.id.lista_treinos_padroes_fragment })
        assertTrue(until { texts(main, R.id.lblTreino) == listOf("Full Body", "Hipertrofia A") })

        search(main, "hiper")
        assertTrue(until { texts(main, R.id.lblTreino) == listOf("Hipertrofia A") })
    }

    @Test
    fun workoutsByEndDateAreGroupedAndFilteredByRange() {
        val ana = student("Ana")
        val bia = student("Bia")
        val caio = student("Caio")
        TreinoListaArea.addTreino(store, trainer, ana, "Treino Ana", days(-30), days(3), false)
        TreinoListaArea.addTreino(store, trainer, bia, "Treino Bia", days(-30), days(5), false)
        // End dates fall 3, 5 and 20 days ahead, so only the first two lie inside the default
        // 7-day range.
        TreinoListaArea.addTreino(store, trainer, caio, "Treino Caio", days(-30), days(20), false)
        val main = main()
        openTreinos(main)
        assertTrue(until { texts(main, R.id.lbl_aluno_nome).size == 3 })
        menu(main, R.id.action_vencimento)
        assertTrue(until { nav(main).currentDestination?.id == R.id.listaTreinosVencimentoFragment })
        // default range: today to 7 days ahead, one header per end date
        val fmt = SimpleDateFormat("dd/MM/yyyy")
        assertTrue(until { texts(main, R.id.txtNomeTreino) == listOf("Treino Ana", "Treino Bia") })
        // One header per distinct end date, shown in dd/MM/yyyy.
        assertEquals(listOf(fmt.format(days(3)), fmt.format(days(5))), texts(main, R.id.txtHeader))

        menu(main, R.id.action_filter)
        val filter = main.supportFragmentManager.findFragmentByTag("FiltroPorDataDialogFragment")!!
        // the open range is recognised as "next 7 days"
        val next7 = filter.requireView().findViewById<RadioButton>(R.id.rd4)
        assertEquals("Próximos 7 dias", next7.text)
        assertTrue(next7.isChecked)
        // Picking rd5 widens the range enough to include the workout ending in 20 days.
        filter.requireView().findViewById<RadioButton>(R.id.rd5).performClick()
        assertTrue(until { texts(main, R.id.txtNomeTreino) == listOf("Treino Ana", "Treino Bia", "Treino Caio") })

        // pull to refresh reloads the range: a workout added meanwhile shows, and each header and workout once
        TreinoListaArea.addTreino(store, trainer, student("Dani"), "Treino Dani", days(-1), days(25), false)
        val screen = main.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.last().requireView()
        val refresh = screen.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // The refresh listener is private, so it is read by reflection and called directly instead
        // of simulating a swipe gesture.
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(refresh, "mListener").onRefresh()
        assertTrue(until { texts(main, R.id.txtNomeTreino) == listOf("Treino Ana", "Treino Bia", "Treino Caio", "Treino Dani") })
        // Four workouts with four distinct end dates (3, 5, 20 and 25 days ahead) must give four
        // headers, none repeated after the reload.
        assertEquals(listOf(3, 5, 20, 25).map { fmt.format(days(it)) }, texts(main, R.id.txtHeader))

        rows(main).first { text(it, R.id.txtNomeTreino) == "Treino Caio" }.performClick()
        assertTrue(until { nav(main).currentDestination?.id == R.id.lista_treinos_aluno_fragment })
        assertTrue(until { texts(main, R.id.txtNomeAluno) == listOf("Caio") })
    }

    @Test
    fun frequencyRankingCountsTheHistoryInTheChosenRange() {
        val ana = student("Ana")
        val bia = student("Bia")
        val t = TreinoListaArea.addTreino(store, trainer, ana, "Treino A", null, null, true)
        val fmt = SimpleDateFormat("yyyy-MM-dd HH:mm")
        // The first student gets three history entries, one, two and three days ago.
        repeat(3) { HistoricoArea.addHistorico(store, trainer, ana, t, fmt.format(days(-it - 1)), "Bom", 4, null) }
        HistoricoArea.addHistorico(store, trainer, bia, t, fmt.format(days(-60)), "Cansativo", 3, null)
        // The second student has one entry sixty days ago and one two days ago: 2 in total, but 1
        // within 30 days.
        HistoricoArea.addHistorico(store, trainer, bia, t, fmt.format(days(-2)), "Ok", 5, null)
        val main = main()
        openTreinos(main)
        assertTrue(until { texts(main, R.id.lbl_aluno_nome).size == 2 })
        menu(main, R.id.action_history)
        assertTrue(until { nav(main).currentDestination?.id == R.id.listaRankingFrequenciaFragment })
        // the history downloaded with the student list is ranked on the device
        assertTrue(until { texts(main, R.id.lbl_aluno_nome) == listOf("Ana", "Bia") })
        // Labels hold text around the count, so only the digits are compared: 3 and 2.
        assertEquals(listOf("3", "2"), texts(main, R.id.lblTotal).map { it.filter(Char::isDigit) })

        menu(main, R.id.action_filter)
        val filter = main.supportFragmentManager.findFragmentByTag("FiltroPorDataDialogFragment")!!
        filter.requireView().findViewById<RadioButton>(R.id.rd2).performClick() // last 30 days
        // Within 30 days the counts become 3 and 1, because the entry from sixty days ago drops
        // out.
        assertTrue(until { texts(main, R.id.lblTotal).map { it.filter(Char::isDigit) } == listOf("3", "1") })

        search(main, "bia")
        assertTrue(until { texts(main, R.id.lbl_aluno_nome) == listOf("Bia") })
        rows(main)[0].performClick()
        assertTrue(until { nav(main).currentDestination?.id == R.id.listaHistoricoTreinoFragment })
    }

    @Test
    fun aStudentsHistoryShowsFeedbackRatingAndAnswer() {
        val ana = student("Ana")
        val t = TreinoListaArea.addTreino(store, trainer, ana, "Treino A", days(-10), days(20), true)
        HistoricoArea.addHistorico(store, trainer, ana, t, "2026-03-02 07:30", "Pesado hoje", 4, "Descanse bem")
        val main = main()
        openTreinos(main)
        assertTrue(until { texts(main, R.id.lblTotal) == listOf("Total de Treinos: 1") })
        rows(main)[0].performClick()
        assertTrue(until { texts(main, R.id.txtNome) == listOf("Treino A") })
        rows(main)[0].findViewById<View>(R.id.btHistoricoTreinos).performClick()
        assertTrue(until { nav(main).currentDestination?.id == R.id.listaHistoricoTreinoFragment })
        assertTrue(until { texts(main, R.id.lblNomeTreino) == listOf("Treino A") })
        val row = rows(main)[0]
        // The label begins with text not checked here, so only its ending with the date and time
        // is compared.
        assertTrue(text(row, R.id.lblDataHora)!!.endsWith("02/03/2026: 07:30"))
        row.performClick()
        // Clicking a history row expands its detail section, which holds the feedback, the
        // trainer's answer and the rating.
        assertTrue(until { rows(main)[0].findViewById<View>(R.id.layoutCellDetalhe).visibility == View.VISIBLE })
        assertEquals("Feedback: Pesado hoje", text(rows(main)[0], R.id.txtFeedback))
        assertEquals("Treinador: Descanse bem", text(rows(main)[0], R.id.txtResposta))
        assertEquals(4f, rows(main)[0].findViewById<android.widget.RatingBar>(R.id.ratingBar).rating)
    }

    @Test
    fun anExpiredSessionOnStandardWorkoutsReturnsToLogin() {
        val main = main()
        // The token is replaced after launch, so the standard workout screen is the first to send
        // it.
        SessionStore.getInstance(main).token = "expirado"
        nav(main).navigate(R.id.lista_treinos_padroes_fragment)
        // The test expects that screen's request to end by starting LoginActivity.
        assertTrue(until { shadowOf(main).peekNextStartedActivity()?.component?.className == LoginActivity::class.java.name })
    }
}
