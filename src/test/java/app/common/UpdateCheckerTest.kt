/*
 * Checks that the update check copies the server's change time for the trainer into the session's
 * lastUpdate. The test first saves a student record on the test server and logs a trainer in by
 * writing a token and a type into the session. Setup skips on hosts other than x86-64, then starts
 * the server and a fresh process.
 */
package app.common

import testsupport.until
import com.google.gson.JsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import testsupport.Host
import testsupport.TestServer
import java.text.SimpleDateFormat

@RunWith(RobolectricTestRunner::class)
class UpdateCheckerTest {
    private val store get() = TestServer.server.store()

    @Before
    fun setUp() {
        // The session lives in ObjectBox, x86-64 only.
        assumeTrue(System.getProperty("os.arch") in setOf("amd64", "x86_64"))
        TestServer.start()
        Host.newProcess()
    }


    /** After a save, the check stores when the trainer's data last changed on the server. */
    @Test
    fun checkStoresServersLastUpdate() {
        val app = RuntimeEnvironment.getApplication()
        val user = store.addUser("P", "upd@example.com", "segredo1", "Treinador Upd")
        val session = SessionStore.getInstance(app)
        session.token = store.issueTokens(user)[0]
        session.type = "P"
        store.save("aluno", user.email, JsonObject().apply { addProperty("nome", "Ana") })
        // Comparisons are made at one-second precision.
        val format = SimpleDateFormat("ddMMyyyy-HHmmss")
        val changed = format.format(store.changedAt(user.email, "aluno"))
        // Before the check, lastUpdate holds the 1 January 1800 default, so a later match proves
        // the check wrote it.
        assertEquals("01011800-000000", format.format(session.lastUpdate!!))

        UpdateChecker.checkForUpdate(app)

        // Polls, because the stored value may arrive after checkForUpdate returns.
        assertTrue(until { format.format(session.lastUpdate!!) == changed })
    }
}
