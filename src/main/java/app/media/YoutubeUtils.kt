package app.media

/** Video ids from exercise links; null when the link is not of that service. */
object YoutubeUtils {
    private val youtube = Regex("(?:youtube\\.com/(?:watch\\?(?:.*&)?v=|embed/|shorts/|v/)|youtu\\.be/)([A-Za-z0-9_-]{11})")
    private val vimeo = Regex("vimeo\\.com/(?:video/|channels/[^/]+/|groups/[^/]+/videos/)?(\\d+)")

    fun extractYoutubeId(link: String): String? = youtube.find(link)?.groupValues?.get(1)

    /** The numeric id of a Vimeo link; "" when there is none. */
    fun extractVideoId(link: String): String = vimeo.find(link)?.groupValues?.get(1) ?: ""
}
