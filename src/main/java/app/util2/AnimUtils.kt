/*
 * Small helpers for view animations and animators, and those taking an animator accept null.
 */
package app.util2

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.ScaleAnimation

object AnimUtils {

    @JvmStatic
    fun startPulse(view: View) {
        // Scales only the height, from 0 to full, with the width fixed at 1 and the pivot at the
        // top-left, so the view grows downward and restarts every 1.2 s.
        val mAnimation: Animation = ScaleAnimation(1F, 1F, 0F, 1F)
        mAnimation.repeatCount = Animation.INFINITE
        mAnimation.repeatMode = Animation.RESTART
        mAnimation.interpolator = LinearInterpolator()
        mAnimation.duration = 1200
        view.startAnimation(mAnimation)
    }

    @JvmStatic
    fun startAnimator(animator: Animator?) {
        // Skipping an animator that has already started keeps it from restarting at its beginning.
        if (animator != null && !animator.isStarted) {
            animator.start()
        }
    }

    @JvmStatic
    fun isAnimatorRunning(animator: ValueAnimator?): Boolean {
        // A null animator counts as not running instead of throwing.
        return animator != null && animator.isRunning
    }

    @JvmStatic
    fun isAnimatorStarted(animator: ValueAnimator?): Boolean {
        return animator != null && animator.isStarted
    }
}
