/*
 * Tests the trainer's students list under Robolectric. It covers search, the pending and active
 * filter buttons, deactivating a student, activating a pending student by email or deleting them,
 * and copying the self-registration link. openList seeds three students with different statuses
 * and lets a test add more. It then opens the list and waits until every stored student has a row.
 * Row helpers read only attached RecyclerView children, and dialog fragments are found by their
 * tag.
 */
package com.cyteto.avaliacaofisica.ui.aluno

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.widget.Switch
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.cyteto.avaliacaofisica.MainActivity
import com.cyteto.avaliacaofisica.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import com.skydoves.androidveil.VeilRecyclerFrameView
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testsupport.Host
import testsupport.TestServer
import testsupport.TrainerUi.all
import testsupport.TrainerUi.clickDialog
import testsupport.TrainerUi.dialogTexts
import testsupport.TrainerUi.search
import testsupport.TrainerUi.store
import testsupport.TrainerUi.trainerMain
import testsupport.TrainerUi.until

@RunWith(RobolectricTestRunner::class)
class ListaAlunosFragmentTest {
    @Before
    fun setUp() {
        // Skipped off x86-64; otherwise a server and a new host process start before each test.
        assumeTrue(System.getProperty("os.arch") in setOf("amd64", "x86_64"))
        TestServer.start()
        Host.newProcess()
    }

    /** A trainer with students Ana (active), Bia (inactive) and Caio (pending), on the students list. */
    private fun openList(email: String, more: () -> Unit = {}): MainActivity {
        val main = trainerMain(email)
        // Only Ana has a phone number, so only her row should show the WhatsApp icon.
        store.addStudent(email, "ana.$email", "Ana").data.addProperty("telefone", "11999990000")
        store.addStudent(email, "bia.$email", "Bia").status = "I"
        store.addStudent(email, "caio.$email", "Caio").status = "P"
        more()
        main.findViewById<View>(R.id.btnAlunos).performClick()
        // Waits until the row count matches the store, including any students added by more.
        assertTrue(until { names(main).size == store.students(email, null).size })
        return main
    }

    private fun recycler(main: MainActivity): RecyclerView = main.findViewById<VeilRecyclerFrameView>(R.id.main_recycler).getRecyclerView()

    private fun rows(main: MainActivity): List<View> = recycler(main).let { r -> (0 until r.childCount).map { r.getChildAt(it) } }

    private fun names(main: MainActivity) = rows(main).map { it.findViewById<TextView>(R.id.txtNomeAluno).text.toString() }

    private fun row(main: MainActivity, name: String) = rows(main).first { it.findViewById<TextView>(R.id.txtNomeAluno).text == name }

    /**
     * Looks a student up by email; null once that student is deleted.
     */
    private fun student(email: String) = store.students(null, email).firstOrNull()

    /**
     * Null when no fragment with that tag is attached.
     */
    private fun dialog(main: MainActivity, tag: String) = main.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

    @Test
    fun listFiltersAndBlocksAStudent() {
        val email = "lista@test.example"
        val main = openList(email)
        assertEquals(listOf("Ana", "Bia", "Caio"), names(main))
        assertEquals(View.VISIBLE, row(main, "Ana").findViewById<View>(R.id.imgWhatsapp).visibility)
        assertEquals(View.VISIBLE, row(main, "Caio").findViewById<View>(R.id.imgPending).visibility)

        // Searching bi keeps only Bia and stays on the students destination.
        search(main, "bi")
        assertTrue(until { names(main) == listOf("Bia") })
        assertEquals(R.id.nav_alunos, main.findNavController(R.id.nav_host_fragment).currentDestination?.id)
        search(main, "")
        assertTrue(until { names(main) == listOf("Ana", "Bia", "Caio") })

        // The pending filter keeps only Caio (status P) and the active filter only Ana; Bia is
        // inactive and appears in neither.
        main.findViewById<View>(R.id.btnPending).performClick()
        assertTrue(until { names(main) == listOf("Caio") })
        main.findViewById<View>(R.id.btnActive).performClick()
        assertTrue(until { names(main) == listOf("Ana") })

        row(main, "Ana").findViewById<Switch>(R.id.sStatus).performClick()
        assertTrue(until { dialogTexts().contains("Deseja realmente INATIVAR o aluno?") })
        clickDialog("Sim")
        assertTrue(until { student("ana.$email")!!.status == "I" })
        assertTrue(student("ana.$email")!!.bloquearAcesso)
    }

    @Test
    fun pendingStudentIsActivatedWithEmailOrDeleted() {
        val email = "pendente@test.example"
        // Davi is a second pending student, used for the delete path after Caio is activated.
        val main = openList(email) { store.addStudent(email, "davi.$email", "Davi").status = "P" }
        row(main, "Caio").performClick()
        assertTrue(until { dialog(main, "AtivarAlunoPendenteDialogFragment")?.dialog?.isShowing == true })
        // Activating with email sets Caio's status to A and sends the mail to him.
        dialog(main, "AtivarAlunoPendenteDialogFragment")!!.requireView().findViewById<View>(R.id.btn_ativar_com_email).performClick()
        assertTrue(until { dialogTexts().contains("Foi enviado um email para o aluno") })
        assertEquals("A", student("caio.$email")!!.status)
        assertEquals("caio.$email", store.lastSent().to())

        row(main, "Davi").performClick()
        assertTrue(until { dialog(main, "AtivarAlunoPendenteDialogFragment")?.dialog?.isShowing == true })
        // Deleting removes Davi from both the list and the store.
        dialog(main, "AtivarAlunoPendenteDialogFragment")!!.requireView().findViewById<View>(R.id.delete_button).performClick()
        assertTrue(until { !names(main).contains("Davi") })
        assertNull(student("davi.$email"))
    }

    @Test
    fun selfRegistrationLinkIsCopied() {
        val main = openList("link@test.example")
        shadowOf(main).clickMenuItem(R.id.menuLink)
        // Waits until the link text starts with https, and the check below rules out Carregando,
        // so a loading message is not what gets copied.
        assertTrue(until { dialog(main, "CopiarLinkDialogFragment")?.view?.findViewById<TextView>(R.id.message)?.text?.startsWith("https://") == true })
        val link = dialog(main, "CopiarLinkDialogFragment")!!.requireView().findViewById<TextView>(R.id.message).text.toString()
        dialog(main, "CopiarLinkDialogFragment")!!.requireView().findViewById<View>(R.id.copy_button).performClick()
        // The clipboard's first item must equal the link shown.
        val clip = (main.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals(link, clip.getItemAt(0).text.toString())
        assertFalse(link.contains("Carregando"))
    }
}
