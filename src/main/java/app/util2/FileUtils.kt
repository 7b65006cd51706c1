package app.util2

import android.content.Context
import android.net.Uri

/** Where the camera writes the photo the picker crops next, and the default avatar. */
object FileUtils {
    /** Set by the picker dialog when it opens the camera. */
    var CAMERA_URI: Uri? = null

    val DEFAULT_AVATAR_URI: Uri = Uri.parse("android.resource://com.cyteto.avaliacaofisica/drawable/avatar_default")

    /** The file path of a file URI (crop results are files in the cache folder). */
    fun getPath(context: Context, uri: Uri?): String = uri?.path ?: ""
}
