// Stand-in for the unserved Google-IAP billing library (com.github.akshaaatt:Google-IAP, JitPack
// only), under the names the app imports. There is no Play Store here: every purchase answers
// "not purchased" and nothing is restored. Only test code may set a purchase (purchasedByTest).
package iap

import android.content.Context
import android.app.Activity
import app.listener.ConnectivityListener
import app.listener.PendingRequestListener

class IapConnector(
    context: Context,
    nonConsumableKeys: List<String>,
    consumableKeys: List<String>,
    val subscriptionKeys: List<String>,
    key: String?,
    enableLogging: Boolean,
) {
    private var pending: PendingRequestListener? = null

    /** Reports "connected, billing unavailable" (response code 3, BILLING_UNAVAILABLE). */
    fun setConnectivityListener(listener: ConnectivityListener) {
        listener.onConnectivityChanged(false, 3)
    }

    /** Prices are unknown here; a test's purchase is reported as restored. */
    fun setPendingRequestListener(listener: PendingRequestListener) {
        pending = listener
        listener.onRequestsChanged(emptyMap())
        purchasedByTest?.let { listener.addPendingRequest(it) }
    }

    /** Not purchased, unless a test set purchasedByTest for this sku. */
    fun purchase(activity: Activity, sku: String) {
        val bought = purchasedByTest?.takeIf { it.planId == sku } ?: return
        pending?.removePendingRequest(bought)
    }

    companion object {
        /** Set only by tests: the subscription the "store" reports as bought. */
        @JvmStatic
        var purchasedByTest: EventDao? = null
    }
}

/** A subscription purchase as the billing library reports it. */
data class EventDao(
    val purchaseTime: Long,
    val planId: String,
    val subscriptionId: String?,
    val transactionId: String?,
)

/** A product's price as the store shows it. */
data class IapPrice(val price: String?)
