/*
 * Downloads an image from baseLink on a background thread, stores it on the exercise model as
 * encoded thumbnails, saves the model through ExercicioRepository and then reports through
 * completion. The callback gets false plus the bitmap, which may be null, after a normal run, or
 * true and null when any exception is thrown. It is called from inside the background block.
 */
package app.common

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log

import com.cyteto.avaliacaofisica.model.ExercicioModel

import app.repository.ExercicioRepository

import app.image.BitmapDecoder

import threading.ThreadUtils

class ThumbnailLoader(
    var exercicio: ExercicioModel,
    var baseLink: String,
    val completion: (Boolean, Bitmap?) -> Unit
) {
    var bitmap: Bitmap? = null

    fun loadThumbnail() {
        ThreadUtils.runInBackground {
            try {
                // A stream that does not decode as an image gives a null bitmap, which skips the
                // save but still reports false.
                bitmap = java.net.URL(baseLink).openStream().use { inputStream ->
                    BitmapFactory.decodeStream(inputStream)
                }
                if (bitmap != null) {
                    if(baseLink.contains("vimeo")) {
                        // Keep the full-size image in thumb2 and a scaled-down copy in thumb
                        val thumb2 = bitmap!!
                        val thumb = ShareHelper.scaleBitmap(thumb2, 200)
                        // Both fields are set only when scaling actually shrank the image;
                        // otherwise the original goes into thumb and thumb2 keeps its earlier
                        // value.
                        if (thumb2.byteCount > thumb!!.byteCount) {
                            exercicio.thumb2 = BitmapDecoder.encode(thumb2)
                            exercicio.thumb = BitmapDecoder.encode(thumb)
                        } else {
                            exercicio.thumb = BitmapDecoder.encode(thumb2)
                        }
                    } else {
                        exercicio.thumb = BitmapDecoder.encode(bitmap!!)
                    }

                    // Only a decoded bitmap leads to a save of the model.
                    ExercicioRepository.create().saveExercicio(exercicio)
                }
                completion(false, bitmap)
            } catch (e: Exception) {
                e.message?.let { Log.e("Error", it) }
                e.printStackTrace()
                completion(true, null)
            }
        }
    }
}
