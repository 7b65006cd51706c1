package app.crop

/** The crop aspect ratio handed to the picker (e.g. 6:7 for progress photos). */
class RequestCodes private constructor(private val x: Float, private val y: Float) {
    fun ratioX(): Float = x
    fun ratioY(): Float = y

    companion object {
        fun of(x: Int, y: Int) = RequestCodes(x.toFloat(), y.toFloat())
    }
}
