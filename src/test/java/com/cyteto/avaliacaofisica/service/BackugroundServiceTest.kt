/*
 * Runs the background service once, as a start command would, against the test server. It then
 * checks that the exercise repository holds the standard groups with their exercises, and that the
 * session's default-exercise stamp now equals the general stamp. Setup starts a server and a new
 * host process before each test. The test gives the session a token issued for a stored user
 * before starting the service.
 */
package com.cyteto.avaliacaofisica.service

import android.content.Intent
import app.common.SessionStore
import app.repository.ExercicioRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testsupport.Host
import testsupport.TestServer
import testsupport.until
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class BackugroundServiceTest {
    @Before
    fun setUp() {
        // The exercise store is ObjectBox, x86-64 only.
        assumeTrue(System.getProperty("os.arch") in setOf("amd64", "x86_64"))
        TestServer.start()
        Host.newProcess()
    }

    /** Started as startService would, it stores the standard groups with their exercises and copies the stamp. */
    @Test
    fun startStoresTheStandardGroupsAndTheirStamp() {
        val store = TestServer.server.store()
        val session = SessionStore.getInstance(RuntimeEnvironment.getApplication())
        session.token = store.issueTokens(store.addUser("P", "bg@example.com", "x", "Personal"))[0]
        // A fixed general stamp, so the later equality check shows that the service copied this
        // exact value.
        session.lastUpdateGeneral = Date(1_700_000_000_000)

        Robolectric.buildService(BackugroundService::class.java, Intent()).create().startCommand(0, 1)

        val repository = ExercicioRepository.create()
        assertTrue(until { !repository.listGruposPadrao().isNullOrEmpty() })
        val names = repository.listGruposPadrao()!!.flatMap { g -> repository.listExerciciosByGrupo(g.id!!).map { it.nome } }
        assertTrue(names.toString(), "Crucifixo" in names)
        assertTrue(until { session.lastUpdateDefaultExercise == session.lastUpdateGeneral })
        // Only standard groups may be stored; any non-standard group fails the test.
        assertEquals(emptyList<Any>(), repository.listGruposNaoPadrao())
    }
}
