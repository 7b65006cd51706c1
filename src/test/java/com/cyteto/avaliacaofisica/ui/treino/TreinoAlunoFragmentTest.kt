/*
 * Robolectric tests run a student's workout on MainAlunoActivity against TestServer. openWorkout()
 * creates a trainer, a student, their link and a workout, writes a student session, and waits for
 * the home to sync. It then navigates to TreinoAlunoFragment with the workout's ids. The tests
 * expand exercise rows, mark series, log loads and send the finished workout with its rating and
 * feedback. They also open the PDF report and check the video views. A local until() advances the
 * main looper clock, and LoadingUtil.close() follows each step that opens the loading dialog.
 */
package com.cyteto.avaliacaofisica.ui.treino

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.graphics.drawable.BitmapDrawable
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import app.common.SessionStore
import app.dialog2.LoadingHolder
import com.cyteto.avaliacaofisica.MainAlunoActivity
import com.cyteto.avaliacaofisica.R
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import com.cyteto.custom.components.dialog.LoadingUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.Shadows.shadowOf
import stubs.server.StudentArea
import testsupport.Host
import testsupport.TestServer

/** A student does a workout (ui/treino TreinoAlunoFragment) on MainAlunoActivity, against the stub. */
@RunWith(RobolectricTestRunner::class)
class TreinoAlunoFragmentTest {
    private val store get() = TestServer.server.store()
    private val ctx get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        assumeTrue(System.getProperty("os.arch") in setOf("amd64", "x86_64"))
        TestServer.start()
        Host.newProcess()
    }

    /**
     * Up to 150 rounds, each moving the main looper clock on 100 ms and sleeping 30 ms. A check
     * thus gets 15 s of simulated time and about 4.5 s of real time for server replies, and false
     * is returned if it never holds.
     */
    private fun until(check: () -> Boolean): Boolean {
        repeat(150) {
            // The screens close their loading after postDelayed(1000): let the clock run.
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS)
            if (check()) return true
            Thread.sleep(30)
        }
        return false
    }

    private fun all(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    /**
     * Joins the text of every TextView in the subtree with "|", so a single contains() call can
     * look across all rows.
     */
    private fun texts(v: View): String = all(v).filterIsInstance<TextView>().joinToString("|") { it.text.toString() }

    private fun dialogTexts(): String =
        ShadowDialog.getShownDialogs().filter { it.isShowing }.joinToString("|") { texts(it.window!!.decorView) }

    /**
     * Dismisses every showing dialog and runs the queued work, so a later check sees only dialogs
     * opened afterwards.
     */
    private fun closeDialogs() {
        ShadowDialog.getShownDialogs().filter { it.isShowing }.forEach { it.dismiss() }
        ShadowLooper.idleMainLooper()
    }

    /** A student (of [who]) with a released workout, logged in on MainAlunoActivity, the workout opened. */
    private fun openWorkout(who: String, exercises: Array<Array<String?>> = arrayOf(arrayOf("Supino", null, "12/20;10/25"),
            arrayOf("Prancha", null, ""))): Triple<MainAlunoActivity, JsonObject, TreinoAlunoFragment> {
        // Emails derive from who, so each test gets its own trainer and student.
        store.addUser("P", "t-$who@test.example", "senha1", "Treinador")
        store.addUser("A", "a-$who@test.example", "senha1", "Aluno")
        val rec = store.link("t-$who@test.example", "a-$who@test.example")
        val workout = StudentArea.addWorkout(store, rec, "Treino A", "Beba água", *exercises)
        // The session is written as for a logged-in student of this trainer, so the login screen
        // is never involved.
        SessionStore.getInstance(ctx).apply {
            token = store.issueTokens(store.user("a-$who@test.example"))[0]
            type = "A"; isStudent = true; trainer = "t-$who@test.example"
        }
        // The home syncs the student's workouts into the local store first.
        val activity = Robolectric.buildActivity(MainAlunoActivity::class.java).setup().get()
        // The session gets the student id, equal to the link record's id, once the home's sync
        // with the server is done.
        assertTrue(until { SessionStore.getInstance(ctx).studentId == rec.id })
        // Closes the loading from the sync so it does not cover the workout screen.
        LoadingUtil.close()
        // The fragment gets the strings of the workout's idEncrypt array, and the record's d and v
        // values as idAluno.
        val ids = workout.getAsJsonArray("idEncrypt").map { it.asString }.toTypedArray()
        activity.findNavController(R.id.nav_host_fragment).navigate(R.id.treino_aluno_fragment,
            Bundle().apply { putStringArray("idTreinoEncrypt", ids); putStringArray("idAluno", arrayOf(rec.d, rec.v)) })
        ShadowLooper.idleMainLooper()
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        // The opened fragment is the primary navigation fragment of the nav host's child manager.
        return Triple(activity, workout, host.childFragmentManager.primaryNavigationFragment as TreinoAlunoFragment)
    }

    @Test
    fun studentMarksSeriesLogsLoadsAndFinishesWithRatingAndFeedback() {
        val (activity, workout, fragment) = openWorkout("treino")
        val list = activity.findViewById<RecyclerView>(R.id.listExercicios)
        // Row 0 is a header and exercise n sits at n+1, so with two exercises Supino is row 1,
        // Prancha row 2 and the footer row 3.
        fun row(position: Int): RecyclerView.ViewHolder? {
            list.scrollToPosition(position); ShadowLooper.idleMainLooper()
            return list.findViewHolderForAdapterPosition(position)
        }
        assertTrue(texts(list), until { texts(list).contains("Supino") && texts(list).contains("Beba água") })
        assertEquals("Treino A", activity.supportActionBar?.title)

        // Expand: the series come from the server; tap marks one done.
        (row(1) as TreinoAlunoListaExercicioAdapter.ExercicioVH).layoutCell.performClick()
        // Loads appear only after the series come from the server.
        assertTrue(until { texts(list).contains("Carga: 25") })
        LoadingUtil.close()
        // Re-reads the SerieLayoute views on each call, because a rebind can replace them.
        val series = { all(list).filterIsInstance<SerieLayoute>() }
        series()[0].performClick()
        val supino = fragment.adapterListaExercicios!!.listTreinoExercicio!![0]
        // Only the tapped first series is marked in the adapter's data.
        assertTrue(supino.listaSeries!![0].marcado && !supino.listaSeries!![1].marcado)

        // Long-press: log a load for all series; it is saved on the server.
        series()[0].performLongClick()
        ShadowLooper.idleMainLooper()
        // The long press opens the load dialog under the tag "carga".
        val carga = activity.supportFragmentManager.findFragmentByTag("carga") as DialogFragment
        carga.requireView().findViewById<TextInputLayout>(R.id.txtCarga).editText!!.setText("30")
        carga.requireView().findViewById<CheckBox>(R.id.ckAplicarTodos).isChecked = true
        carga.requireView().findViewById<Button>(R.id.btSalvar).performClick()
        // The JsonObject that addWorkout returned is polled; the saves show up in it, and every
        // series must hold "30".
        val stored = workout.getAsJsonArray("listTreinoExercicio")[0].asJsonObject.getAsJsonArray("listaSeries")
        assertTrue(until { stored.all { it.asJsonObject.get("carga").asString == "30" } })
        assertTrue(until { texts(list).contains("Carga: 30") && !texts(list).contains("Carga: 25") })
        LoadingUtil.close()

        // An exercise without series is marked with its button.
        (row(2) as TreinoAlunoListaExercicioAdapter.ExercicioVH).layoutCell.performClick()
        // The mark button shows only once the row without series has expanded.
        assertTrue(until { (row(2) as TreinoAlunoListaExercicioAdapter.ExercicioVH).btMarcarFeito.visibility == View.VISIBLE })
        LoadingUtil.close()
        (row(2) as TreinoAlunoListaExercicioAdapter.ExercicioVH).btMarcarFeito.performClick()
        // The label turning to "Desmarcar feito" shows that the exercise is now marked.
        assertTrue(until { texts(list).contains("Desmarcar feito") })

        // Finish: rating 1–5, feedback text and a valid date are required.
        val footer = row(3) as TreinoAlunoListaExercicioAdapter.FooterVH
        fun send(expected: String) {
            // Earlier dialogs are closed first, so an old message cannot satisfy the wait.
            closeDialogs()
            footer.btEnviarExecucao.performClick()
            assertTrue(dialogTexts(), until { dialogTexts().contains(expected) })
        }
        send("É obrigatório avaliar o treino")
        footer.ratingBar.rating = 4f
        send("É obrigatório informar o feedback")
        footer.txtFeedback.editText!!.setText("Treino pesado")
        // A date before the minimum is refused. Then one without two-digit day and month or a time
        // is refused, and a full one is accepted.
        footer.txtData.editText!!.setText("31/12/1899 10:00")
        send("Data inválida. Dever ser superior a 01/01/1900")
        footer.txtData.editText!!.setText("1/1/2026")
        send("Data no formato inválido")
        footer.txtData.editText!!.setText("15/03/2026 07:30")
        send("Execução do treino enviada com sucesso")
        // The last history document holds what was sent; the date goes from day/month/year
        // hour:minute to year-month-day hour:minute.
        val sent: JsonObject = store.docs("historico").last().json
        assertEquals("Treino pesado", sent.get("feedback").asString)
        assertEquals(4, sent.get("rating").asInt)
        assertEquals("2026-03-15 07:30", sent.get("data").asString)
        // Clears the shared loading dialog so that it does not carry over.
        LoadingHolder.hide(true)
    }

    @Test
    fun workoutPdfFromTheMenuIsShownInTheViewer() {
        val (activity, _, _) = openWorkout("pdf")
        val list = activity.findViewById<RecyclerView>(R.id.listExercicios)
        assertTrue(until { texts(list).contains("Supino") })
        LoadingUtil.close()
        // Taps the report item of the options menu as a user would.
        shadowOf(activity).clickMenuItem(R.id.menuRelatorio)
        val nav = activity.findNavController(R.id.nav_host_fragment)
        assertTrue(until { nav.currentDestination?.id == R.id.pdfRendererBasicFragment })
        // The report destination gets TIPO 1 and the student's email as its arguments.
        assertEquals(1, nav.currentBackStackEntry!!.arguments!!.getInt("TIPO"))
        assertEquals("a-pdf@test.example", nav.currentBackStackEntry!!.arguments!!.getString("email"))
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        val image = host.childFragmentManager.primaryNavigationFragment!!.requireView().findViewById<ImageView>(R.id.image)
        // The stub's one-page workout PDF (PDFBox, US Letter), rendered by the test's PdfRenderer shadow.
        assertTrue(until { activity.supportActionBar?.title == "Relatório (1/1)" && image.drawable is BitmapDrawable })
        assertEquals(612, (image.drawable as BitmapDrawable).bitmap.width)
    }

    @Test
    fun expandedExercisesShowTheirYoutubeOrVimeoPlayerOrALinkButton() {
        // Three exercises without series, linked to YouTube, to Vimeo and to another site.
        val (activity, _, _) = openWorkout("video", arrayOf(arrayOf("Rosca", "https://www.youtube.com/watch?v=dQw4w9WgXcQ", ""),
            arrayOf("Crucifixo", "https://vimeo.com/76979871", ""), arrayOf("Leg Press", "https://www.example.com/leg-press", "")))
        val list = activity.findViewById<RecyclerView>(R.id.listExercicios)
        assertTrue(until { texts(list).contains("Leg Press") })
        LoadingUtil.close()
        // Expands a row and returns the views in its video area; row() re-fetches the holder,
        // because expanding can rebind it.
        fun videos(position: Int): List<View> {
            list.scrollToPosition(position); ShadowLooper.idleMainLooper()
            val row = { list.findViewHolderForAdapterPosition(position) as TreinoAlunoListaExercicioAdapter.ExercicioVH }
            row().layoutCell.performClick()
            assertTrue(until { row().layoutVideos.childCount > 0 })
            LoadingUtil.close()
            return (0 until row().layoutVideos.childCount).map { row().layoutVideos.getChildAt(it) }
        }
        assertTrue(videos(1).single() is com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView)
        // The Vimeo player gets the numeric id taken from the URL's path.
        assertEquals(76979871, (videos(2).single() as com.ct7ct7ct7.androidvimeoplayer.view.VimeoPlayerView).videoId)
        (videos(3).single() as Button).performClick()
        // A link from neither site becomes a button that opens the link with ACTION_VIEW.
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(android.content.Intent.ACTION_VIEW to "https://www.example.com/leg-press", opened.action to opened.dataString)
    }
}
