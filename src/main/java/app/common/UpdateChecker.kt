package app.common

import android.content.Context
import android.util.Log
import app.api.ApiFactory
import app.common.SessionStore
import com.cyteto.avaliacaofisica.model.UpdateModel
import ir.b_2
import ir.d_2
import ir.w_2

object UpdateChecker {
    fun checkForUpdate(context: Context) {
        val session = SessionStore.getInstance(context)
        ApiFactory.updateService.getLastUpdate(session.authorizationHeader, session.trainer).y(
            UpdateCallback(session)
        )
    }

    // Stores the server's last update date once the request succeeds
    class UpdateCallback(private val session: SessionStore) : d_2<UpdateModel> {
        override fun a(call: b_2<UpdateModel>, t: Throwable) {
            // Failures are only logged, and a null message logs nothing; the stored lastUpdate
            // stays as it was.
            t.message?.let {
                Log.d(
                    "LastUpdte",
                    it
                )

            }
        }

        override fun b(call: b_2<UpdateModel>, response: w_2<UpdateModel>) {
            // Any value other than 200 leaves session.lastUpdate untouched.
            if (response.b() != 200)
                return
            // The null check guards the !! below; the text must match ddMMyyyy-HHmmss.
            if (response.a()?.lastUpdate != null)
                session.lastUpdate = DateUtils.parseDate(
                    response.a()!!.lastUpdate,
                    "ddMMyyyy-HHmmss"
                )
        }
    }
}
