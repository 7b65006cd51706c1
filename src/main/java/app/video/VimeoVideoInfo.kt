package app.video

/** A video's playable streams by quality ("360p", ...) and its thumbnails by width. */
class VimeoVideoInfo(val streams: Map<String, String>, val thumbs: Map<String, String>)
