package app.motion

import app.geometry.Point

/**
 * A 2D point together with the time it belongs to.
 */
internal data class PointAtTime(
    val point: Point,
    val time: Long
)
