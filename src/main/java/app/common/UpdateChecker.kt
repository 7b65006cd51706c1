/*
 * Asks the server for its last update date, sending the session's authorization header, and
 * records it on the session. checkForUpdate only enqueues the request and returns at once, and
 * UpdateCallback later handles the response.
 */
package app.common

import android.content.Context
import android.util.Log
import app.api.ApiFactory
import app.common.SessionStore
import com.cyteto.avaliacaofisica.model.UpdateModel
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object UpdateChecker {
    fun checkForUpdate(context: Context) {
        val session = SessionStore.getInstance(context)
        ApiFactory.updateService.lastUpdate(session.authorizationHeader).enqueue(
            UpdateCallback(session)
        )
    }

    // Stores the server's last update date once the request succeeds
    class UpdateCallback(private val session: SessionStore) : Callback<UpdateModel> {
        /**
         * Failures are only logged, and only when they carry a message; the stored date stays
         * unchanged.
         */
        override fun onFailure(call: Call<UpdateModel>, t: Throwable) {
            t.message?.let {
                Log.d(
                    "LastUpdte",
                    it
                )

            }
        }

        override fun onResponse(call: Call<UpdateModel>, response: Response<UpdateModel>) {
            // Any status other than 200 is ignored, including other 2xx codes.
            if (response.code() != 200)
                return
            if (response.body()?.lastUpdate != null)
                session.lastUpdate = DateUtils.parseDate(
                    response.body()!!.lastUpdate,
                    "ddMMyyyy-HHmmss"
                )
        }
    }
}
