/*
 * Drives the avatar flow for a fragment. Camera and gallery results go to UCrop through startCrop,
 * and UCrop's result is shown in the ImageView through loadAvatar, with its URI saved under the
 * "AVATAR" preference. onActivityResult matches the request codes 5001 to 5003 and
 * UCrop.REQUEST_CROP, so the fragment must forward its activity results there for the flow to
 * continue. The delete request resets the view to the default avatar URI. showEditDialog only
 * builds and shows an AvatarEditDialog, with a 1:1 RequestCodes by default.
 */
package app.common

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import app.crop.RequestCodes
import app.dialog.AvatarEditDialog
import app.util2.AppPreferences
import app.util2.FileUtils

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.cyteto.avaliacaofisica.R
import com.yalantis.ucrop.UCrop

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object AvatarPicker {

    /**
     * Dispatches on the request code; options reaches only startCrop, from the camera and gallery
     * branches, so the crop keeps the aspect ratio the caller asked for.
     */
    fun onActivityResult(
        request: Int,
        result: Int,
        data: Intent?,
        imgAvaliador: ImageView,
        fragment: Fragment,
        options: RequestCodes?
    ) {
        val c = fragment.requireContext()
        when(request) {
            // The camera branch ignores data and crops whatever image is at FileUtils.CAMERA_URI.
            5001 /* CAMERA */ -> {
                if (result == RESULT_OK) {
                    // Abre o crop assim que escolher uma foto
                    startCrop(FileUtils.CAMERA_URI, fragment, options)
                }
            }

            5002 /* GALERIA */ -> {
                if (result == RESULT_OK) {
                    // A RESULT_OK gallery result must carry data, or the !! throws.
                    val filepath = data!!.data
                    startCrop(filepath, fragment, options)
                }
            }

            // Runs whatever the result code is, and leaves the saved AVATAR preference as it was.
            5003 /* EXCLUIR */ -> {
                val avatarGlide = RequestOptions()
                    .placeholder(R.drawable.avatar_default)
                    .error(R.drawable.avatar_default)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)

                Glide
                    .with(fragment)
                    .load(FileUtils.DEFAULT_AVATAR_URI)
                    .apply(avatarGlide)
                    .thumbnail(0.5f)
                    .into(imgAvaliador)
            }

            UCrop.REQUEST_CROP -> {
                // Any other crop result, such as a cancel, falls through and changes nothing.
                when (result) {
                    RESULT_OK -> {
                        val resultUri = UCrop.getOutput(data!!)
                        // The cropped image is shown first, then its URI is stored as a string
                        // under AVATAR.
                        loadAvatar(resultUri, imgAvaliador, fragment)
                        AppPreferences.putString(c, "AVATAR", resultUri.toString())
                    }
                    UCrop.RESULT_ERROR -> {
                        Log.e("AvatarPicker", "Crop failed", UCrop.getError(data!!))
                    }
                }
            }
        }
    }

    /**
     * Does nothing when the fragment has no context; a null uri passes that check and then throws
     * at the !!.
     */
    fun startCrop(uri: Uri?, fragment: Fragment, options: RequestCodes?) {
        val context = fragment.context
        if (context != null) {
            // The file name has one-second resolution, so two crops started within the same second
            // write to the same cache file.
            val timestamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.GERMAN).format(
                Date(System.currentTimeMillis())
            )
            val destinationUri = Uri.fromFile(File(context.cacheDir, "$timestamp.png"))

            val cropOptions = UCrop.Options()
            cropOptions.setAllowedGestures(1, 2, 3)
            cropOptions.setToolbarColor(ContextCompat.getColor(context, R.color.colorToolbar))
            cropOptions.setToolbarTitle("Editar Foto")
            cropOptions.setToolbarWidgetColor(ContextCompat.getColor(context, R.color.White))
            cropOptions.setStatusBarColor(ContextCompat.getColor(context, R.color.colorToolbar))
            cropOptions.setMaxScaleMultiplier(5.0F)
            cropOptions.setImageToCropBoundsAnimDuration(666)
            cropOptions.setCompressionFormat(Bitmap.CompressFormat.PNG)

            // The output is capped at 900 by 1050 pixels and, per the options above, saved as PNG.
            val c = UCrop
                .of(uri!!, destinationUri)
                .withMaxResultSize(900, 1050)
                .withOptions(cropOptions)
            // With null options no aspect ratio is set here.
            if (options != null) {
                c.withAspectRatio(options.ratioX(), options.ratioY())
            }
            // The crop result comes back to this fragment under UCrop.REQUEST_CROP, which
            // onActivityResult handles.
            fragment.startActivityForResult(c.getIntent(context), UCrop.REQUEST_CROP)
        }
    }

    /**
     * Loads the URI into the view with the default avatar as placeholder and error image, then
     * returns a File built from the path FileUtils.getPath resolves; a null view throws at the !!.
     */
    fun loadAvatar(
        resultUri: Uri?,
        imgAvaliador: ImageView?,
        fragment: Fragment
    ) : File {
        val c = fragment.requireContext()

        val avatarGlide = RequestOptions()
            .placeholder(R.drawable.avatar_default)
            .error(R.drawable.avatar_default)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)

        Glide
            .with(fragment)
            .load(resultUri)
            .apply(avatarGlide)
            .thumbnail(0.5f)
            .into(imgAvaliador!!)

        return File(FileUtils.getPath(c!!, resultUri))
    }

    fun showEditDialog(fragment: Fragment, image: Bitmap?, options: RequestCodes? = RequestCodes.of(1, 1), cameraUri: Uri? = null) {
        val dialog = AvatarEditDialog(fragment, image, options, cameraUri)
        dialog.show()
    }
}
