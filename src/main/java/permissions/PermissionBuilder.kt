/*
 * Collects permission names through a fluent chain started by from(activity). request() then asks
 * the system, in one call, for only those the activity does not yet hold. The results return to
 * the activity under REQUEST_CODE.
 */
package permissions

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

/** Collects runtime permissions and asks for the ones not yet granted. */
class PermissionBuilder private constructor(private val activity: Activity) {
    /**
     * The set keeps insertion order, and adding a permission twice still asks for it only once.
     */
    private val permissions = LinkedHashSet<String>()

    fun add(permission: String): PermissionBuilder {
        permissions.add(permission)
        return this
    }

    fun request() {
        val missing = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }
        if (missing.isNotEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toTypedArray(), REQUEST_CODE)
        }
    }

    companion object {
        const val REQUEST_CODE = 7001
        fun from(activity: Activity) = PermissionBuilder(activity)
    }
}
