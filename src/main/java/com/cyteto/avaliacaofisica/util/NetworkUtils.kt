/*
 * Network helpers: a connectivity check, a Retrofit builder and a handler that turns an HTTP error
 * reply into the app's reaction. All are companion functions, called without an instance.
 */
package com.cyteto.avaliacaofisica.util

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.util.Log

import com.cyteto.avaliacaofisica.ui.login.LoginActivity
import com.cyteto.custom.components.dialog.DialogUtil

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class NetworkUtils {
    companion object{

        /**
         * On Android Q and later, returns true when the active network uses cellular, Wi-Fi or
         * Ethernet; on older versions, when the active network is connected. A null context, any
         * other transport, or an exception on older versions gives false. It checks the link type
         * only, not whether the internet is reachable.
         */
        fun isNetworkAvailable(context: Context?): Boolean {
            if (context == null) return false
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            connectivityManager?.let{

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    val network = it.activeNetwork
                    val capabilities = it.getNetworkCapabilities(network)
                    if (capabilities != null) {
                        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) { return true }
                        else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) { return true }
                        else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {  return true }
                    }
                }else{
                    try {
                        val activeNetworkInfo = it.activeNetworkInfo
                        if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
                            Log.i("update_statut", "Network is available : true")
                            return true
                        }
                    } catch (e: Exception) {
                        Log.i( "update_statut", "" + e.message)
                    }
                }
            }

            Log.i("update_statut", "Network is available : FALSE ")
            return false
        }

        /**
         * Retrofit requires path to end with a slash; bodies are converted with Gson.
         */
        fun getRetrofitInstance(path: String): Retrofit {
            return Retrofit.Builder()
                .baseUrl(path)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
        }

        /**
         * Shows rather than throws: 401 opens LoginActivity, 400 shows the error body's text as a
         * validation warning, and anything else shows a generic server error. The body is read
         * here, so callers can't read it again.
         */
        fun <T> throwsHttpError(context: Context, response: Response<T>){
            val message = response.errorBody()?.string() ?: ""
            when (response.code()){
                401 -> context.startActivity(Intent(context, LoginActivity::class.java))
                400 -> DialogUtil.showWarningDialog(context, "Validação", message)
                else -> DialogUtil.showErrorDialog(context, "Erro interno no servidor. Por favor tente mais tarde ou entre em contato com o suporte.")
            }
        }
    }

}
