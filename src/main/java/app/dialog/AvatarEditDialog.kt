/*
 * Any choice other than camera or gallery starts no activity: it calls the fragment's
 * onActivityResult directly with RESULT_OK and null data, so removal follows the same result path.
 */
package app.dialog

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import app.crop.RequestCodes
import app.util2.FileUtils
import java.io.File

/**
 * The picker's choice: camera (5001), gallery (5002) or remove the photo (5003); the results come
 * back to the fragment's onActivityResult, which hands them to AvatarPicker.
 */
class AvatarEditDialog(
    private val fragment: Fragment,
    private val image: Bitmap?,
    private val options: RequestCodes?,
    private val cameraUri: Uri?
) {
    fun show() {
        val context = fragment.requireContext()
        AlertDialog.Builder(context)
            .setTitle("Foto")
            .setItems(arrayOf("Câmera", "Galeria", "Excluir foto")) { _, which ->
                when (which) {
                    0 -> {
                        // With no URI given, the photo goes to camera.jpg in the app's cache,
                        // shared through the FileProvider whose authority is the package name plus
                        // .provider.
                        val uri = cameraUri ?: FileProvider.getUriForFile(context, context.packageName + ".provider",
                            File(context.cacheDir, "camera.jpg"))
                        // Kept in FileUtils too, because with EXTRA_OUTPUT set the camera's result
                        // intent may carry no image, so the URI must outlive this dialog until the
                        // result returns.
                        FileUtils.CAMERA_URI = uri
                        // The write grant lets the camera app save into the provider's URI.
                        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                        fragment.startActivityForResult(intent, 5001)
                    }
                    1 -> fragment.startActivityForResult(
                        Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*"), 5002)
                    else -> fragment.onActivityResult(5003, android.app.Activity.RESULT_OK, null)
                }
            }
            .show()
    }
}
