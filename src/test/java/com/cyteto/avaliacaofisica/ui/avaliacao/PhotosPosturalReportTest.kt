/*
 * Robolectric tests that drive MainActivity, signed in as a trainer against the test server,
 * through the progress-photo, postural and report screens of one seeded assessment. setUp writes
 * the trainer, a linked student and the assessment into the stub store and puts the trainer's
 * token into SessionStore before it builds the activity, so the first screen starts with a
 * session. Each test reaches its screen through open, works the views, then reads the server store
 * through record to check what was saved or deleted. Photo slots are filled by pickFromGallery,
 * which answers the gallery and uCrop results by hand. The report test answers the WebView's
 * evaluateJavascript reads with values that pageFields fetches from the real page and the charts
 * endpoint.
 */
package com.cyteto.avaliacaofisica.ui.avaliacao

import testsupport.until
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import app.common.SessionStore
import app.dialog2.LoadingHolder
import app.report.ReportDialogFragment
import com.cyteto.avaliacaofisica.MainActivity
import com.cyteto.avaliacaofisica.R
import com.cyteto.custom.components.gridline.PixelGridView
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.yalantis.ucrop.UCrop
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import org.apache.pdfbox.pdmodel.PDDocument
import org.apache.pdfbox.text.PDFTextStripper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.server.Store
import testsupport.Host
import testsupport.TestServer

/** Progress photos, postural assessment and the report, hosted as the assessment hub opens them. */
@RunWith(RobolectricTestRunner::class)
class PhotosPosturalReportTest {
    /**
     * A getter, so every use asks TestServer for the server that start() left running instead of
     * holding an earlier one.
     */
    private val store get() = TestServer.server.store()
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Set in setUp; the share test reads its email when it stores the composição record.
     */
    private lateinit var trainer: Store.User
    /**
     * The assessment every screen opens; its id is used by open's default arguments and matched by
     * record.
     */
    private lateinit var assessment: Store.Doc
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        // On any other architecture assumeTrue throws, so JUnit reports the test as skipped rather
        // than failed.
        assumeTrue(System.getProperty("os.arch") in setOf("amd64", "x86_64"))
        TestServer.start()
        Host.newProcess()
        // Called here and again once the activity is built, so later checks that no dialog is
        // showing only see the dialogs a step opened.
        LoadingHolder.hide(true)
        // nanoTime makes the trainer's email unique on each run, so repeated setUp calls against
        // the same server store do not collide with an earlier trainer.
        val email = "fotos${System.nanoTime()}@test.example"
        trainer = store.addUser("P", email, "senha1", "Personal")
        val session = SessionStore.getInstance(app)
        // Only the first token that issueTokens returns becomes the session token.
        session.token = store.issueTokens(trainer)[0]
        session.type = "P"
        val ana = store.addStudent(email, "ana@test.example", "Ana Souza")
        // The assessment links to the student through alunoId; its "v" value is the same "k9" that
        // open's default arguments pass.
        assessment = store.save("avaliacao", email, Gson().fromJson(
            """{"alunoId":${ana.id},"data":"2026-12-01","v":"k9","peso":"80"}""", JsonObject::class.java))
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Five idle passes with short sleeps give the activity's background loads time to post
        // back to the main looper before a test starts.
        repeat(5) { ShadowLooper.idleMainLooper(); Thread.sleep(30) }
        LoadingHolder.hide(true)
    }

    /**
     * Fixes the first argument of testsupport.until for every wait in this class.
     */
    private fun until(check: () -> Boolean) = until(150, check)

    /** Opens a destination with the arguments the assessment hub passes to its sections. */
    private fun open(destination: Int, args: Bundle = Bundle().apply {
        // The string pair is the assessment id followed by the same "k9" saved on the record, so
        // the screen's request matches the stored document.
        putStringArray("idAvaliacaoEncripty", arrayOf(assessment.id.toString(), "k9"))
        putLong("idAvaliacao", assessment.id)
    }): Fragment {
        val nav = main.findNavController(R.id.nav_host_fragment)
        // Navigating queues a fragment transaction; the idle below commits it before the fragment
        // is looked up.
        nav.navigate(destination, args)
        ShadowLooper.idleMainLooper()
        // The nav host's primary navigation fragment is the fragment of the destination just
        // opened; each !! fails the test if the host or that fragment is missing.
        return main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!
    }

    /**
     * Depth-first, parent before children: a layout holding two TextViews gives three views, the
     * layout first.
     */
    private fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    /**
     * getShownDialogs also keeps dialogs that were dismissed, so only those still showing are
     * searched.
     */
    private fun shownViews() = ShadowDialog.getShownDialogs().filter { it.isShowing }.flatMap { all(it.window!!.decorView) }

    /**
     * Takes the last match in that traversal, so when several showing dialogs have a button with
     * the same label, the one found last is clicked.
     */
    private fun dialogButton(label: String): View? = shownViews().lastOrNull { it is TextView && it.text.toString() == label }

    /**
     * The checks compare with ===, so they rely on the resource handing back the same Bitmap
     * instance the screen shows.
     */
    private fun placeholder(id: Int): Bitmap = (app.resources.getDrawable(id, null) as BitmapDrawable).bitmap

    /**
     * Null when the view shows nothing or shows a drawable that is not a BitmapDrawable.
     */
    private fun shown(v: ImageView): Bitmap? = (v.drawable as? BitmapDrawable)?.bitmap

    /** Picks a photo for a slot from the gallery and crops it, as the picker and uCrop return them. */
    private fun pickFromGallery(slot: ImageView, color: Int) {
        // Kept so the wait at the end can tell a newly loaded bitmap from the one shown before the
        // pick.
        val before = shown(slot)
        slot.performClick()
        ShadowLooper.idleMainLooper()
        val chooser = ShadowDialog.getLatestDialog() as AlertDialog
        // Position 1 is the gallery entry, the same position the profile test finds labelled
        // "Galeria".
        chooser.listView.performItemClick(null, 1, 1)
        val pick = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // A 120×140 PNG filled with the given colour stands as the file the gallery returned.
        val picked = File(app.cacheDir, "galeria.png").apply {
            outputStream().use { Bitmap.createBitmap(120, 140, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        val crop = shadowOf(main).nextStartedActivityForResult
        assertEquals("com.yalantis.ucrop.UCropActivity", crop.intent.component?.className)
        // The crop must be asked for at a 6:7 ratio; the defaults 0 and 1 turn missing extras into
        // a ratio of 0, which fails the check.
        assertEquals(6f / 7f, crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f) / crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 1f), 0.001f)
        val out = crop.intent.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)!!
        // The cropped result, 60×70 (also 6:7), is written where uCrop was told to put its output.
        File(out.path!!).outputStream().use { Bitmap.createBitmap(60, 70, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Robolectric's ContentResolver serves file URIs only through registered streams (Glide reads through it)
        shadowOf(app.contentResolver).registerInputStreamSupplier(out) { File(out.path!!).inputStream() }
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, out))
        // Passes only once the slot shows a bitmap that is neither the one shown before the pick
        // nor the default-avatar placeholder.
        assertTrue(until { shown(slot).let { it != null && it !== before && it !== placeholder(R.drawable.avatar_default) } })
    }

    /** Waits for the upload dialog to finish and closes it (which returns to the previous screen). */
    private fun closeUploadDialog(expected: String) {
        // The upload dialog shows a text starting "Sucesso!!!" once the save request has finished.
        assertTrue(until { shownViews().any { it is TextView && it.text.toString().startsWith("Sucesso!!!") } })
        (shownViews().first { it.id == R.id.cancelButton } as Button).performClick()
        ShadowLooper.idleMainLooper()
        // The toast text tells which screen's save ran, so each caller passes its own message.
        assertEquals(expected, ShadowToast.getTextOfLatestToast())
    }

    /**
     * Finds the stored document of that kind whose nested avaliacao.id is this assessment; null
     * when none exists, which the delete checks rely on.
     */
    private fun record(kind: String) = store.docs(kind).firstOrNull { it.json.getAsJsonObject("avaliacao")?.get("id")?.asLong == assessment.id }

    @Test
    fun progressPhotosArePickedCroppedUploadedLoadedAndDeleted() {
        // A var, because the screen is opened again further down to check what loads back.
        var fotos = open(R.id.fotos_fragment)
        // Waits for the screen's load dialogs to close before the slot is tapped.
        assertTrue(until { ShadowDialog.getShownDialogs().none { it.isShowing } })
        val frontal = fotos.requireView().findViewById<ImageView>(R.id.imgFotoFrontal)
        pickFromGallery(frontal, Color.RED)

        shadowOf(main).clickMenuItem(R.id.menuSalvar)
        closeUploadDialog("Fotos salvas com sucesso")
        val saved = record("foto")!!.json
        assertNotNull(saved.get("frontal"))
        // the untouched slots still show their placeholders and are not sent
        assertNull(saved.get("lado"))

        // Opening the screen again makes it load the saved photos from the server instead of
        // showing the picked file.
        fotos = open(R.id.fotos_fragment)
        val loaded = fotos.requireView().findViewById<ImageView>(R.id.imgFotoFrontal)
        assertTrue(until { shown(loaded).let { it != null && it !== placeholder(R.drawable.foto_frontal) } })
        // Identity with the placeholder shows an untouched slot keeps its placeholder after the
        // reload.
        assertTrue(shown(fotos.requireView().findViewById(R.id.imgFotoLado)) === placeholder(R.drawable.foto_lado))

        // Deleting asks for confirmation; the wait covers the time until the "Sim" button is in a
        // showing dialog.
        shadowOf(main).clickMenuItem(R.id.menuExcluir)
        assertTrue(until { dialogButton("Sim") != null })
        dialogButton("Sim")!!.performClick()
        assertTrue(until { ShadowToast.getTextOfLatestToast() == "Fotos excluídas com sucesso." })
        // After the success toast, no photo record for this assessment remains on the server.
        assertNull(record("foto"))
    }

    @Test
    fun posturalFindingsGridAndPhotosAreSavedLoadedAndDeleted() {
        var postural = open(R.id.postural_fragment)
        // The symmetric-assessment radio being checked is taken as the sign that the form has
        // loaded.
        assertTrue(until { postural.requireView().findViewById<RadioButton>(R.id.rb_postural_avaliacao_simetrica).isChecked })
        val v = postural.requireView()
        v.findViewById<CheckBox>(R.id.cb_postural_anteversão_quadril).isChecked = true
        v.findViewById<CheckBox>(R.id.cb_postural_pe_plano).isChecked = true
        v.findViewById<RadioButton>(R.id.rb_postural_ombros_elevacao_esquerdo).isChecked = true
        v.findViewById<TextInputLayout>(R.id.txt_postural_observacao).editText!!.setText("Leve escoliose")
        // performClick, not isChecked, so the checkbox's click handling runs; the next check
        // expects a 12-row PixelGridView placed in the anterior grade container.
        v.findViewById<CheckBox>(R.id.cb_postural_simetrografo).performClick()
        val grade = v.findViewById<ViewGroup>(R.id.ll_postural_anterior_grade)
        assertTrue(grade.getChildAt(0) is PixelGridView && (grade.getChildAt(0) as PixelGridView).getNumRows() == 12)
        pickFromGallery(v.findViewById(R.id.imgVisaoAnterior), Color.BLUE)

        shadowOf(main).clickMenuItem(R.id.menuSalvar)
        closeUploadDialog("Avaliação postural salva com sucesso")
        val saved = record("postural")!!.json
        // The two ticked checkboxes are saved true and an unticked one false.
        assertTrue(saved.get("anterversaoQuadril").asBoolean && saved.get("pePlano").asBoolean && !saved.get("peCavo").asBoolean)
        // The chosen shoulder radio is stored as the number 3, and assimetriaQuadril is expected
        // as 1.
        assertEquals(3, saved.get("ombrosAssimetrico").asInt)
        assertEquals(1, saved.get("assimetriaQuadril").asInt)
        assertNotNull(saved.get("fotoVisaoAnterior"))
        // Only the view that got a photo is sent; the posterior view's field is absent.
        assertNull(saved.get("fotoVisaoPosterior"))

        postural = open(R.id.postural_fragment)
        val w = postural.requireView()
        assertTrue(until { shown(w.findViewById(R.id.imgVisaoAnterior)).let { it != null && it !== placeholder(R.drawable.add_foto) } })
        assertTrue(w.findViewById<CheckBox>(R.id.cb_postural_pe_plano).isChecked)
        assertTrue(w.findViewById<RadioButton>(R.id.rb_postural_ombros_elevacao_esquerdo).isChecked)
        assertEquals("Leve escoliose", w.findViewById<TextInputLayout>(R.id.txt_postural_observacao).editText!!.text.toString())
        // After the reload the posterior grade container holds one child, so the grid option was
        // restored.
        assertEquals(1, w.findViewById<ViewGroup>(R.id.ll_postural_posterior_grade).childCount)

        shadowOf(main).clickMenuItem(R.id.menuExcluir)
        assertTrue(until { dialogButton("Sim") != null })
        dialogButton("Sim")!!.performClick()
        assertTrue(until { ShadowToast.getTextOfLatestToast() == "Avaliação postural excluída com sucesso" })
        assertNull(record("postural"))
    }

    /** What the report page's script puts in its fields: the charts it loads from the server. */
    private fun pageFields(url: String): Map<String, String> {
        // The part after "#" is a client-side route, so only the part before it is fetched from
        // the server.
        val page = URL(url.substringBefore("#")).readText()
        assertTrue(page.contains("id=\"carregado\"") && page.contains("id=\"imgChartPesoCorporal\""))
        // For a URL ending in "rel-av;ids=7?tokenJWT=abc" the token is "abc" and ids below is
        // ["7"].
        val token = url.substringAfter("tokenJWT=")
        val ids = url.substringAfter("ids=").substringBefore("?").split(",")
        // Each id becomes its own "ids=" query parameter, so ["7","8"] gives "ids=7&ids=8"; the
        // token is sent as a Bearer header.
        val charts = (URL("${TestServer.server.url()}/api/avaliacao/rel-graficos?" + ids.joinToString("&") { "ids=$it" })
            .openConnection() as HttpURLConnection).apply { setRequestProperty("Authorization", "Bearer $token") }
            .inputStream.reader().readText()
        @Suppress("UNCHECKED_CAST")
        return Gson().fromJson(charts, Map::class.java) as Map<String, String> + ("carregado" to "true")
    }

    /** Answers the page reads the app makes (evaluateJavascript) until it stops asking. */
    private fun answerPage(web: WebView, fields: Map<String, String>) {
        val shadow = shadowOf(web)
        var answered: Any? = null
        // The WebView shadow keeps only the last script and callback; answering one may make the
        // app ask again with a new callback, and the loop ends when the callback is null or is
        // still the one just answered.
        while (shadow.lastEvaluatedJavascriptCallback != null && shadow.lastEvaluatedJavascriptCallback !== answered) {
            answered = shadow.lastEvaluatedJavascriptCallback
            // The element id comes from the script's getElementById('…'); the !! fails the test if
            // a read uses any other form.
            val id = Regex("getElementById\\('(\\w+)'\\)").find(shadow.lastEvaluatedJavascript)!!.groupValues[1]
            // Each answer is a JSON string, so "carregado" gets "\"true\"" and an id with no value
            // gets an empty string.
            shadow.lastEvaluatedJavascriptCallback.onReceiveValue(fields[id]?.let { "\"$it\"" } ?: "\"\"")
        }
    }

    @Test
    fun reportPageSectionsPdfPagesAndShare() {
        // A composição record on this assessment gives the full report a section with content.
        store.save("composicao", trainer.email, Gson().fromJson(
            """{"protocolo":1,"peso":"80","altura":"1.70","avaliacao":{"id":${assessment.id}}}""", JsonObject::class.java))
        // The report screen takes the selected ids and the student's email instead of open's
        // default arguments; the email comes back as the share recipient.
        val rel = open(R.id.rel_avaliacao_fragment, Bundle().apply {
            putLongArray("idsSelectetd", longArrayOf(assessment.id))
            putString("email", "ana@test.example")
        })
        val web = rel.requireView().findViewById<WebView>(R.id.webView)
        val url = shadowOf(web).lastLoadedUrl
        val token = SessionStore.getInstance(app).token
        // The page URL carries the assessment id as a route parameter and the session token as
        // tokenJWT.
        assertEquals("${TestServer.server.url()}/rel/#/rel/rel-av;ids=${assessment.id}?tokenJWT=$token", url)
        val fields = pageFields(url)
        assertTrue(fields["imgChartPesoCorporal"]!!.startsWith("data:image/png;base64,"))
        // The WebView does not load pages under Robolectric, so the page-finished callback is
        // fired by hand to start the app's reads.
        shadowOf(web).webViewClient.onPageFinished(web, url)
        // Runs two seconds of main-looper time so delayed posts queued after page load are run
        // before the reads are answered.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS)
        answerPage(web, fields)
        // Once every read is answered, no loading dialog is left showing.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })

        shadowOf(main).clickMenuItem(R.id.menuRelCompleto)
        ShadowLooper.idleMainLooper()
        val dialog = main.supportFragmentManager.findFragmentByTag("RelDialogFragment") as ReportDialogFragment
        dialog.requireView().findViewById<CheckBox>(R.id.compCorpCheckBox).isChecked = true
        dialog.requireView().findViewById<CheckBox>(R.id.posturalCheckBox).isChecked = true
        dialog.requireView().findViewById<Button>(R.id.confirmButton).performClick()
        // Confirming the sections makes the app read the page again, so those reads are answered
        // too.
        answerPage(web, fields)

        assertTrue(until { main.findNavController(R.id.nav_host_fragment).currentDestination?.id == R.id.pdfRendererBasicFragment })
        val pdf = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!
        val image = pdf.requireView().findViewById<ImageView>(R.id.image)
        // a cover page, then composição and postural
        assertTrue(until { main.supportActionBar?.title == "Relatório (1/3)" && shown(image) != null })
        val page = shown(image)!!
        assertEquals(595, page.width)
        // Samples every fourth pixel in both directions for a black one, so a blank page fails.
        assertTrue((0 until page.height step 4).any { y -> (0 until page.width step 4).any { x -> page.getPixel(x, y) == Color.BLACK } })
        val next = pdf.requireView().findViewById<Button>(R.id.next)
        // On the first page the previous button is disabled.
        assertFalse(pdf.requireView().findViewById<Button>(R.id.previous).isEnabled)
        next.performClick()
        assertTrue(until { main.supportActionBar?.title == "Relatório (2/3)" })
        // Bitmap equality is compared, so the second page must render differently from the first.
        assertNotEquals(page, shown(image))

        shadowOf(main).clickMenuItem(R.id.menuCompartilhar)
        val chooser = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals(listOf("ana@test.example"), send.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        assertEquals("Relatório Avaliação Física", send.getStringExtra(Intent.EXTRA_SUBJECT))
        val stream = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("com.cyteto.avaliacaofisica.provider", stream.authority)
        // The shared file is looked up in the cache directory by the URI's last path segment,
        // which assumes the provider serves that file from there.
        val shared = File(app.cacheDir, stream.lastPathSegment!!)
        // PDFBox extracts the shared PDF's text, which must name the student.
        assertTrue(PDDocument.load(shared).use { PDFTextStripper().getText(it) }.contains("Aluno: Ana Souza"))
    }

    @Test
    fun reportDialogRequiresAtLeastOneSection() {
        var chosen: Array<String>? = null
        // The listener records any sections it is given, so null afterwards proves it was never
        // called.
        val dialog = ReportDialogFragment.newInstance(object : ReportDialogFragment.ReportListener {
            override fun onReportsSelected(reports: Array<String>) { chosen = reports }
        })
        dialog.show(main.supportFragmentManager, "RelDialogFragment")
        ShadowLooper.idleMainLooper()
        // Confirming with no checkbox ticked must show the required-selection message instead.
        dialog.requireView().findViewById<Button>(R.id.confirmButton).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(shownViews().any { it is TextView && it.text.toString().startsWith("É obrigatório selecionar pelo menos 1") })
        assertNull(chosen)
        // The dialog stays open so a section can still be chosen.
        assertTrue(dialog.dialog!!.isShowing)
    }
}
