package testsupport

import android.content.pm.PackageManager
import app.common.SessionStore
import com.cyteto.avaliacaofisica.ObjectBox
import org.robolectric.RuntimeEnvironment

/** What Android does for a new app process and Robolectric leaves to the test. */
object Host {
    /**
     * Robolectric gives each test a new app and data folder but keeps static state: forget the
     * session singleton and its store, and create the manifest's providers as app start does.
     */
    fun newProcess() {
        ObjectBox.close()
        for (name in listOf("instance", "session", "box")) {
            SessionStore::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        val app = RuntimeEnvironment.getApplication()
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            app.contentResolver.acquireContentProviderClient(it.authority)?.close()
        }
    }
}
