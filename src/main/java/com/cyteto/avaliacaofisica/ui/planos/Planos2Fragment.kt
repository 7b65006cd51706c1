/*
 * Shows the subscription plans and links each purchase flow to the server's payment record.
 * fetchPayment loads the current PagamentoModel into the adapter header, and onBuyPlan checks it
 * before it either shows a dialog or starts a Play billing purchase through iapConnector. When
 * billing reports a purchase through removePendingRequest while purchaseStarted is set,
 * registerPurchase sends it to the server, then reloads the payment and clears the flag. Restored
 * purchases from addPendingRequest wait in restoredPurchase until onRestoreSubscription registers
 * them. cancelSubscription deletes the payment and reloads it.
 */
package com.cyteto.avaliacaofisica.ui.planos

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.api.ApiFactory
import app.ui.callbacks.RetryCallback
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.model.PagamentoModel
import com.cyteto.avaliacaofisica.model.PayModel
import com.skydoves.androidveil.VeilRecyclerFrameView
import app.common.ShareHelper
import app.dialog2.DialogHolder
import app.common.SessionStore
import app.listener.ConnectivityListener
import iap.EventDao
import iap.IapConnector
import iap.IapPrice
import app.listener.PendingRequestListener
import java.util.Arrays
import java.util.Date
import plans.PlanListAdapter
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Planos2Fragment : Fragment(), PlanListAdapter.PlanListListener {

    /**
     * Set just before a billing purchase starts. While it is true, onResume skips the reload and
     * removePendingRequest registers reported purchases. The callback that registerPurchase hands
     * to fetchPayment clears it.
     */
    private var purchaseStarted = false
    private var recyclerView: VeilRecyclerFrameView? = null
    private var layoutManager: LinearLayoutManager? = null
    private var purchaseListener: PendingRequestListener? = null

    private var paramOne: String? = null
    private var paramTwo: String? = null

    /**
     * Holds whichever Void request started last, the delete or the purchase registration, so
     * onDestroyView can cancel it. Starting one replaces the reference to the other.
     */
    private var voidCall: Call<Void>? = null
    private var paymentCall: Call<PagamentoModel>? = null

    /**
     * Last body received with a 200 response. It stays null before the first load, and a 200 with
     * an empty body also leaves it null. onBuyPlan and onManageSubscription read status, plano and
     * pagador from it.
     */
    private var payment: PagamentoModel? = null
    var adapter: PlanListAdapter? = null
        private set
    /**
     * Stays null until addPendingRequest reports a purchase. While it is null,
     * onRestoreSubscription shows a dialog instead of registering anything.
     */
    private var restoredPurchase: EventDao? = null

    /**
     * Created in onViewCreated. Calling onBuyPlan before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var iapConnector: IapConnector

    /**
     * Deletes the current payment on the server, then reloads it so the header shows the new
     * state. A non-200 code goes to handleError and a network failure shows a load error. In both
     * cases the retry repeats the whole cancellation.
     */
    private fun cancelSubscription() {
        adapter?.showSkeleton()
        voidCall = ApiFactory.pagamentoService.deletePagamento(SessionStore.getInstance(requireContext()).authorizationHeader)
        val retryCallback = RetryCallback { cancelSubscription() }
        voidCall?.enqueue(object : Callback<Void?> {
            override fun onFailure(call: Call<Void?>, t: Throwable) {
                // The isAdded check stops requireContext from throwing when the callback arrives
                // after the fragment has been detached.
                if (isAdded) requireActivity().runOnUiThread { ShareHelper.showLoadError(requireContext(), retryCallback) }
            }

            override fun onResponse(call: Call<Void?>, response: Response<Void?>) {
                if (response.code() != 200) {
                    if (isAdded) requireActivity().runOnUiThread { ShareHelper.handleError(requireContext(), response, retryCallback) }
                    return
                }
                fetchPayment({})
            }
        })
    }


    /**
     * Loads the payment record and binds it into the adapter header. The skeleton is hidden only
     * on a 200 response. On errors this method never calls hideSkeleton, and the retry calls
     * fetchPayment again with the same onSuccess.
     */
    private fun fetchPayment(onSuccess: () -> Unit) {
        adapter?.showSkeleton()
        paymentCall = ApiFactory.pagamentoService.get(SessionStore.getInstance(requireContext()).authorizationHeader)
        val retryCallback = RetryCallback { fetchPayment (onSuccess) }
        paymentCall?.enqueue(object : Callback<PagamentoModel?> {
            override fun onFailure(call: Call<PagamentoModel?>, t: Throwable) {
                // Requests cancelled by onDestroyView end up here, and returning skips an error
                // dialog for a screen that is gone.
                if (call.isCanceled) return
                if (isAdded) requireActivity().runOnUiThread { ShareHelper.showLoadError(requireContext(), retryCallback) }
            }
            override fun onResponse(call: Call<PagamentoModel?>, response: Response<PagamentoModel?>) {
                if (response.code() != 200) {
                    if (isAdded) requireActivity().runOnUiThread { ShareHelper.handleError(requireContext(), response, retryCallback) }
                    return
                }
                // The body can be null even with code 200, and bindPayment then receives null.
                payment = response.body()
                adapter?.headerHolder?.bindPayment(payment)
                val handler = Handler(Looper.getMainLooper())
                // Delays hideSkeleton by 1000 ms on the main looper after the header is bound.
                handler.postDelayed({ adapter?.hideSkeleton() }, 1000)
            }
        })
        // runs as soon as the request is queued, not when it completes
        onSuccess()
    }


    /**
     * Reports a Play billing purchase to the server as a PayModel with status Completed and type
     * PURCHASE_APP. The time, plan, subscription and transaction IDs come from the EventDao. On
     * 200 it reloads the payment and clears purchaseStarted, and on errors the retry resends the
     * same purchase.
     */
    private fun registerPurchase(purchase: EventDao) {
        adapter?.showSkeleton()
        var model = PayModel().apply {
            // purchaseTime is passed to Date(Long), which reads it as epoch milliseconds.
            date = Date(purchase.purchaseTime)
            idPlano = purchase.planId
            idSubscricao = purchase.subscriptionId
            status = "Completed"
            idTransacao = purchase.transactionId
            tipoTransacao = "PURCHASE_APP"
        }
        voidCall = ApiFactory.pagamentoService.payWithGoogle(SessionStore.getInstance(requireContext()).authorizationHeader, model)
        val retryCallback = RetryCallback { registerPurchase(purchase) }
        voidCall?.enqueue(object : Callback<Void?> {
            override fun onFailure(call: Call<Void?>, t: Throwable) {
                if (call.isCanceled) return
                if (isAdded) requireActivity().runOnUiThread { ShareHelper.showLoadError(requireContext(), retryCallback) }
            }

            override fun onResponse(call: Call<Void?>, response: Response<Void?>) {
                if (response.code() != 200) {
                    if (isAdded) requireActivity().runOnUiThread { ShareHelper.handleError(requireContext(), response, retryCallback) }
                    return
                }
                fetchPayment({ purchaseStarted = false })
            }
        })
    }

    /**
     * Cancelado or the free plan falls through to the purchase. Pendente shows a dialog whose text
     * depends on whether the payer is PayPal, and Ativo shows a dialog telling the user to cancel
     * first. Any other status also falls through, including a null payment before the first load.
     * position indexes subcribeItemIDs, so it must be from 0 to 5.
     */
    override fun onBuyPlan(position: Int) {
        if (payment?.status == "Cancelado" || payment?.plano == "Plano Gratuíto") {
            // just allow
        } else if (payment?.status == "Pendente") {
            if ("PayPal" == payment?.pagador) DialogHolder.showPersistent(requireContext(), "Plano Pendente", "Seu plano está com status PENDENTE. Para fazer uma nova assinatura, primeiro CANCELE a atual") else DialogHolder.showPersistent(requireContext(), "Plano Pendente", "Seu plano está com status PENDENTE. Clique no botão 'Gerenciar Assinatura' para verificar se os dados de pagamento estão corretos. ")
            return
        } else if (payment?.status == "Ativo") {
            if ("Apple" == payment?.pagador) {
            }
            DialogHolder.showPersistent(requireContext(), "Plano Ativo", "Seu plano está com status ATIVO. Se deseja alterá-lo, cancele a assinatura atual e depois faça uma nova. Para cancelar, clique no botão 'Gerenciar Assinatura'")
            return
        }
        // Set before the billing flow opens, so an onResume during the purchase does not reload
        // and the listener registers the result.
        purchaseStarted = true
        iapConnector.purchase(requireActivity(), subcribeItemIDs[position])
    }

    override fun onManageSubscription() {
        val session = SessionStore.getInstance(requireContext())
        // Stripe payers go to the web payment page with the session token in the query. Everyone
        // else goes to the Play Store subscriptions page.
        val url: String = if ("Stripe" == payment?.pagador) ApiFactory.baseUrl + "/#/app/pagamento2?redirectStripe=true&tokenJWT=" + session.token else "https://play.google.com/store/account/subscriptions"
        // If no app can open the URL, the exception is only printed and the user sees nothing.
        try { requireActivity().startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
        catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }

    override fun onRestoreSubscription() {
        if (restoredPurchase == null) {
            DialogHolder.showPersistent(requireContext(), "Google Play", "Não foi identificado nenhuma assinatura ATIVA feita pelo Google Play. Por favor clique em Gerenciar Assinatura e verifique se tem alguma assinatura ativa.")
            return
        }
        registerPurchase(restoredPurchase!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            paramOne = it.getString("param1")
            paramTwo = it.getString("param2")
        }
        // Needed so that onOptionsItemSelected receives toolbar item clicks.
        setHasOptionsMenu(true)
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // findViewById returns null if the activity layout has no R.id.toolbar, and the next line
        // then throws.
        val toolbar = requireActivity().findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationIcon(R.drawable.ic_back_button)
        return inflater.inflate(R.layout.fragment_planos2, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // isExecuted is true once a call is enqueued, so only started requests are cancelled. The
        // onFailure callbacks in fetchPayment and registerPurchase then return early on
        // isCanceled.
        if (voidCall != null && voidCall!!.isExecuted) voidCall?.cancel()
        if (paymentCall != null && paymentCall!!.isExecuted) paymentCall?.cancel()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every selected item is treated as back navigation and reported as consumed.
        requireActivity().onBackPressed()
        return true
    }

    override fun onResume() {
        super.onResume()
        // Reloads on each return to the screen. During a purchase registerPurchase does the reload
        // after registering instead.
        if (!purchaseStarted) fetchPayment({})
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        recyclerView = view.findViewById(R.id.listview)
        adapter = PlanListAdapter(this, this)
        layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        recyclerView?.setLayoutManager(layoutManager!!)
        recyclerView?.setAdapter(adapter)
        // Shows twelve placeholder rows until the data arrives.
        recyclerView?.addVeiledItems(12)

        //iap play-store
        iapConnector = IapConnector(requireContext(), listOf("_"), listOf("_"), subcribeItemIDs, "YOUR_PLAY_BILLING_PUBLIC_KEY", true)
        iapConnector.setConnectivityListener(object: ConnectivityListener {
            override fun onConnectivityChanged(hasConnection: Boolean, responseCode: Int) {
                Log.d("KSA", "This is the status: $hasConnection and response code is: $responseCode")
            }
        })
        purchaseListener = object : PendingRequestListener {
            override fun onRequestsChanged(iapKeyPrices: Map<String, IapPrice>) {
                System.out.print("onPricesUpdated =========")
            }
            override fun addPendingRequest(purchase: EventDao) {
                System.out.print("onSubscriptionRestored =========")
                // The purchase is stored for a later manual restore instead of being registered at
                // once. A later report replaces it.
                restoredPurchase = purchase
            }
            override fun removePendingRequest(purchase: EventDao) {
                System.out.print("onSubscriptionPurchased =========")
                // Registers only purchases this screen started, and ignores any other report.
                if (purchaseStarted) registerPurchase(purchase)
            }
        }
        iapConnector.setPendingRequestListener(purchaseListener!!)
        refreshAdapter()
    }

    private fun refreshAdapter() {
        adapter?.notifyDataSetChanged()
    }

    override fun onCancelSubscription() {
        // cancelSubscription runs only from the confirmation callback.
        DialogHolder.showConfirm(requireContext(), "Atenção!!!", "Deseja realmente cancelar a assinatura?", { actionYes -> cancelSubscription() })
    }

    companion object {
        /**
         * onBuyPlan maps an adapter position straight to an index in this list, so the adapter's
         * plan rows must be in this order.
         */
        private val subcribeItemIDs = ArrayList(Arrays.asList(
                "plano_mensal_50",
                "plano_mensal_100",
                "plano_mensal_ilimitado",
                "plano_anual_50",
                "plano_anual_100",
                "plano_anual_ilimitado",
        ))
    }
}
