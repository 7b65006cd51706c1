package app.motion

import app.geometry.Point

/**
 * An estimate of pixels/second velocity with a confidence value.
 */
internal data class VelocityEstimate(
    /**
     * A Point describing the estimated velocity in pixels per second.
     */
    val pixelsPerSecond: Point,
    /**
     * Confidence of this estimate.
     */
    val confidence: Float,
    /**
     * Duration in milliseconds covered by this estimate.
     */
    val durationMillis: Long,
    /**
     * Offset of this estimate.
     */
    val offset: Point
) {
    companion object {
        /**
         * Zero means no motion and no offset, over zero duration, at full confidence 1f.
         */
        val Zero: VelocityEstimate = VelocityEstimate(Point.Origin, 1f, 0L, Point.Origin)
    }
}
