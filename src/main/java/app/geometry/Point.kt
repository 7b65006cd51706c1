package app.geometry

/** A 2D point (pixels), the type app.motion's velocity classes hold. */
data class Point(val x: Float, val y: Float) {
    companion object {
        val Origin = Point(0f, 0f)
    }
}
