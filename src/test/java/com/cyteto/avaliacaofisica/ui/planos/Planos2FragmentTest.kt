/*
 * Robolectric tests for the plans list a trainer opens from MainActivity, run against TestServer.
 * openPlans() logs a trainer in through TrainerUi and taps the plans button. It then waits for the
 * seven-row list and its status header; item() scrolls to a row and waits until it is bound.
 * Purchases go through IapConnector, whose purchasedByTest field decides what the store reports,
 * and tearDown clears it after each test.
 */
package com.cyteto.avaliacaofisica.ui.planos

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyteto.avaliacaofisica.MainActivity
import com.cyteto.avaliacaofisica.R
import com.skydoves.androidveil.VeilRecyclerFrameView
import iap.EventDao
import iap.IapConnector
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.Host
import testsupport.TestServer
import testsupport.TrainerUi.clickDialog
import testsupport.TrainerUi.dialogTexts
import testsupport.TrainerUi.store
import testsupport.TrainerUi.texts
import testsupport.TrainerUi.trainerMain
import testsupport.TrainerUi.until

@RunWith(RobolectricTestRunner::class)
class Planos2FragmentTest {
    @Before
    fun setUp() {
        assumeTrue(System.getProperty("os.arch") in setOf("amd64", "x86_64"))
        TestServer.start()
        Host.newProcess()
    }

    @After
    fun tearDown() {
        // Cleared so that a purchase set by one test never carries into the next.
        IapConnector.purchasedByTest = null
    }

    /**
     * The RecyclerView sits inside a VeilRecyclerFrameView, which hands it out through
     * getRecyclerView().
     */
    private fun recycler(main: MainActivity): RecyclerView = main.findViewById<VeilRecyclerFrameView>(R.id.listview).getRecyclerView()

    /**
     * RecyclerView binds only rows near the viewport, so the position is scrolled to first and the
     * holder polled until it exists.
     */
    private fun item(main: MainActivity, position: Int): View {
        recycler(main).scrollToPosition(position)
        assertTrue(until { recycler(main).findViewHolderForAdapterPosition(position) != null })
        return recycler(main).findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Row 0 is the header, whose texts hold the status and the plan name.
     */
    private fun header(main: MainActivity) = texts(item(main, 0))

    private fun openPlans(email: String, configure: stubs.server.Store.User.() -> Unit): MainActivity {
        val main = trainerMain(email, configure)
        main.findViewById<View>(R.id.btnPlanos).performClick()
        // Seven rows and a "Status: " header together show that the plans and the user's status
        // have both loaded.
        assertTrue(until { recycler(main).adapter?.itemCount == 7 && header(main).contains("Status: ") })
        return main
    }

    @Test
    fun buyIsNotPurchasedUnlessTheStoreSaysSoThenActivePlanGuardsBuying() {
        val email = "planos@test.example"
        val main = openPlans(email) { assinante = false }
        assertTrue(header(main), header(main).contains("Status: INATIVO") && header(main).contains("Plano Gratuíto"))
        // the free plan has no subscription to manage
        assertEquals(View.GONE, item(main, 0).findViewById<View>(R.id.btGerenciarAssinatura).visibility)
        assertEquals("Plano Mensal 100", item(main, 2).findViewById<TextView>(R.id.lblPlano).text)

        // With purchasedByTest null the store reports no purchase, so the server's assinante stays
        // false.
        item(main, 2).findViewById<View>(R.id.btComprar).performClick()
        org.robolectric.shadows.ShadowLooper.idleMainLooper() // the stand-in store answers "not purchased" at once
        assertEquals(false, store.user(email).assinante)

        // Now the store reports a purchase of "plano_mensal_100", so the same click activates the
        // plan and the server records Google as payer.
        IapConnector.purchasedByTest = EventDao(System.currentTimeMillis(), "plano_mensal_100", "sub-1", "GPA.1")
        item(main, 2).findViewById<View>(R.id.btComprar).performClick()
        assertTrue(until { header(main).contains("Status: ATIVO") })
        assertTrue(header(main).contains("Plano Mensal 100"))
        assertEquals("Google", store.user(email).pagador)
        assertEquals(View.VISIBLE, item(main, 0).findViewById<View>(R.id.btGerenciarAssinatura).visibility)

        // Another plan's buy button, pressed while the plan is ATIVO, only shows a warning.
        item(main, 3).findViewById<View>(R.id.btComprar).performClick()
        assertTrue(until { dialogTexts().contains("Seu plano está com status ATIVO") })
    }

    @Test
    fun restoreWithoutPurchaseAndCancelAPayPalPlan() {
        val email = "paypal@test.example"
        // A PayPal payer gets the cancel button on the header; restoring finds no active
        // subscription.
        val main = openPlans(email) { pagador = "PayPal" }
        item(main, 0).findViewById<View>(R.id.btRestaurarAssinatura).performClick()
        assertTrue(until { dialogTexts().contains("Não foi identificado nenhuma assinatura ATIVA") })
        clickDialog("OK")

        assertEquals(View.VISIBLE, item(main, 0).findViewById<View>(R.id.btCancelarAssinatura).visibility)
        item(main, 0).findViewById<View>(R.id.btCancelarAssinatura).performClick()
        assertTrue(until { dialogTexts().contains("Deseja realmente cancelar a assinatura?") })
        clickDialog("Sim")
        assertTrue(until { header(main).contains("Status: CANCELADO") })
        // After confirming, the server marks the payment "Cancelado" and the header reads
        // CANCELADO.
        assertEquals("Cancelado", store.user(email).statusPagamento)
    }
}
