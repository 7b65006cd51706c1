/*
 * Streams a file as an OkHttp request body and reports upload progress as a percentage on the
 * Android main thread. writeTo copies the file to the sink in 2048-byte chunks. Before each chunk
 * it posts a ProgressUpdater holding the bytes sent so far, and the main looper later runs it to
 * call the UploadCallback.
 */
package com.cyteto.avaliacaofisica.model

import android.os.Handler
import android.os.Looper
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink
import java.io.File

class UploadRequestBody(
        private val file: File,
        private val contentType: String,
        private val callback: UploadCallback
) : RequestBody() {
    companion object {
        private const val DEFAULT_BUFFER_SIZE = 2048
    }

    override fun contentType(): MediaType? {
        return "$contentType/*".toMediaTypeOrNull()
    }

    override fun contentLength(): Long {
        return file.length()
    }

    override fun writeTo(sink: BufferedSink) {
        val length = file.length()
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        val inputStream = file.inputStream()
        var uploaded = 0L

        inputStream.use {
            var read: Int
            val handler = Handler(Looper.getMainLooper())
            // Each post carries the count from before its chunk. A 5000-byte file reads 2048, 2048
            // and 904 bytes and posts 0, 40 and 81, while an empty file posts nothing.
            while (inputStream.read(buffer).also { read = it } != -1) {
                // update progress on UI thread
                handler.post(ProgressUpdater(uploaded, length))
                uploaded += read.toLong()
                sink.write(buffer, 0, read)
            }
        }
    }


    interface UploadCallback {
        fun onProgressUpdate(percentage: Int)
    }

    inner class ProgressUpdater(private val uploaded: Long, private val total: Long) : Runnable {
        override fun run() {
            callback.onProgressUpdate((100 * uploaded / total).toInt())
        }
    }

}
