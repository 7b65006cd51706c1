/*
 * Queues a download of url through the system DownloadManager into the public Movies directory
 * under AvaliacaoFisicaPRO/idVideo, allowed over wifi or mobile data. completion(true) means only
 * that the request was enqueued, not that the file has arrived; false means no DownloadManager
 * service was found.
 */
package app.common

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment

import threading.ThreadUtils

class VideoDownloader(var context: Context, var url: String, var idVideo: String, val completion: (Boolean) -> Unit) {

    fun download() {
        ThreadUtils.runInBackground {
            val downloadManager: DownloadManager? = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager?
            val uri = Uri.parse(url)

            val request = DownloadManager.Request(uri)
            request.setAllowedNetworkTypes(
                DownloadManager.Request.NETWORK_WIFI or
                        DownloadManager.Request.NETWORK_MOBILE
            )
                .setDescription("caching video")
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_MOVIES, "AvaliacaoFisicaPRO/$idVideo")

            downloadManager?.apply {
                enqueue(request)
                completion(true)
                // The labeled return leaves the lambda so completion is not called a second time
                // with false.
                return@runInBackground
            }
            completion(false)
        }

    }

}
