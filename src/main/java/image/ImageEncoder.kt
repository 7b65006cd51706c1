package image

import android.graphics.Bitmap
import android.util.Base64
import java.io.ByteArrayOutputStream

/** Bitmap to Base64 text, scaled down to fit within maxW x maxH. */
object ImageEncoder {
    fun encode(bitmap: Bitmap, maxW: Int, maxH: Int): String {
        val scale = minOf(1f, maxW.toFloat() / bitmap.width, maxH.toFloat() / bitmap.height)
        val scaled = if (scale < 1f)
            Bitmap.createScaledBitmap(bitmap, (bitmap.width * scale).toInt().coerceAtLeast(1), (bitmap.height * scale).toInt().coerceAtLeast(1), true)
        else bitmap
        val out = ByteArrayOutputStream()
        scaled.compress(Bitmap.CompressFormat.PNG, 100, out)
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
    }
}
