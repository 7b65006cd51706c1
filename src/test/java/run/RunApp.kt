package run

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.cyteto.avaliacaofisica.LauncherActivity
import com.cyteto.avaliacaofisica.MainActivity
import com.cyteto.avaliacaofisica.R
import com.cyteto.avaliacaofisica.ui.login.LoginActivity
import com.google.android.material.textfield.TextInputLayout
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import stubs.server.StubServer
import testsupport.Host
import testsupport.TestServer

/**
 * The README's run command: starts the stand-in backend with demo data, opens the launcher
 * activity (LauncherActivity) under Robolectric (the host), logs the demo trainer in, and prints and saves (as PNG
 * under target/run/) what each screen shows. Not a test: run it with -Dtest=RunApp.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RunApp {

    @Test
    fun run() {
        StubServer.seedDemo(TestServer.start().store())
        Host.newProcess()

        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        val start = shadowOf(launcher).nextStartedActivity
        val first = Robolectric.buildActivity(MainActivity::class.java, start).setup().get()
        var next = shadowOf(first).nextStartedActivity
        while (next.component == null) next = shadowOf(first).nextStartedActivity
        println("Launcher ${launcher.javaClass.simpleName} opened ${start.component?.shortClassName}, which opened ${next.component?.shortClassName}")

        val login = Robolectric.buildActivity(LoginActivity::class.java, next).setup().get()
        show("login", login.window.decorView)
        login.findViewById<TextInputLayout>(R.id.username).editText!!.setText("treinador@demo.example")
        login.findViewById<TextInputLayout>(R.id.password).editText!!.setText("demo123")
        while (shadowOf(login).nextStartedActivity != null) continue
        login.findViewById<Button>(R.id.btEntrar).performClick()
        var home = shadowOf(login).nextStartedActivity
        repeat(100) {
            if (home?.component != null) return@repeat
            Thread.sleep(30)
            ShadowLooper.idleMainLooper()
            home = shadowOf(login).nextStartedActivity
        }
        println("Logged in as treinador@demo.example: opened ${home?.component?.shortClassName}")
        val main = Robolectric.buildActivity(MainActivity::class.java, home).setup().get()
        repeat(30) { Thread.sleep(30); ShadowLooper.idleMainLooper() }
        show("home", main.window.decorView)
    }

    private fun show(name: String, root: View) {
        println("---- screen: $name ----")
        texts(root).filter { it.isNotBlank() }.forEach { println("  $it") }
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/run/$name.png").apply { parentFile.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  (saved ${file.path})")
    }

    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
