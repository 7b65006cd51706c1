package permissions

import android.content.Context
import common.ConnectionMonitor

/** Start-up work shared by both main screens. */
object AppSetup {
    fun init(context: Context) {
        ConnectionMonitor.getInstance().start(context)
    }
}
