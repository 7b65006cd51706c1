package constants

/** The crop aspect ratio an image chooser hands on (x:y). */
class RequestCodes(val x: Int, val y: Int) {
    companion object {
        fun aspectRatio(x: Int, y: Int) = RequestCodes(x, y)
    }
}
