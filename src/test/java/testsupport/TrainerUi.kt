package testsupport

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import app.common.SessionStore
import com.cyteto.avaliacaofisica.MainActivity
import com.cyteto.avaliacaofisica.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubs.server.Store

/** Screen-test steps of the trainer's area: a logged-in trainer's MainActivity, waits, dialog texts. */
object TrainerUi {
    val store: Store get() = TestServer.server.store()

    /** A trainer account, logged in on this device; MainActivity opened on the home screen. */
    fun trainerMain(email: String, configure: Store.User.() -> Unit = {}): MainActivity {
        val user = store.addUser("P", email, "senha1", "Personal").apply(configure)
        val session = SessionStore.getInstance(RuntimeEnvironment.getApplication())
        session.token = store.issueTokens(user)[0]
        session.type = "P"
        session.email = email
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    fun until(check: () -> Boolean): Boolean = testsupport.until(150, check)

    fun all(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    fun texts(v: View): String = all(v).filterIsInstance<TextView>().joinToString("|") { it.text.toString() }

    /** Taps the toolbar's search icon, as a user does, and types query into the search field it opens. */
    fun search(activity: Activity, query: String) {
        val view = all(activity.findViewById(R.id.toolbar)).filterIsInstance<SearchView>().single()
        if (view.isIconified) view.findViewById<View>(androidx.appcompat.R.id.search_button).performClick()
        view.findViewById<TextView>(androidx.appcompat.R.id.search_src_text).text = query
        ShadowLooper.idleMainLooper()
    }

    private fun shown() = ShadowDialog.getShownDialogs().filter { it.isShowing }

    /** Every text shown in the open dialogs. */
    fun dialogTexts(): String = shown().joinToString("|") { texts(it.window!!.decorView) }

    /** Clicks the last shown dialog view whose text is label; false when none. */
    fun clickDialog(label: String): Boolean {
        val v = shown().flatMap { all(it.window!!.decorView) }
            .lastOrNull { it is TextView && it.text.toString() == label } ?: return false
        v.performClick()
        ShadowLooper.idleMainLooper()
        return true
    }
}
