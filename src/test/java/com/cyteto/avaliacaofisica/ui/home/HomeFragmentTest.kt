/*
 * Robolectric tests of the trainer's home screen against the stub server. The first test seeds two
 * students, three workouts and one assessment after the activity starts and taps refresh. It then
 * checks the two-digit counters, the inactive-subscription banner, the security-code dialog and
 * where the banner and a button navigate. The second fills the local ObjectBox caches with a
 * student and a workout, adds matching documents on the server, fires the SwipeRefreshLayout
 * listener, and expects both caches emptied and the spinner stopped.
 */
package com.cyteto.avaliacaofisica.ui.home

import android.view.View
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.repository.AlunoDao
import app.repository.WorkoutDao
import com.cyteto.avaliacaofisica.ObjectBox
import com.cyteto.avaliacaofisica.model.AlunoModel
import com.cyteto.avaliacaofisica.model.TreinoModel
import org.robolectric.util.ReflectionHelpers
import com.cyteto.avaliacaofisica.R
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Host
import testsupport.TestServer
import testsupport.TrainerUi.dialogTexts
import testsupport.TrainerUi.store
import testsupport.TrainerUi.trainerMain
import testsupport.TrainerUi.until

@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    @Before
    fun setUp() {
        // Skips rather than fails the tests on architectures other than amd64/x86_64.
        assumeTrue(System.getProperty("os.arch") in setOf("amd64", "x86_64"))
        TestServer.start()
        Host.newProcess()
    }

    @Test
    fun countersBannerAndSecurityCode() {
        val email = "home@test.example"
        store.addUser("A", "a1@test.example", "x", "Aluno Um")
        store.addUser("A", "a2@test.example", "x", "Aluno Dois")
        // With assinante false, the home is expected to show the inactive-subscription banner.
        val main = trainerMain(email) { assinante = false }
        // The links and records are added after the activity starts, so the counters only reflect
        // them after the refresh button is tapped.
        store.link(email, "a1@test.example")
        store.link(email, "a2@test.example")
        repeat(3) { store.save("treino", email, JsonObject()) }
        store.save("avaliacao", email, JsonObject())
        fun label(id: Int) = main.findViewById<TextView>(id).text.toString()
        main.findViewById<View>(R.id.btnAtualizar).performClick()

        // Counts are shown with two digits: 2 students give "02" and 3 workouts "03".
        assertTrue(until { label(R.id.lblTotalAlunos) == "02" && label(R.id.lblTotalTreinos) == "03" })
        assertEquals("01", label(R.id.lblTotalAvaliacoes))
        // The feedback count of zero is expected as a single "0".
        assertEquals("0", label(R.id.lblTotalFeedbacks))
        assertTrue(until { main.findViewById<View>(R.id.layoutAssinatura).visibility == View.VISIBLE })
        assertEquals("Assinatura com status INATIVO. Clique Aqui", label(R.id.lblAssinaturaStatus))

        main.findViewById<View>(R.id.btnCodigoSeguranca).performClick()
        // The code is read from the stored user, so the dialog must show the server's value.
        val code = store.user(email).securityCode
        assertTrue(until { dialogTexts().contains("Seu código de segurança para login no app é: $code") })

        // The banner and the buttons open their areas.
        val nav = main.findNavController(R.id.nav_host_fragment)
        main.findViewById<View>(R.id.layoutAssinatura).performClick()
        assertEquals(R.id.nav_planos, nav.currentDestination?.id)
        // Going back to home first puts the students button on screen again.
        nav.popBackStack()
        main.findViewById<View>(R.id.btnAlunos).performClick()
        assertEquals(R.id.nav_alunos, nav.currentDestination?.id)
    }

    /** Pull-to-refresh: what changed on the server since the cache was filled is cleared on the device. */
    @Test
    fun pullToRefreshClearsTheCachesTheServerChangedAndShowsTheVersion() {
        val email = "sync@test.example"
        val main = trainerMain(email)
        fun label(id: Int) = main.findViewById<TextView>(id).text.toString()
        assertTrue(until { label(R.id.lblTotalAlunos).isNotEmpty() })
        // The label holds the version and the signed-in email on two lines.
        assertEquals("Versão: 1.26.2\n$email", label(R.id.lblVersao))
        AlunoDao.create().save(AlunoModel(nome = "Aluno do cache"))
        WorkoutDao.create().saveTreino(TreinoModel(nome = "Treino do cache"))
        store.save("aluno", email, JsonObject())
        store.save("treino", email, JsonObject())

        val boxes = listOf(AlunoModel::class.java, TreinoModel::class.java).map { ObjectBox.get()!!.boxFor(it) }
        // One entry in each box shows the caches were filled before the refresh.
        assertEquals(listOf(1L, 1L), boxes.map { it.count() })

        val refresh = main.findViewById<SwipeRefreshLayout>(R.id.srHome)
        // Setting the refreshing state from code does not call the listener, so it is read from
        // the layout's private field by reflection and called directly.
        ReflectionHelpers.getField<SwipeRefreshLayout.OnRefreshListener>(refresh, "mListener").onRefresh()
        // The server changed both kinds after the caches were filled, so the refresh must empty
        // both boxes.
        assertTrue(until { boxes.all { it.count() == 0L } })
        assertTrue(until { !refresh.isRefreshing })
    }
}
