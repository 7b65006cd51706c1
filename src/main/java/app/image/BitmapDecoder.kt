package app.image

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import java.io.ByteArrayOutputStream

/** Images kept as Base64 text (thumbnails, avatars): decode to a Bitmap and encode back as PNG. */
object BitmapDecoder {
    fun decode(base64: String): Bitmap? = try {
        val bytes = Base64.decode(base64, Base64.DEFAULT)
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    } catch (e: IllegalArgumentException) {
        null
    }

    /** The decoded bytes as a stream (an upload's file content). */
    fun decodeStream(base64: String): java.io.InputStream = Base64.decode(base64, Base64.DEFAULT).inputStream()

    fun encode(bitmap: Bitmap): String {
        val out = ByteArrayOutputStream()
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT)
    }
}
