package app.image

import android.graphics.Bitmap
import android.util.Base64
import java.io.ByteArrayOutputStream

/** An image to send: scaled to fit maxWidth x maxHeight, JPEG, as a base64 data URI. */
object ImageEncoder {
    fun encodeBase64(bitmap: Bitmap, maxWidth: Int, maxHeight: Int): String {
        val scale = minOf(1f, maxWidth.toFloat() / bitmap.width, maxHeight.toFloat() / bitmap.height)
        val scaled = Bitmap.createScaledBitmap(bitmap, maxOf(1, (bitmap.width * scale).toInt()), maxOf(1, (bitmap.height * scale).toInt()), true)
        val out = ByteArrayOutputStream()
        scaled.compress(Bitmap.CompressFormat.JPEG, 90, out)
        return "data:image/jpeg;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }
}
