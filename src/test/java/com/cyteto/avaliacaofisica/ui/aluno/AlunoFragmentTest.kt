/*
 * Tests the student form end to end under Robolectric against the test server. It covers a trainer
 * creating, editing and deleting a student, sending access, picking and cropping an avatar,
 * hitting the free-plan limit and failing validation, and a logged-in student editing their own
 * record. openForm opens the trainer's main screen, lets the test seed the store through its
 * callback, then walks the students list to the form. Assertions read back the server's store and
 * the navigation destination, and waits are wrapped in until because results arrive after the
 * click.
 */
package com.cyteto.avaliacaofisica.ui.aluno

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController
import app.common.SessionStore
import com.cyteto.avaliacaofisica.MainAlunoActivity
import com.cyteto.avaliacaofisica.R
import com.cyteto.custom.components.spinner.CustomSpinner
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.JsonObject
import com.skydoves.androidveil.VeilRecyclerFrameView
import com.yalantis.ucrop.UCrop
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import testsupport.TrainerUi.clickDialog
import testsupport.TrainerUi.dialogTexts
import testsupport.TrainerUi.store
import testsupport.TrainerUi.texts
import testsupport.TrainerUi.trainerMain
import testsupport.TrainerUi.until

/** The student form: the trainer's create/edit/delete/send access/avatar/plan limit, and the student's own record. */
@RunWith(RobolectricTestRunner::class)
class AlunoFragmentTest {
    @Before
    fun setUp() {
        // Skipped unless the JVM runs on x86-64; otherwise a server and a new host process are
        // started before every test.
        assumeTrue(System.getProperty("os.arch") in setOf("amd64", "x86_64"))
        TestServer.start()
        Host.newProcess()
    }

    /**
     * Adds a student with sex M and an ISO birth date of 1985-07-20; trainerEditsAStudent expects
     * these to show as Masculino and 20/07/1985.
     */
    private fun seed(trainer: String, email: String, nome: String): Store.Student =
        store.addStudent(trainer, email, nome).apply {
            data.addProperty("sexo", "M"); data.addProperty("dataNascimento", "1985-07-20")
        }

    private fun nav(a: AppCompatActivity) = a.findNavController(R.id.nav_host_fragment)

    /**
     * Returns the EditText inside a TextInputLayout; the !! throws if the layout has none.
     */
    private fun field(a: Activity, id: Int) = a.findViewById<TextInputLayout>(id).editText!!

    /** The trainer's students list, then the form: new (name null) or the row's student. */
    private fun openForm(trainer: String, name: String?, more: () -> Unit = {}): AppCompatActivity {
        val main = trainerMain(trainer)
        // Runs after the main screen exists and before the list opens, so any students it seeds
        // are part of the loaded list.
        more()
        main.findViewById<View>(R.id.btnAlunos).performClick()
        assertTrue(until { main.findViewById<View>(R.id.fabNew)?.visibility == View.VISIBLE })
        if (name == null) main.findViewById<View>(R.id.fabNew).performClick()
        else {
            val list = main.findViewById<VeilRecyclerFrameView>(R.id.main_recycler).getRecyclerView()
            // Scans only the rows attached to the RecyclerView, so the named student must be among
            // the visible rows.
            fun row() = (0 until list.childCount).map { list.getChildAt(it) }
                .firstOrNull { it.findViewById<TextView>(R.id.txtNomeAluno).text == name }
            assertTrue(until { row() != null })
            row()!!.performClick()
        }
        assertEquals(R.id.aluno_fragment, nav(main).currentDestination?.id)
        // A new form must have an empty name field, and an edit must hold the row's name, which
        // shows that the record loaded.
        assertTrue(until { main.findViewById<TextInputLayout>(R.id.txtNomeCompleto)?.editText?.text.toString() == (name ?: "") })
        return main
    }

    private fun fill(a: Activity, nome: String, nascimento: String, email: String) {
        field(a, R.id.txtNomeCompleto).setText(nome)
        field(a, R.id.txtDataNascimento).setText(nascimento)
        a.findViewById<CustomSpinner>(R.id.cbSexo).setText("Feminino", false)
        field(a, R.id.txtWhatsapp).setText("11 99999-0000")
        field(a, R.id.txtEmail).setText(email)
    }

    @Test
    fun trainerCreatesAStudent() {
        val main = openForm("cria@test.example", null)
        // Dates are typed as dd/MM/yyyy: 15/03/1990 must reach the store as 1990-03-15, and
        // Feminino as F.
        fill(main, "Nova Aluna", "15/03/1990", "nova@test.example")
        shadowOf(main).clickMenuItem(R.id.menuSalvar)
        assertTrue(until { ShadowToast.getTextOfLatestToast() == "Informações salvas com sucesso" })
        // single() also asserts that the save created exactly one record.
        val s = store.students("cria@test.example", null).single()
        assertEquals("Nova Aluna", s.nome)
        assertEquals("nova@test.example", s.email)
        assertEquals("F", s.data.get("sexo").asString)
        assertEquals("1990-03-15", s.data.get("dataNascimento").asString)
        // A successful save returns to the students list.
        assertEquals(R.id.nav_alunos, nav(main).currentDestination?.id)
    }

    @Test
    fun trainerEditsAStudent() {
        val main = openForm("edita@test.example", "Ana") {
            val ana = seed("edita@test.example", "ana@test.example", "Ana")
            // One saved assessment for Ana, so the assessments list later shows a count of 1 next
            // to her new name.
            store.save("avaliacao", "edita@test.example", JsonObject().apply {
                addProperty("alunoId", ana.id); addProperty("v", "v1"); addProperty("data", "2024-03-02"); addProperty("lastUpdate", "2024-03-02 10:00:00")
            })
        }
        // The seeded ISO date and M appear in display form.
        assertEquals("20/07/1985", field(main, R.id.txtDataNascimento).text.toString())
        assertEquals("Masculino", main.findViewById<CustomSpinner>(R.id.cbSexo).text.toString())
        field(main, R.id.txtNomeCompleto).setText("Ana Paula")
        field(main, R.id.txtDataNascimento).setText("15/03/1990")
        main.findViewById<CustomSpinner>(R.id.cbSexo).setText("Feminino", false)
        shadowOf(main).clickMenuItem(R.id.menuSalvar)
        assertTrue(until { ShadowToast.getTextOfLatestToast() == "Informações salvas com sucesso" })
        assertEquals("Ana Paula", store.students(null, "ana@test.example").single().nome)

        // The student's assessments show the record as saved.
        nav(main).navigate(R.id.nav_avaliacoes)
        // Runs the pending main-looper work so the navigation settles before the list is read.
        ShadowLooper.idleMainLooper()
        val students = main.findViewById<VeilRecyclerFrameView>(R.id.main_recycler).getRecyclerView()
        fun row() = (0 until students.childCount).map { students.getChildAt(it) }.firstOrNull { texts(it).let { t -> "Ana Paula" in t && "Total de Avaliações: 1" in t } }
        assertTrue(until { row() != null })
        row()!!.performClick()
        assertEquals(R.id.lista_avaliacoes_aluno_fragment, nav(main).currentDestination?.id)
        // Computed from the current date, so the expected age stays right as years pass;
        // Period.years counts only full years, so the day before a birthday gives the lower age.
        val age = java.time.Period.between(java.time.LocalDate.of(1990, 3, 15), java.time.LocalDate.now()).years
        assertTrue(until { texts(main.findViewById(R.id.rvAvaliacoes)).let { it.contains("Feminino") && it.contains("$age Anos") } })
    }

    @Test
    fun trainerDeletesAStudent() {
        val main = openForm("apaga@test.example", "Bia") { seed("apaga@test.example", "bia@test.example", "Bia") }
        // Delete first opens a confirmation; the record goes only after Sim, and the app then
        // returns to the list.
        shadowOf(main).clickMenuItem(R.id.menuApagar)
        assertTrue(until { dialogTexts().contains("Deseja realmente excluir o aluno?") })
        clickDialog("Sim")
        assertTrue(until { ShadowToast.getTextOfLatestToast() == "Aluno excluído com sucesso" })
        assertTrue(store.students("apaga@test.example", null).isEmpty())
        assertEquals(R.id.nav_alunos, nav(main).currentDestination?.id)
    }

    @Test
    fun trainerSendsAccess() {
        val main = openForm("acesso@test.example", "Caio") { seed("acesso@test.example", "caio@test.example", "Caio") }
        shadowOf(main).clickMenuItem(R.id.menuEnviarAcesso)
        assertTrue(until { dialogTexts().contains("Deseja realmente enviar o acesso ao app para o seu aluno?") })
        clickDialog("Sim")
        assertTrue(until { dialogTexts().contains("Foi enviado um email para o aluno") })
        // The store keeps the last outgoing mail, and its recipient must be the student's email.
        assertEquals("caio@test.example", store.lastSent().to())
        clickDialog("OK")
        // The return to the list follows only after OK dismisses the message, so it is polled.
        assertTrue(until { nav(main).currentDestination?.id == R.id.nav_alunos })
    }

    /** The other app's answer to the picker's request: camera/gallery, then the 1:1 crop. */
    private fun pickAndCrop(main: Activity, item: Int, action: String, png: File) {
        // In the picker dialog, item 0 is the camera and item 1 the gallery, as the action check
        // below confirms.
        main.findViewById<View>(R.id.imgAvatar).performClick()
        (ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView.performItemClick(null, item, item.toLong())
        // Permission requests are also started for a result, so they are passed over until the
        // picker's own request appears.
        val pick = generateSequence { shadowOf(main).nextStartedActivityForResult }
            .first { it.intent.action != "android.content.pm.action.REQUEST_PERMISSIONS" }
        assertEquals(action, pick.intent.action)
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        // Receiving the pick must start the uCrop activity with a 1:1 ratio; its result returns
        // the image through EXTRA_OUTPUT_URI.
        val crop = shadowOf(main).nextStartedActivityForResult
        assertEquals("com.yalantis.ucrop.UCropActivity", crop.intent.component?.className)
        assertEquals(1f, crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f))
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(png)))
    }

    @Test
    fun avatarFromCameraOrGalleryIsCroppedAndSaved() {
        val main = openForm("avatar@test.example", "Davi") { seed("avatar@test.example", "davi@test.example", "Davi") }
        // A 40x40 PNG written to the cache directory is returned by both the camera and the
        // gallery.
        val png = File(main.cacheDir, "foto.png").apply {
            outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        val avatar = main.findViewById<ImageView>(R.id.imgAvatar)
        // Kept so the check below can tell that a new image replaced the default.
        val default = (avatar.drawable as BitmapDrawable).bitmap
        pickAndCrop(main, 0, MediaStore.ACTION_IMAGE_CAPTURE, png)
        // Passes only when a BitmapDrawable holds a bitmap object other than the default.
        assertTrue(until { (avatar.drawable as? BitmapDrawable)?.bitmap.let { it != null && it !== default } })
        pickAndCrop(main, 1, Intent.ACTION_PICK, png)
        shadowOf(main).clickMenuItem(R.id.menuSalvar)
        assertTrue(until { ShadowToast.getTextOfLatestToast() == "Informações salvas com sucesso" })
        // The saved student's data must now have an avatar entry.
        assertTrue(store.students(null, "davi@test.example").single().data.has("avatar"))
    }

    @Test
    fun planLimitOffersThePlans() {
        val trainer = "limite@test.example"
        val main = openForm(trainer, null) {
            store.user(trainer).assinante = false // the free plan: 5 students
            (1..5).forEach { seed(trainer, "a$it@test.example", "Aluno $it") }
        }
        // With five students already stored, saving a sixth brings up the upgrade prompt instead
        // of a save.
        fill(main, "Sexto", "01/02/2000", "")
        shadowOf(main).clickMenuItem(R.id.menuSalvar)
        assertTrue(until { dialogTexts().contains("Seu plano atual permite cadastrar até 5 alunos.Deseja fazer o upgrade de assinatura?") })
        clickDialog("Sim")
        // Sim leads to the plans screen, and the store still holds only the five seeded students.
        assertEquals(R.id.nav_planos, nav(main).currentDestination?.id)
        assertEquals(5, store.students(trainer, null).size)
    }

    @Test
    fun formRejectsMissingNameBadDatesAndBadEmail() {
        val main = openForm("erros@test.example", null)
        // Each failing save must show its message in a dialog that OK dismisses before the next
        // attempt; fill rewrites every field each time.
        fun saveShows(text: String) {
            shadowOf(main).clickMenuItem(R.id.menuSalvar)
            assertTrue(text, until { dialogTexts().contains(text) })
            clickDialog("OK")
        }
        fill(main, "", "15/03/1990", "")
        saveShows("Nome, Data de Nascimento e Sexo são obrigatórios")
        // 31/12/1899 is below the 01/01/1900 floor and 01/01/2999 is past today, so each date
        // fails on its own bound.
        fill(main, "Eva", "31/12/1899", "")
        saveShows("Data de nascimento inválida. Dever ser superior a 01/01/1900")
        fill(main, "Eva", "01/01/2999", "")
        saveShows("Data de nascimento inválida. A data informada é superior a data atual")
        // eva@ has no domain, so only the email check fails.
        fill(main, "Eva", "15/03/1990", "eva@")
        saveShows("Email inválido")
        assertTrue(store.students("erros@test.example", null).isEmpty())
    }

    @Test
    fun studentEditsOwnRecordWithoutStatusDeleteOrSendAccess() {
        store.addUser("P", "t-proprio@test.example", "senha1", "Treinador")
        store.addUser("A", "a-proprio@test.example", "senha1", "Fábio")
        store.link("t-proprio@test.example", "a-proprio@test.example").apply {
            data.addProperty("sexo", "M"); data.addProperty("dataNascimento", "1995-05-10")
        }
        val app = RuntimeEnvironment.getApplication()
        // Sets up a student session directly instead of logging in: a token for the student's
        // user, type A, the student flag and the trainer's email.
        SessionStore.getInstance(app).apply {
            token = store.issueTokens(store.user("a-proprio@test.example"))[0]; type = "A"; isStudent = true
            trainer = "t-proprio@test.example"
        }
        val activity = Robolectric.buildActivity(MainAlunoActivity::class.java).setup().get()
        // Waits until the activity has loaded student ids into the session before opening the
        // form.
        assertTrue(until { SessionStore.getInstance(app).studentIds != null })
        activity.findViewById<View>(R.id.btAlunos).performClick()
        assertEquals(R.id.aluno_fragment, nav(activity).currentDestination?.id)
        assertTrue(until { field(activity, R.id.txtNomeCompleto).text.toString() == "Fábio" })
        assertEquals("Cadastro do Aluno", activity.findViewById<TextView>(R.id.toolbar_title).text)
        // Hidden status switch and hidden delete and send-access items: a student may only edit
        // and save.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.sStatus).visibility)
        val menu = shadowOf(activity).optionsMenu
        assertFalse(menu.findItem(R.id.menuApagar).isVisible)
        assertFalse(menu.findItem(R.id.menuEnviarAcesso).isVisible)

        field(activity, R.id.txtWhatsapp).setText("11 98888-1234")
        shadowOf(activity).clickMenuItem(R.id.menuSalvar)
        assertTrue(until { ShadowToast.getTextOfLatestToast() == "Informações salvas com sucesso" })
        val s = store.students(null, "a-proprio@test.example").single()
        assertEquals("11 98888-1234", s.data.get("telefone").asString)
        assertEquals("A", s.status)
        // A query with the student's email in the position other tests use for the trainer returns
        // nothing.
        assertNull(store.students("a-proprio@test.example", null).firstOrNull())
    }
}
