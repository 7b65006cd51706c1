/*
 * Fetches a player configuration over HTTP and turns it into a VimeoVideoInfo of stream URLs by
 * quality and thumbnail URLs by key. fetchVideo builds the request and enqueues it on a shared
 * OkHttpClient. It reports one of onSuccess or onError to the callback from OkHttp's worker
 * thread. getInstance hands out a single lazily created instance.
 */
package app.video

import com.google.gson.JsonParser
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * Reads a Vimeo player's configuration (`<video url>/config`): the progressive streams and the
 * thumbnails. appVideo is true for the videos the app uploaded to its own account.
 */
class VimeoClient private constructor() {
    private val http = OkHttpClient()

    fun fetchVideo(appVideo: Boolean, url: String, password: String?, callback: VimeoCallback) {
        // The system property app.vimeoUrl points the player host elsewhere (the stub server)
        val host = System.getProperty("app.vimeoUrl") ?: "https://player.vimeo.com"
        // The player host prefix is swapped for the configured host before "/config" is appended;
        // a URL that does not start with that prefix is used unchanged.
        val request = Request.Builder().url(url.replace("https://player.vimeo.com", host) + "/config")
        if (password != null) request.header("X-Video-Password", password)
        http.newCall(request.build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) = callback.onError(e)

            override fun onResponse(call: Call, response: Response) {
                val info = try {
                    response.use {
                        // A non-2xx reply, a missing body, malformed JSON or an entry lacking
                        // quality or url all land in the catch below and reach onError instead of
                        // onSuccess.
                        if (!it.isSuccessful) throw IOException("HTTP ${it.code}")
                        val config = JsonParser.parseString(it.body!!.string()).asJsonObject
                        val streams = LinkedHashMap<String, String>()
                        // A missing request, files or progressive section leaves the map empty
                        // rather than failing; a repeated quality keeps the last url.
                        config.getAsJsonObject("request")?.getAsJsonObject("files")
                            ?.getAsJsonArray("progressive")?.forEach { f ->
                                val o = f.asJsonObject
                                streams[o.get("quality").asString] = o.get("url").asString
                            }
                        val thumbs = LinkedHashMap<String, String>()
                        config.getAsJsonObject("video")?.getAsJsonObject("thumbs")?.entrySet()
                            ?.forEach { (k, v) -> thumbs[k] = v.asString }
                        VimeoVideoInfo(streams, thumbs)
                    }
                } catch (e: Exception) {
                    callback.onError(e)
                    // Returning here keeps onSuccess from running after an error has been
                    // reported.
                    return
                }
                callback.onSuccess(info)
            }
        })
    }

    companion object {
        private val client by lazy { VimeoClient() }
        fun getInstance(): VimeoClient = client
    }
}
