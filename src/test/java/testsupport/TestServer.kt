package testsupport

import stubs.server.StubServer

/**
 * One stand-in backend for the whole test JVM; the app's base URL points at it before any client
 * is built.
 */
object TestServer {
    val server: StubServer by lazy {
        StubServer.start(0).also { System.setProperty("app.baseUrl", it.url()) }
    }

    fun start(): StubServer = server
}
