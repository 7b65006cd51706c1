/*
 * Lets a fragment pick or capture an avatar photo, crop it with uCrop and show it.
 * handleActivityResult receives the gallery and camera results and passes the image uri to
 * startCrop. startCrop launches the crop screen with UCrop.REQUEST_CROP, so the crop result comes
 * back to handleActivityResult. On success, that result is drawn by loadAvatar and its uri is
 * saved under "AVATAR" in AppPreferences. The camera branch depends on FileUtils.CAMERA_URI having
 * been set to the capture target before that result arrives.
 */
package app.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.widget.ImageView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.crop.RequestCodes
import app.util2.AppPreferences
import app.util2.FileUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.cyteto.avaliacaofisica.R
import com.yalantis.ucrop.UCrop
import java.io.File
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object AvatarPhotoHelper {

    fun handleActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?,
        imgAvaliador: ImageView,
        fragment: Fragment,
        requestCodes: RequestCodes?
    ) {

        // The non-null assertion throws if the fragment is no longer attached when the result
        // arrives.
        val context = fragment.context!!
        when (requestCode) {
            5002 -> { // image picked from the gallery
                if (resultCode == Activity.RESULT_OK) {
                    // A null intent throws here, and a null data uri would throw later at the uri
                    // assertion in startCrop.
                    startCrop(intent!!.data, fragment, requestCodes)
                }
            }
            5001 -> { // image written to the stored uri
                if (resultCode == Activity.RESULT_OK) {
                    // The picture is read from FileUtils.CAMERA_URI, not from the intent, which
                    // is not touched here.
                    startCrop(FileUtils.CAMERA_URI, fragment, requestCodes)
                }

            }
            UCrop.REQUEST_CROP -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The preference is written only after a successful crop, so a cancelled or
                    // failed crop keeps the previously saved avatar.
                    val resultUri = UCrop.getOutput(intent!!)
                    loadAvatar(resultUri, imgAvaliador, fragment)
                    AppPreferences.putString(context, "AVATAR", resultUri.toString())
                } else if (resultCode == UCrop.RESULT_ERROR) {
                    Log.e("AvatarPhotoHelper", "Crop failed", UCrop.getError(intent!!))
                    Toast.makeText(context, "Erro ao editar a foto", Toast.LENGTH_SHORT).show()
                }
            }

            // Unlike the other branches, this one ignores resultCode and leaves the saved "AVATAR"
            // preference unchanged.
            5003 -> { // back to the default avatar
                val requestOptions: RequestOptions =
                    RequestOptions().placeholder(R.drawable.avatar_default).error(R.drawable.avatar_default)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                Glide.with(fragment).load(FileUtils.DEFAULT_AVATAR_URI).apply(requestOptions)
                    .thumbnail(0.5f).into(imgAvaliador)
            }
        }
    }

    fun startCrop(uri: Uri?, fragment: Fragment, requestCodes: RequestCodes?) {
        val context = fragment.context ?: return
        // The output file is named from the current time to the second, giving names shaped like
        // yyyyMMdd_HHmmss.png; the fixed locale keeps the digits independent of the device
        // language.
        val format: DateFormat = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.GERMAN)
        // Despite its name, this is the crop's destination in the app cache, passed as the second
        // argument of UCrop.of.
        val sourceUri: Uri = Uri.fromFile(File(context.cacheDir, "${format.format(Date())}.png"))
        val options = UCrop.Options()

        // crop screen gestures, colors, title and output format
        options.setAllowedGestures(
            1,
            2,
            3
        )
        options.setToolbarColor(ContextCompat.getColor(context, R.color.colorToolbar))

        options.setToolbarTitle("Editar Foto")
        options.setToolbarWidgetColor(ContextCompat.getColor(context, R.color.White))

        options.setStatusBarColor(ContextCompat.getColor(context, R.color.colorToolbar))

        options.setMaxScaleMultiplier(5f)

        options.setImageToCropBoundsAnimDuration(666)

        options.setCompressionFormat(Bitmap.CompressFormat.PNG)

        // The cropped image is capped at 1000 by 1000 pixels.
        val uCrop = UCrop.of(uri!!, sourceUri).withMaxResultSize(1000, 1000)
            .withOptions(options)
        // Without requestCodes, no aspect ratio is set, so the crop is not locked to a ratio.
        if (requestCodes != null)
            uCrop.withAspectRatio(requestCodes.ratioX(), requestCodes.ratioY())
        fragment.startActivityForResult(uCrop.getIntent(context), UCrop.REQUEST_CROP) // uCrop 2.2.0: start() takes no androidx Fragment
    }

    /**
     * Starts an asynchronous Glide load of the uri into the view, using the default avatar as
     * placeholder and on error. It immediately returns a File built from the path that FileUtils
     * resolves for the same uri.
     */
    fun loadAvatar(resultUri: Uri?, view: ImageView?, fragment: Fragment): File {
        val context: Context = fragment.context!!
        val requestOptions: RequestOptions =
            RequestOptions().placeholder(R.drawable.avatar_default).error(R.drawable.avatar_default).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        Glide.with(fragment).load(resultUri).apply(requestOptions).thumbnail(0.5f).into(view!!)
        return File(FileUtils.getPath(context, resultUri))
    }
}
