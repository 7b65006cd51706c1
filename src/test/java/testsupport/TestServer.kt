package testsupport

import stubs.server.StubServer

/**
 * One stand-in backend for the whole test JVM; the app's base URL points at it before any client
 * is built.
 */
object TestServer {
    val server: StubServer by lazy {
        // Retrofit hands callbacks to the main thread only on Android's VM, as the app expects.
        System.setProperty("java.vm.name", "Dalvik")
        StubServer.start(0).also {
            System.setProperty("app.baseUrl", it.url())
            System.setProperty("app.vimeoUrl", it.url() + "/api/exercicio") // the stub serves the video configs
        }
    }

    fun start(): StubServer = server
}
