package app.image

import android.graphics.Bitmap
import android.util.Base64
import java.io.ByteArrayOutputStream

/** A bitmap as Base64 text, scaled down to fit maxWidth x maxHeight (aspect kept). */
object ImageEncoder {
    fun encode(bitmap: Bitmap, maxWidth: Int, maxHeight: Int): String {
        val ratio = minOf(1f, maxWidth.toFloat() / bitmap.width, maxHeight.toFloat() / bitmap.height)
        val scaled = if (ratio < 1f) Bitmap.createScaledBitmap(bitmap,
            (bitmap.width * ratio).toInt().coerceAtLeast(1), (bitmap.height * ratio).toInt().coerceAtLeast(1), true) else bitmap
        val out = ByteArrayOutputStream()
        scaled.compress(Bitmap.CompressFormat.JPEG, 90, out)
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }

    /** The same image as a base64 data URI, as the trainer's logo is sent. */
    fun encodeBase64(bitmap: Bitmap, maxWidth: Int, maxHeight: Int): String =
        "data:image/jpeg;base64," + encode(bitmap, maxWidth, maxHeight)
}
