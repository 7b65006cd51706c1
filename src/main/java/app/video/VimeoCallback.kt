package app.video

/** Result of a VimeoClient fetch; called on a background thread. */
interface VimeoCallback {
    fun onSuccess(video: VimeoVideoInfo)
    fun onError(throwable: Throwable)
}
