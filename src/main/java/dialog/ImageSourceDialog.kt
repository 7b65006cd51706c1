/*
 * Shows a two-item chooser and starts either the camera or the gallery for a result, which comes
 * back to the fragment's onActivityResult.
 */
package dialog

import android.content.Intent
import android.graphics.Bitmap
import android.provider.MediaStore
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import constants.RequestCodes
import util.UriUtil
import java.io.File

/**
 * Asks where a new image comes from: the camera (request 5001, the photo written to
 * UriUtil.cameraImageUri) or the gallery (request 5002); the fragment's onActivityResult crops it.
 */
class ImageSourceDialog(private val fragment: Fragment, private val current: Bitmap?, private val ratio: RequestCodes?) {
    fun show() {
        AlertDialog.Builder(fragment.requireContext())
            .setTitle("Escolher imagem")
            .setItems(arrayOf("Câmera", "Galeria")) { _, which -> if (which == 0) camera() else gallery() }
            .setNegativeButton("Cancelar", null)
            .show()
    }

    private fun camera() {
        val ctx = fragment.requireContext()
        // A timestamped name in the cache folder gives each capture its own file.
        val file = File(ctx.cacheDir, "camera_${System.currentTimeMillis()}.jpg")
        // The camera app writes through a content URI from the app's FileProvider, whose authority
        // is the package name plus ".provider"; the write flag grants it access.
        val uri = FileProvider.getUriForFile(ctx, ctx.packageName + ".provider", file)
        // The URI is stored before launching, so the result handler can find where the photo was
        // written.
        UriUtil.cameraImageUri = uri
        fragment.startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), 5001)
    }

    private fun gallery() {
        fragment.startActivityForResult(Intent(Intent.ACTION_PICK).setType("image/*"), 5002)
    }
}
