package com.cyteto.avaliacaofisica.ui.home

import android.view.View
import android.widget.TextView
import androidx.navigation.findNavController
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
        assumeTrue(System.getProperty("os.arch") in setOf("amd64", "x86_64"))
        TestServer.start()
        Host.newProcess()
    }

    @Test
    fun countersBannerAndSecurityCode() {
        val email = "home@test.example"
        store.addUser("A", "a1@test.example", "x", "Aluno Um")
        store.addUser("A", "a2@test.example", "x", "Aluno Dois")
        val main = trainerMain(email) { assinante = false }
        store.link(email, "a1@test.example")
        store.link(email, "a2@test.example")
        repeat(3) { store.save("treino", email, JsonObject()) }
        store.save("avaliacao", email, JsonObject())
        fun label(id: Int) = main.findViewById<TextView>(id).text.toString()
        main.findViewById<View>(R.id.btnAtualizar).performClick()

        assertTrue(until { label(R.id.lblTotalAlunos) == "02" && label(R.id.lblTotalTreinos) == "03" })
        assertEquals("01", label(R.id.lblTotalAvaliacoes))
        assertEquals("0", label(R.id.lblTotalFeedbacks))
        assertTrue(until { main.findViewById<View>(R.id.layoutAssinatura).visibility == View.VISIBLE })
        assertEquals("Assinatura com status INATIVO. Clique Aqui", label(R.id.lblAssinaturaStatus))

        main.findViewById<View>(R.id.btnCodigoSeguranca).performClick()
        val code = store.user(email).securityCode
        assertTrue(until { dialogTexts().contains("Seu código de segurança para login no app é: $code") })

        // The banner and the buttons open their areas.
        val nav = main.findNavController(R.id.nav_host_fragment)
        main.findViewById<View>(R.id.layoutAssinatura).performClick()
        assertEquals(R.id.nav_planos, nav.currentDestination?.id)
        nav.popBackStack()
        main.findViewById<View>(R.id.btnAlunos).performClick()
        assertEquals(R.id.nav_alunos, nav.currentDestination?.id)
    }
}
