package testsupport

import android.content.pm.PackageManager
import app.common.SessionStore
import app.dialog2.DialogHolder
import app.dialog2.LoadingHolder
import com.cyteto.avaliacaofisica.ObjectBox
import org.robolectric.RuntimeEnvironment

/** What Android does for a new app process and Robolectric leaves to the test. */
object Host {
    /**
     * Robolectric gives each test a new app and data folder but keeps static state: forget the
     * session, the store and the shared dialogs, and create the manifest's providers as app
     * start does.
     */
    fun newProcess() {
        // The last test's background work must not write into the next test's store.
        val background = threading.ThreadUtils::class.java.getDeclaredField("executor")
            .apply { isAccessible = true }.get(threading.ThreadUtils) as java.util.concurrent.ThreadPoolExecutor
        val deadline = System.currentTimeMillis() + 5000
        while (background.activeCount > 0 && System.currentTimeMillis() < deadline) Thread.sleep(20)
        // Nor may its last server replies reach this test's main looper: let them arrive, then drop them.
        var quiet = 0
        while (quiet < 5 && System.currentTimeMillis() < deadline) { quiet = if (TestServer.server.idle()) quiet + 1 else 0; Thread.sleep(20) }
        (org.robolectric.shadow.api.Shadow.extract<Any>(android.os.Looper.getMainLooper().queue) as org.robolectric.shadows.ShadowPausedMessageQueue).reset()
        ObjectBox.close()
        ObjectBox::class.java.getDeclaredField("boxStore").apply { isAccessible = true }.set(ObjectBox, null)
        for (name in listOf("instance", "session", "box")) {
            SessionStore::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, null)
        }
        LoadingHolder.setCurrentLoading(null)
        DialogHolder.setCurrentDialog(null)
        // FileProvider keeps each authority's roots (the old app's folders) in a static cache
        androidx.core.content.FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.set(null, HashMap<String, Any>())
        val app = RuntimeEnvironment.getApplication()
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            app.contentResolver.acquireContentProviderClient(it.authority)?.close()
        }
    }
}

/** Runs the main looper until check holds (tries × 30 ms at most); false when it never does. */
fun until(tries: Int = 100, check: () -> Boolean): Boolean {
    repeat(tries) {
        org.robolectric.shadows.ShadowLooper.idleMainLooper()
        if (check()) return true
        Thread.sleep(30)
    }
    return false
}
