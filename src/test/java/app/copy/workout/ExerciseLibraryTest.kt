/*
 * End-to-end Robolectric tests of the trainer's exercise library against the local test server.
 * They cover browsing the standard library by group, searching without accents, and playing
 * YouTube, Vimeo and other links. They also cover creating, editing and deleting an own exercise
 * with an uploaded video, the form's validation, and keeping muscle groups. Each test gets a fresh
 * process, an ObjectBox store, a server user with a unique e-mail and a logged-in session. A
 * content provider serves a fake gallery video whose reported size each test sets. Helpers open
 * the home, the library and the form, wait on fragments by tag, and pump the main looper until a
 * condition holds or 10 s pass.
 */
package app.copy.workout

import android.app.AlertDialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.view.WindowManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.cyteto.avaliacaofisica.model.GrupoExercicioModel
import stubs.server.ExercicioArea
import java.io.File
import java.net.URL
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.common.SessionStore
import app.repository.ExercicioRepository
import com.cyteto.avaliacaofisica.ObjectBox
import com.cyteto.avaliacaofisica.R
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import stubs.server.Store
import testsupport.Host
import testsupport.TestServer
import com.cyteto.avaliacaofisica.MainActivity
import app.api.ApiFactory
import com.cyteto.avaliacaofisica.model.ExercicioGrupoExercicioModel
import com.cyteto.avaliacaofisica.model.ExercicioModel
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DeviceEnvironment::class])
class ExerciseLibraryTest {
    /** The gallery's video the form picks (size as MediaStore reports it). */
    class VideoProvider : ContentProvider() {
        /**
         * These values are shared across tests. A test sets size before returning the pick, which
         * decides which size check fires.
         */
        companion object {
            val URI: Uri = Uri.parse("content://exercise.test.videos/clip.mp4")
            /**
             * These are the bytes the server must later return unchanged.
             */
            val BYTES = "not really a video".toByteArray()
            var size = 0L
        }

        override fun onCreate() = true
        /**
         * Any URI gets one row with the current size and a display name.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(MediaStore.MediaColumns.SIZE, OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf(size, "clip.mp4")) }
        override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
            // Each open writes a new temp file holding BYTES, so every reader gets the same
            // content from the start.
            val file = File.createTempFile("clip", ".mp4").apply { writeBytes(BYTES) }
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
        }
        override fun getType(uri: Uri) = "video/mp4"
        /**
         * The provider is read-only: insert returns null, and delete and update touch no rows.
         */
        override fun insert(uri: Uri, values: ContentValues?) = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    private lateinit var activity: AppCompatActivity
    private lateinit var store: Store
    private lateinit var email: String

    @Before
    fun setUp() {
        // ObjectBox ships its JVM native library for x86-64 Linux only.
        assumeTrue(System.getProperty("os.arch") in setOf("amd64", "x86_64"))
        val app = RuntimeEnvironment.getApplication()
        Host.newProcess()
        ObjectBox.init(app)
        store = TestServer.start().store()
        // nanoTime makes each test's user new on the server, so tests do not share a trainer's
        // data.
        email = "personal${System.nanoTime()}@exercise.example"
        val session = SessionStore.getInstance(app)
        // issueTokens returns a list, and its first element is used as the access token.
        session.token = store.issueTokens(store.addUser("P", email, "x", "Personal"))[0]
        session.type = "P"
        session.email = email
        // Registers the provider under the authority in URI, so content resolvers reach it.
        Robolectric.setupContentProvider(VideoProvider::class.java, "exercise.test.videos")
    }

    /** The trainer's home, once its update check has stored the server's dates. */
    private fun home() {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits until the home's update check has written a date later than the epoch into the
        // session.
        waitUntil { SessionStore.getInstance(activity).lastUpdateGeneral!!.after(Date(0)) }
    }

    @Test
    fun browsesStandardLibraryFilteredByGroupAndSearchedWithoutAccents() {
        // an exercise the trainer saved on another device
        val token = "Bearer " + store.issueTokens(store.user(email))[0]
        // Finds the server's group named Peito, so the new exercise can be attached to it by id.
        val peito = ApiFactory.exercicioService.listGrupos(token).execute().body()!!.first { it.nome == "Peito" }
        ApiFactory.exercicioService.saveExercicio(token, ExercicioModel(nome = "Prancha",
            listGrupos = arrayListOf(ExercicioGrupoExercicioModel(grupoExercicioId = peito.id!!)))).execute()
        home()
        activity.findViewById<View>(R.id.btnExercicios).performClick()
        // The library is found by its fragment tag once its view exists.
        val library = waitFragment<SelectExercisesFragment>("SelecionarExerciciosFragment")
        val rows = library.requireView().findViewById<RecyclerView>(R.id.listGrupoExercicios)
        // read-only opens on the trainer's own exercises: fetched, as the server's are newer
        waitUntil { names(rows) == listOf("Prancha") }

        // Switches to the standard library: the stub server's five exercises, in the name order
        // asserted below.
        library.requireView().findViewById<RadioButton>(R.id.rbSaidas).performClick()
        waitUntil { rows.adapter!!.itemCount == 5 }
        assertEquals(
            listOf("Agachamento Búlgaro", "Crucifixo", "Leg Press", "Remada Curvada", "Supino Reto"),
            names(rows)
        )

        library.requireView().findViewById<Button>(R.id.btFiltroGrupo).performClick()
        val groups = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        // Picks row 1 of the group dialog; the item position and the id are both 1.
        groups.listView.performItemClick(null, 1, 1) // Pernas
        groups.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitUntil { rows.adapter!!.itemCount == 3 }
        assertEquals(listOf("Agachamento Búlgaro", "Leg Press", "Remada Curvada"), names(rows))
        // The filter button shows the number of chosen groups in brackets.
        assertEquals("Filtror por Grupo(1)", library.requireView().findViewById<Button>(R.id.btFiltroGrupo).text)

        // An upper-case query without the accent still matches Búlgaro, so the search ignores case
        // and accents.
        library.requireView().findViewById<SearchView>(R.id.svPesquisarExercicio).setQuery("BULG", false)
        waitUntil { rows.adapter!!.itemCount == 1 }
        assertEquals(listOf("Agachamento Búlgaro"), names(rows))

        // the fetched library is kept on the device and marked as synced
        waitUntil { ExercicioRepository.create().listGruposPadrao()?.size == 3 }
        // This holds once the stored date is at least 1 ms past the epoch, which means the sync
        // set it.
        waitUntil { !SessionStore.getInstance(activity).lastUpdateDefaultExercise!!.before(Date(1)) }
    }

    @Test
    fun playsYoutubeAndVimeoVideosAndOpensOtherLinksInAViewer() {
        val library = openLibrary()
        val rows = library.requireView().findViewById<RecyclerView>(R.id.listGrupoExercicios)
        library.requireView().findViewById<RadioButton>(R.id.rbSaidas).performClick()
        waitUntil { rows.adapter!!.itemCount == 5 }
        library.requireView().findViewById<SearchView>(R.id.svPesquisarExercicio).setQuery("supino", false)
        waitUntil { names(rows) == listOf("Supino Reto") }
        // Tapping the thumbnail opens the YouTube player fragment for the row's link.
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.imgThumb).performClick()
        val player = waitFragment<YouTubePlayerFragment>("PlayerYoutubeFragment")
        // The player receives the video id taken from the exercise's link.
        assertEquals("rT7DgCr-3pg", player.videoId)
        player.requireView().findViewById<Button>(R.id.x).performClick()
        // Closing the player removes its fragment.
        waitUntil { !player.isAdded }

        library.requireView().findViewById<SearchView>(R.id.svPesquisarExercicio).setQuery("cruci", false)
        waitUntil { names(rows) == listOf("Crucifixo") } // https://vimeo.com/76979871
        // Vimeo links play from the server's video endpoint with the numeric id from the link.
        assertEquals("${TestServer.start().url()}/api/exercicio/video/76979871", playedStream(rows))

        library.requireView().findViewById<SearchView>(R.id.svPesquisarExercicio).setQuery("leg", false)
        waitUntil { names(rows) == listOf("Leg Press") }
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.imgThumb).performClick()
        val viewer = shadowOf(activity).nextStartedActivity
        // Other links become an ACTION_VIEW intent carrying the link unchanged.
        assertEquals(Intent.ACTION_VIEW to "https://www.example.com/leg-press", viewer.action to viewer.dataString)
    }

    @Test
    fun createsEditsAndDeletesOwnExerciseWithUploadedVideo() {
        val library = openLibrary()
        val rows = library.requireView().findViewById<RecyclerView>(R.id.listGrupoExercicios)
        val form = openForm(library)
        field(form, R.id.tilNome).setText("Rosca Martelo")
        chooseGroup(form, 0) // Peito
        form.requireView().findViewById<Button>(R.id.btnVideo).performClick()
        // This is the picker intent the form launched; the test answers it itself instead of
        // starting a gallery.
        val picker = shadowOf(activity).peekNextStartedActivityForResult().intent
        // 3,000,000 bytes is under the 50 MB limit, which is 52,428,800 bytes.
        VideoProvider.size = 3_000_000
        shadowOf(activity).receiveResult(picker, android.app.Activity.RESULT_OK, Intent().setData(VideoProvider.URI))
        // With a video chosen, the button's text switches to removing it.
        assertEquals("Remover Vídeo", form.requireView().findViewById<Button>(R.id.btnVideo).text)
        form.requireView().findViewById<Button>(R.id.btnSalvar).performClick()

        waitUntil { names(rows) == listOf("Rosca Martelo") }
        // Reads the saved exercise back from the device store to get the video id the server
        // assigned.
        val saved = ExercicioRepository.create().findExercicio((rows.adapter as ExerciseAdapter).items!![0].id!!)!!
        val served = URL("${TestServer.start().url()}/api/exercicio/video/${saved.idVideo}").readBytes()
        // The server returns exactly the provider's bytes, so the upload sent the file as it was.
        assertEquals(String(VideoProvider.BYTES), String(served))
        // Own uploads play from the same endpoint as Vimeo links.
        assertEquals("${TestServer.start().url()}/api/exercicio/video/${saved.idVideo}", playedStream(rows))

        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<Button>(R.id.btEditExercicio).performClick()
        val edit = waitForm()
        // The same form, reopened on an existing exercise, carries the editing title.
        assertEquals("Editar Exercício", edit.requireView().findViewById<TextView>(R.id.tvTitulo).text)
        field(edit, R.id.tilNome).setText("Rosca Martelo Alternada")
        edit.requireView().findViewById<Button>(R.id.btnSalvar).performClick()
        waitUntil { names(rows) == listOf("Rosca Martelo Alternada") }

        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<Button>(R.id.btEditExercicio).performClick()
        waitForm().requireView().findViewById<Button>(R.id.btnExcluir).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        // Confirming the delete empties the list, and the next assertion checks that the device
        // store no longer has the exercise.
        waitUntil { rows.adapter!!.itemCount == 0 }
        assertEquals(null, ExercicioRepository.create().findExercicio(saved.id))
    }

    @Test
    fun exerciseFormRefusesMissingNameOrGroupBadLinkAndTooLargeVideo() {
        val form = openForm(openLibrary())
        val save = form.requireView().findViewById<Button>(R.id.btnSalvar)
        // The rules show up in order: name, then group, then link. Fixing one makes the next one
        // appear on the following save.
        save.performClick()
        assertTrue(latestDialogText().contains("O nome do exercício é obrigatório"))
        field(form, R.id.tilNome).setText("Prancha")
        save.performClick()
        assertTrue(latestDialogText().contains("pelo menos um grupo"))
        chooseGroup(form, 1)
        field(form, R.id.tilLink).setText("www.youtube.com/watch?v=abc")
        save.performClick()
        assertTrue(latestDialogText().contains("deve começar com https:// ou http://"))

        form.requireView().findViewById<Button>(R.id.btnVideo).performClick()
        // 60 MiB is 62,914,560 bytes, over the limit, so the pick is refused at once in a dialog.
        VideoProvider.size = 60L * 1024 * 1024
        shadowOf(activity).receiveResult(
            shadowOf(activity).peekNextStartedActivityForResult().intent,
            android.app.Activity.RESULT_OK, Intent().setData(VideoProvider.URI)
        )
        assertTrue(latestDialogText().contains("não pode exceder 50MB"))

        form.requireView().findViewById<Button>(R.id.btnVideo).performClick()
        // 1 MiB passes the check made when the video is picked.
        VideoProvider.size = 1L * 1024 * 1024
        shadowOf(activity).receiveResult(
            shadowOf(activity).peekNextStartedActivityForResult().intent,
            android.app.Activity.RESULT_OK, Intent().setData(VideoProvider.URI)
        )
        // Lowers the stub server's upload limit to 10 bytes so the server refuses the 1 MiB
        // upload. The finally block restores 50 MiB for later tests.
        ExercicioArea.maxBytes = 10
        try {
            save.performClick()
            // Waits for a dialog that is showing and whose text mentions the 50MB limit.
            waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true && texts(ShadowDialog.getLatestDialog().window!!.decorView).any { "limite de 50MB" in it } }
        } finally {
            ExercicioArea.maxBytes = 50L * 1024 * 1024
        }
        // Reads and dismisses the refusal dialog.
        latestDialogText()
        // the save progress shown for the video closes with the refusal
        val progress = ShadowDialog.getShownDialogs()
            .single { it.findViewById<TextView>(R.id.messageText)?.text == "Aguarde, salvando o exercício..." }
        // The progress dialog is still in the list of shown dialogs, but it is no longer showing.
        assertFalse(progress.isShowing)
        form.requireView().findViewById<Button>(R.id.btnVideo).performClick() // removes the video
        field(form, R.id.tilLink).setText("https://www.youtube.com/watch?v=abc")
        save.performClick() // saved with its link; the refused videos are not uploaded
        waitUntil { !form.isAdded }
        val token = "Bearer " + store.issueTokens(store.user(email))[0]
        // Flattens every group's exercises from the server; orEmpty covers groups that have none.
        val own = ApiFactory.exercicioService.listGruposAll3(token).execute().body()!!.flatMap { it.listExercicios.orEmpty() }
        // Exactly one own exercise is on the server, and its idVideo is null.
        assertEquals(listOf("Prancha" to null), own.map { it.nome to it.idVideo })
    }

    @Test
    fun addsRenamesAndDeletesMuscleGroup() {
        val form = openForm(openLibrary())
        // The form's add button opens the group form as a dialog fragment.
        form.requireView().findViewById<Button>(R.id.btnAddGrupo).performClick()
        var group = waitFragment<GrupoMuscularFragment>("GrupoMuscularFragment")
        group.requireView().findViewById<Button>(R.id.buttonSalvar).performClick()
        // Saving without a name is refused.
        assertTrue(latestDialogText().contains("O nome do grupo muscular é obrigatório"))
        field(group, R.id.inputNomeGrupo).setText("Antebraço")
        group.requireView().findViewById<Button>(R.id.buttonSalvar).performClick()
        waitUntil { !group.isAdded }
        // Lets the form's delayed group load pass and the touch block clear before the group list
        // is used.
        waitGroupsLoaded(form)
        form.requireView().findViewById<Button>(R.id.btnSelecionarGrupo).performClick()
        val names = (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).listView.adapter
        // The new group appears among the items of the group dialog.
        assertTrue((0 until names.count).any { names.getItem(it).toString() == "Antebraço" })

        // Reads the group straight from ObjectBox to get its id and its d and v fields for the
        // edit form.
        val box = ObjectBox.get()!!.boxFor(GrupoExercicioModel::class.java)
        val stored = box.all.first { it.nome == "Antebraço" }
        // newInstance with an existing id opens the form titled for editing.
        group = GrupoMuscularFragment.newInstance(stored.id, stored.nome, arrayOf(stored.d!!, stored.v!!))
        group.show(activity.supportFragmentManager, "GrupoMuscularFragment")
        waitUntil { group.view != null }
        assertEquals("Editar Grupo", group.requireView().findViewById<TextView>(R.id.textTitulo).text)
        field(group, R.id.inputNomeGrupo).setText("Antebraços")
        group.requireView().findViewById<Button>(R.id.buttonSalvar).performClick()
        // Renaming keeps the same id.
        waitUntil { box.all.any { it.id == stored.id && it.nome == "Antebraços" } }

        group = GrupoMuscularFragment.newInstance(stored.id, "Antebraços", arrayOf(stored.d!!, stored.v!!))
        group.show(activity.supportFragmentManager, "GrupoMuscularFragment")
        waitUntil { group.view != null }
        group.requireView().findViewById<Button>(R.id.buttonExcluir).performClick()
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        // Deleting only marks the group inactive, and its row stays in the box.
        waitUntil { box.all.first { it.id == stored.id }.ativo == false }
    }

    /**
     * Opens the library from a fresh home and waits for its empty-list layout, since the new
     * trainer has no own exercises yet.
     */
    private fun openLibrary(): SelectExercisesFragment {
        home()
        activity.findViewById<View>(R.id.btnExercicios).performClick()
        val library = waitFragment<SelectExercisesFragment>("SelecionarExerciciosFragment")
        waitUntil { library.view?.findViewById<View>(R.id.empty_list_layout)?.visibility == View.VISIBLE }
        return library
    }

    private fun openForm(library: SelectExercisesFragment): ExercicioFragment {
        library.requireView().findViewById<Button>(R.id.btAddExercicioGrupo).performClick()
        return waitForm()
    }

    private fun waitForm(): ExercicioFragment {
        val form = waitFragment<ExercicioFragment>("ExercicioFragment")
        waitGroupsLoaded(form)
        return form
    }

    private fun <T : DialogFragment> waitFragment(tag: String): T {
        // Waits until a fragment exists under the tag and has created its view.
        waitUntil { (activity.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.view != null }
        @Suppress("UNCHECKED_CAST")
        return activity.supportFragmentManager.findFragmentByTag(tag) as T
    }

    /** The form loads its groups 100 ms after it resumes; touches are blocked until they are in. */
    private fun waitGroupsLoaded(form: ExercicioFragment) {
        // 150 ms covers the form's 100 ms load delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150))
        // Touches stay blocked while the window flag is set; once it clears, the groups are in.
        waitUntil { form.dialog!!.window!!.attributes.flags and WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE == 0 }
    }

    private fun chooseGroup(form: ExercicioFragment, index: Int) {
        form.requireView().findViewById<Button>(R.id.btnSelecionarGrupo).performClick()
        val groups = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        groups.listView.performItemClick(null, index, index.toLong())
        groups.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle() // the dialog posts its button clicks
    }

    /** Taps the first row's thumbnail: the stream the Vimeo player's video view is given (then closed). */
    private fun playedStream(rows: RecyclerView): String? {
        // the server answers once the player is on screen, as over a network (it drops a stream that comes earlier)
        val player = synchronized(store) {
            rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.imgThumb).performClick()
            waitFragment<VimeoPlayerFragment>("PlayerVimeo2Fragment").also { waitUntil { it.isVisible } }
        }
        val video = shadowOf(player.requireView().findViewById<VideoView>(R.id.vimeoPlayerView))
        // The video view gets its path once the player has resolved the stream.
        waitUntil { video.videoPath != null }
        player.dismiss()
        return video.videoPath
    }

    private fun field(f: DialogFragment, id: Int) = f.requireView().findViewById<TextInputLayout>(id).editText!!

    /**
     * Returns the names of the adapter's current items in display order.
     */
    private fun names(rows: RecyclerView) = (rows.adapter as ExerciseAdapter).items!!.map { it.nome }

    /** Runs the main looper (and its delayed tasks) until the condition holds, up to 10 s. */
    private fun waitUntil(condition: () -> Boolean) {
        // The deadline is wall-clock time, while each loop advances the looper's clock by 200 ms,
        // so delayed tasks run without any real waiting.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            if (condition()) return
            // Throws IllegalStateException with this message once 10 s have passed.
            check(System.currentTimeMillis() < end) { "condition not met in 10 s" }
            // A short real sleep lets background threads, such as server calls, make progress
            // between checks.
            Thread.sleep(20)
        }
    }

    /**
     * Collects the text of every TextView under a view, depth-first; other leaf views add nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** The texts of the dialog on top, which is then closed. */
    private fun latestDialogText(): String {
        val d = ShadowDialog.getLatestDialog()
        val text = texts(d.window!!.decorView).joinToString(" | ")
        d.dismiss()
        return text
    }
}
