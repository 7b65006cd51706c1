/*
 * Runs a pick, crop and display flow for an avatar image inside a fragment. showChoose opens the
 * choose-image dialog. The fragment's onActivityResult must pass its arguments to activityResult,
 * which sends camera or gallery images to initUCrop. initUCrop starts uCrop with the fragment as
 * the result target. When uCrop returns, activityResult shows the cropped image through
 * roadImageView and stores its URI string under the "AVATAR" key. Between calls, state lives in
 * RxPhotoTool's camera and crop URIs and in that stored value.
 */
package com.cyteto.avaliacaofisica.util

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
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

object UtilAvatar {
    fun activityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
        imgAvaliador: ImageView,
        fragment: Fragment,
        aspectRatio: AspectRatio?
    ) {
        // Throws if the fragment is no longer attached, so this must only be called while the
        // fragment has a context.
        val context = fragment.context!!
        when (requestCode) {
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
                // holds; the default avatar covers a missing or unreadable image.
                val options = RequestOptions()
                    .placeholder(R.drawable.avatar_default)
                    .error(R.drawable.avatar_default)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                // Glide.with(fragment) ties the load to the fragment's lifecycle, and
                // thumbnail(0.5f) shows a half-resolution version while the full image loads.
                Glide.with(fragment)
                    .load(RxPhotoTool.cropImageUri)
                    .apply(options)
                    .thumbnail(0.5f)
                    .into(imgAvaliador)
            }
            // Reached after initUCrop's crop.start, because uCrop reports back to the fragment
            // under this request code; a cancelled crop matches neither branch and changes
            // nothing.
            UCrop.REQUEST_CROP -> {
                if (resultCode == RESULT_OK) {
                    val resultUri = UCrop.getOutput(data!!)
                    roadImageView(resultUri, imgAvaliador, fragment)
                    context?.let {
                        RxSPTool.putContent(it, "AVATAR", resultUri.toString())
                    }
                } else if (resultCode == UCrop.RESULT_ERROR) {
                    val cropError = UCrop.getError(data!!)
                    Log.e("UtilAvatar", "Falha ao recortar imagem", cropError)
                    Toast.makeText(context, "Não foi possível editar a foto", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    fun showChoose(fragment: Fragment) {
        MyRxDialogChooseImage(fragment).show()
    }

    fun showChoose(fragment: Fragment, bitmap: Bitmap?) {
        MyRxDialogChooseImage(fragment, bitmap).show()
    }

    /**
     * Loads uri into imageView with the default avatar as placeholder and error image, then
     * resolves the same uri to a file path through RxPhotoTool; imageView must be non-null and the
     * fragment attached.
     */
    fun roadImageView(uri: Uri?, imageView: ImageView?, fragment: Fragment): File {
        val context = fragment.context!!
        val options = RequestOptions()
            .placeholder(R.drawable.avatar_default)
            .error(R.drawable.avatar_default)
            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
        Glide.with(fragment)
            .load(uri)
            .apply(options)
            .thumbnail(0.5f)
            .into(imageView!!)
        // activityResult discards this File and only uses the displayed image.
        return File(RxPhotoTool.getImageAbsolutePath(context, uri))
    }

    fun initUCrop(
        inputUri: Uri?,
        fragment: Fragment,
        aspectRatio: AspectRatio?
    ) {
        val context = fragment.context
        if (context != null) {
            // The yyyyMMdd_HHmmss pattern gives a 15-character name with second precision, so two
            // crops started in the same second write to the same cache file.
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

            // inputUri must be non-null; the output is scaled down to at most 1000 by 1000 pixels.
            val crop = UCrop.of(inputUri!!, destinationUri)
                .withMaxResultSize(1000, 1000)
                .withOptions(options)

            // A null aspectRatio leaves the ratio to uCrop's defaults; otherwise, for example,
            // AspectRatio.of(1,1) becomes withAspectRatio(1f, 1f) for a square crop.
            aspectRatio?.let {
                crop.withAspectRatio(it.x.toFloat(), it.y.toFloat())
            }

            // Passing the fragment makes uCrop deliver its result to the fragment's
            // onActivityResult under UCrop.REQUEST_CROP; with no context nothing starts and no
            // result arrives.
            crop.start(context, fragment)
        }
    }
}
