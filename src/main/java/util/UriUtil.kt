package util

import android.content.Context
import android.net.Uri
import android.os.Environment
import java.io.File

/** Where the picked logo is: the camera's output file, the last picked image, a URI's file path. */
object UriUtil {
    /** The file the camera app writes the photo to (EXTRA_OUTPUT). */
    var cameraImageUri: Uri? = null

    /** The image chosen last (shown again on request 5003). */
    var selectedImageUri: Uri? = null

    /** A file-system path for a file: or content: URI (its last segment under the cache for content). */
    fun getPath(context: Context, uri: Uri?): String =
        if (uri?.scheme == "file") uri.path!!
        else File(context.cacheDir, uri?.lastPathSegment ?: "image").path
}
