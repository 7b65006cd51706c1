/*
 * Keeps a stack of activities, created on first use, and wraps common navigation: starting an
 * activity with optional extras and a fade, and finishing one. finishActivity removes the activity
 * from the stack before closing it, either through the back-press path or through finish. Callers
 * push activities themselves, because nothing here pushes automatically.
 */
package app.util2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import java.util.Stack

object ActivityStack {

    private var activityStack: Stack<Activity?>? = null

    @JvmStatic
    fun push(activity: Activity?) {
        // The stack is created on the first push, so removeActivity before any push finds nothing
        // to remove.
        if (null == activityStack) {
            activityStack = Stack()
        }
        activityStack?.add(activity)
    }

    @JvmStatic
    fun applyFadeTransition(context: Context) {
        (context as android.app.Activity).overridePendingTransition(
            android.R.anim.fade_in,
            android.R.anim.fade_out
        )
    }

    @JvmStatic
    fun finishActivity(context: Context, backPress: Boolean) {
        // The context must be an Activity; any other Context makes this cast throw.
        val activity = context as Activity
        removeActivity(activity)
        if (backPress) {
            activity.onBackPressed()
        } else {
            activity.finish()
        }
    }

    @JvmStatic
    fun removeActivity(activity: Activity?) {
        if (null != activity && activityStack?.contains(activity) == true) {
            activityStack?.remove(activity)
        }
    }

    @JvmStatic
    fun launchActivity(
        context: Context,
        activityClass: Class<out Activity?>?,
        bundle: Bundle? = null,
        withFade: Boolean = false
    ) {
        val nextScreen = Intent(context, activityClass)
        if (bundle != null) {
            nextScreen.putExtras(bundle)
        }
        context.startActivity(nextScreen)
        // The transition override is applied right after startActivity, which is when it takes
        // effect.
        if (withFade) {
            applyFadeTransition(context)
        }
    }
}
