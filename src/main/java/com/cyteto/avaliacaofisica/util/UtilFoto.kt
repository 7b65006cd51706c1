/*
 * Runs a pick, crop and display flow for a photo from a fragment. showChoose opens the
 * choose-image dialog with a 1:1 aspect ratio unless told otherwise. The fragment's
 * onActivityResult must pass its arguments to activityResult, which sends camera and gallery
 * results to initUCrop. initUCrop launches uCrop with the fragment as the result target and caps
 * the output at 900 by 1050 pixels. The crop result is displayed through roadImageView and its URI
 * string is stored under "AVATAR"; a crop error is shown as a toast.
 */
package com.cyteto.avaliacaofisica.util

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.widget.ImageView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.cyteto.avaliacaofisica.R
import com.cyteto.custom.components.rx.MyRxDialogChooseImage
import com.tamsiree.camera.AspectRatio
import com.tamsiree.rxkit.RxPhotoTool
import com.tamsiree.rxkit.RxSPTool
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object UtilFoto {
    fun activityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        imgAvaliador: ImageView,
        fragment: Fragment,
        aspectRatio: AspectRatio?
    ) {
        // requireContext throws IllegalStateException when the fragment is detached, so this must
        // run while it is attached.
        val context = fragment.requireContext()
        when(requestCode) {
            // photo taken with the camera
            5001 -> if (resultCode == RESULT_OK) {
                initUCrop(RxPhotoTool.imageUriFromCamera, fragment, aspectRatio)
            }
            // image picked from the gallery
            5002 -> if (resultCode == RESULT_OK) {
                // A gallery result must carry an Intent; its data URI is the picked image and goes
                // straight to cropping.
                initUCrop(data!!.data, fragment, aspectRatio)
            }
            // cropped image ready
            5003 -> {
                // This branch ignores resultCode and loads whatever RxPhotoTool.cropImageUri
                // holds, with the default avatar for a missing or unreadable image.
                val options = RequestOptions()
                    .placeholder(R.drawable.avatar_default)
                    .error(R.drawable.avatar_default)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                // thumbnail(0.5f) shows a half-resolution version first while the full image
                // loads.
                Glide.with(fragment)
                    .load(RxPhotoTool.cropImageUri)
                    .apply(options)
                    .thumbnail(0.5f)
                    .into(imgAvaliador)
            }
            // uCrop reports here after initUCrop's crop.start; a cancelled crop matches neither
            // branch and leaves the image and stored value unchanged.
            UCrop.REQUEST_CROP -> {
                if (resultCode == RESULT_OK) {
                    val resultUri = UCrop.getOutput(data!!)
                    roadImageView(resultUri, imgAvaliador, fragment)
                    context?.let {
                        RxSPTool.putContent(it, "AVATAR", resultUri.toString())
                    }
                } else if (resultCode == UCrop.RESULT_ERROR) {
                    // The toast shows uCrop's error message, or the fixed text when the Throwable
                    // or its message is null.
                    val cropError = UCrop.getError(data!!)
                    Toast.makeText(
                        context,
                        cropError?.message ?: "Erro ao editar foto",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    fun showChoose(fragment: Fragment) {
        MyRxDialogChooseImage(fragment).show()
    }

    /**
     * The 1:1 default applies only when the argument is omitted; passing null explicitly forwards
     * null to the dialog.
     */
    fun showChoose(fragment: Fragment, bitmap: Bitmap?, aspectRatio: AspectRatio? = AspectRatio.of(1,1)) {
        MyRxDialogChooseImage(fragment, bitmap, aspectRatio).show()
    }

    /**
     * Loads uri into imageView with the default avatar as placeholder and error image, then
     * resolves the same uri to a file path through RxPhotoTool; imageView must be non-null.
     */
    fun roadImageView(uri: Uri?, imageView: ImageView?, fragment: Fragment): File {
        val context = fragment.requireContext()
        val options = RequestOptions()
            .placeholder(R.drawable.avatar_default)
            .error(R.drawable.avatar_default)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        Glide.with(fragment)
            .load(uri)
            .apply(options)
            .thumbnail(0.5f)
            .into(imageView!!)
        // activityResult discards this File and relies only on the displayed image.
        return File(RxPhotoTool.getImageAbsolutePath(context, uri))
    }

    fun initUCrop(inputUri: Uri?, fragment: Fragment, aspectRatio: AspectRatio?) {
        val context = fragment.context
        if (context != null) {
            // The yyyyMMdd_HHmmss name has second precision, so two crops started in the same
            // second share one cache file.
            val timeStamp: String =
                SimpleDateFormat("yyyyMMdd_HHmmss", Locale.GERMAN).format(Date())
            val destinationUri =
                Uri.fromFile(File(context.cacheDir, "$timeStamp.png"))
            val options = UCrop.Options()
            // uCrop takes one gesture setting per tab: scale, rotate and aspect ratio, in that
            // order.
            options.setAllowedGestures(
                UCropActivity.SCALE,
                UCropActivity.ROTATE,
                UCropActivity.ALL
            )
            options.setToolbarColor(ActivityCompat.getColor(context, R.color.colorToolbar))
            options.setToolbarTitle("Editar Foto")
            options.setToolbarWidgetColor(ActivityCompat.getColor(context, R.color.White))
            options.setStatusBarColor(ActivityCompat.getColor(context, R.color.colorToolbar))
            options.setMaxScaleMultiplier(5f)
            options.setImageToCropBoundsAnimDuration(666)
            options.setCompressionFormat(Bitmap.CompressFormat.PNG)

            // inputUri must be non-null; the output is scaled down to fit within 900 pixels wide
            // by 1050 high.
            val crop = UCrop.of(inputUri!!, destinationUri)
                .withMaxResultSize(900, 1050)
                .withOptions(options)

            // A null aspectRatio leaves the ratio to uCrop's defaults; AspectRatio.of(1,1) becomes
            // withAspectRatio(1f, 1f), a square crop.
            aspectRatio?.let {
                crop.withAspectRatio(it.x.toFloat(), it.y.toFloat())
            }

            // uCrop returns to the fragment's onActivityResult under UCrop.REQUEST_CROP; without a
            // context nothing starts and no result arrives.
            crop.start(context, fragment)
        }
    }
}
