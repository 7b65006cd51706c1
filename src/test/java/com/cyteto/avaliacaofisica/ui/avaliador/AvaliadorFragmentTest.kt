/*
 * A Robolectric test that signs a trainer in through TrainerUi.trainerMain, opens the evaluator
 * profile and checks that the fields load from the stub store. It then sets the logo twice, first
 * camera then crop and then gallery then crop, answering each started activity's result by hand.
 * Finally it edits the site and contact fields and saves, checking the stored user and the return
 * to home. setUp only starts the server and a new process; the user and session come from
 * trainerMain.
 */
package com.cyteto.avaliacaofisica.ui.avaliador

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import androidx.navigation.findNavController
import com.cyteto.avaliacaofisica.R
import com.google.android.material.textfield.TextInputLayout
import com.yalantis.ucrop.UCrop
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Assume.assumeTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testsupport.Host
import testsupport.TestServer
import testsupport.TrainerUi.store
import testsupport.TrainerUi.trainerMain
import testsupport.TrainerUi.until

@RunWith(RobolectricTestRunner::class)
class AvaliadorFragmentTest {
    @Before
    fun setUp() {
        // Throws an assumption failure on other architectures, so the test is reported as skipped.
        assumeTrue(System.getProperty("os.arch") in setOf("amd64", "x86_64"))
        TestServer.start()
        Host.newProcess()
    }

    @Test
    fun profileLoadsAndSavesWithALogoFromCameraOrGalleryCropped() {
        val email = "perfil@test.example"
        // The block sets the stored user's site before the screen opens, which is why the form is
        // expected to show that address.
        val main = trainerMain(email) { site = "https://antigo.example" }
        main.findViewById<View>(R.id.btnAvaliador).performClick()
        fun field(id: Int) = main.findViewById<TextInputLayout>(id).editText!!
        // The name field reaching "Personal" is the sign that the profile has loaded from the
        // server.
        assertTrue(until { field(R.id.inputNome).text.toString() == "Personal" })
        assertEquals("https://antigo.example", field(R.id.inputSite).text.toString())
        assertEquals(email, field(R.id.inputEmail).text.toString())

        // Logo: camera, then the 4:3 crop, each answered as the other app would. The camera writes
        // to the app's FileProvider address, with the permission to write there.
        main.findViewById<View>(R.id.imageLogo).performClick()
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).listView.performItemClick(null, 0, 0)
        // (the home screen's notification-permission request comes first)
        val shot = generateSequence { shadowOf(main).nextStartedActivityForResult }
            .first { it.intent.action != "android.content.pm.action.REQUEST_PERMISSIONS" }
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.action)
        val photo = shot.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The capture target must be a content URI of the app's own "<package>.provider"
        // authority.
        assertEquals("content://${main.packageName}.provider", "${photo.scheme}://${photo.authority}")
        assertTrue(shot.intent.flags and Intent.FLAG_GRANT_WRITE_URI_PERMISSION != 0)
        // The result carries no data because the camera writes to the URI the app passed, so the
        // app must use that URI.
        shadowOf(main).receiveResult(shot.intent, Activity.RESULT_OK, null)
        val cropPhoto = shadowOf(main).nextStartedActivityForResult
        // The crop must start from the same URI the camera wrote to.
        assertEquals(photo, cropPhoto.intent.getParcelableExtra<Uri>(UCrop.EXTRA_INPUT_URI))
        // A 40×30 PNG, at the 4:3 ratio the crop asks for, stands as the cropped logo.
        val png = File(main.cacheDir, "logo.png").apply {
            outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
        shadowOf(main).receiveResult(cropPhoto.intent, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(png)))

        // Or the gallery, then the crop.
        main.findViewById<View>(R.id.imageLogo).performClick()
        val chooser = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals("Galeria", chooser.listView.adapter.getItem(1))
        chooser.listView.performItemClick(null, 1, 1)
        val pick = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // The same PNG is returned as the picked file and again as the crop output.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        val crop = shadowOf(main).nextStartedActivityForResult
        assertEquals("com.yalantis.ucrop.UCropActivity", crop.intent.component?.className)
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(png)))

        field(R.id.inputSite).setText("https://novo.example")
        field(R.id.inputContato).setText("11 98888-7777")
        main.findViewById<View>(R.id.buttonSalvar).performClick()
        assertTrue(until { ShadowToast.getTextOfLatestToast() == "Dados do avaliador salvos com sucesso" })
        // Saving sends the edited site and contact, which the store now holds, along with a logo.
        assertEquals("https://novo.example", store.user(email).site)
        assertEquals("11 98888-7777", store.user(email).contato)
        assertNotNull(store.user(email).logo)
        // After a successful save the app navigates back to home.
        assertEquals(R.id.nav_home, main.findNavController(R.id.nav_host_fragment).currentDestination?.id)
    }
}
