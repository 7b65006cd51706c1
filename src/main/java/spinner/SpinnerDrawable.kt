/*
 * Draws a stroked arc of 270 degrees whose start angle follows the uptime clock, so successive
 * frames turn it one full circle per second. While started, every draw requests the next one,
 * which drives the animation without a separate timer.
 */
package spinner

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.SystemClock

/**
 * The loading indicator of the thumbnail and video cells: an arc in one colour that turns while
 * the drawable is shown (ProgressBar.indeterminateDrawable).
 */
open class SpinnerDrawable : Drawable(), Animatable {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private var running = false

    fun setColor(color: Int) {
        paint.color = color
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        val b = bounds
        // The stroke is a tenth of the shorter side, so a 400×600 bound gives 40 px, and the arc
        // is inset by that amount.
        val stroke = minOf(b.width(), b.height()) / 10f
        paint.strokeWidth = stroke
        val r = RectF(b).apply { inset(stroke, stroke) }
        // Milliseconds into the current second are scaled to degrees, so 250 ms gives 90°.
        val start = (SystemClock.uptimeMillis() % 1000) * 360f / 1000
        canvas.drawArc(r, start, 270f, false, paint)
        // stop() only clears this flag, so the arc freezes after the next frame.
        if (running) invalidateSelf()
    }

    override fun start() { running = true; invalidateSelf() }
    override fun stop() { running = false }
    override fun isRunning() = running
    override fun setAlpha(alpha: Int) { paint.alpha = alpha }
    override fun setColorFilter(colorFilter: ColorFilter?) { paint.colorFilter = colorFilter }
    @Deprecated("Deprecated in Java")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
