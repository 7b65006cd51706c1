/*
 * Keeps one process-wide LiveData of connectivity. start posts the current state once and then
 * follows the default network's callbacks, posting true when a network is available and false when
 * it is lost. Later start calls return early, so only one callback is registered.
 */
package common

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import androidx.lifecycle.MutableLiveData

/**
 * Publishes whether the device has a network connection. AppSetup.init starts it with a context.
 */
class ConnectionMonitor private constructor() {

    val liveDataConnection = MutableLiveData<Boolean>()
    private var started = false

    fun start(context: Context) {
        if (started) return
        started = true
        // The application context keeps an Activity from being held by the long-lived callback.
        val manager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        @Suppress("DEPRECATION")
        liveDataConnection.postValue(manager.activeNetworkInfo?.isConnected == true)
        manager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = liveDataConnection.postValue(true)
            override fun onLost(network: Network) = liveDataConnection.postValue(false)
        })
    }

    companion object {
        private val instance = ConnectionMonitor()
        fun getInstance(): ConnectionMonitor = instance
    }
}
