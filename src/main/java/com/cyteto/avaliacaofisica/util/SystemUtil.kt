/*
 * Small app-wide helpers: fetching the server's last update time into the session, and hiding the
 * soft keyboard.
 */
package com.cyteto.avaliacaofisica.util

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.fragment.app.Fragment

import com.cyteto.avaliacaofisica.api.ApiClient
import com.cyteto.avaliacaofisica.model.UpdateModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object SystemUtil {
    /**
     * Runs asynchronously. A 200 reply with a lastUpdate value is parsed with the ddMMyyyy-HHmmss
     * pattern and stored through SessionUtil. Other codes are ignored, and failures only print
     * their stack trace.
     */
    fun setLastUpdate(context: Context) {
        val sessionUtil = SessionUtil(context)
        ApiClient.clientUpdate.lastUpdate(sessionUtil.authorization).enqueue(object : Callback<UpdateModel> {
            override fun onResponse(call: Call<UpdateModel>, response: Response<UpdateModel>) {
                if (response.code() != 200) {  return }
                if (response.body()?.lastUpdate != null) {
                    val date = DateUtil.stringToDate(response.body()!!.lastUpdate, "ddMMyyyy-HHmmss")
                    sessionUtil.setLastUpdate(date)
                }
            }

            override fun onFailure(call: Call<UpdateModel>, t: Throwable) { t.printStackTrace()
            }
        })
    }

    fun hideKeyboard(view: View, activity: Activity) {
        val inputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * Hides the keyboard from whichever view has focus, and does nothing when none is focused. The
     * fragment must be attached, since activity!! throws otherwise.
     */
    fun hideKeyboard(fragment: Fragment) {
        val inputMethodManager = fragment.activity!!.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        fragment.activity!!.currentFocus?.let { inputMethodManager.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_NOT_ALWAYS) }
    }
}
