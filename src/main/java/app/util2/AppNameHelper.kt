/*
 * Looks up an app's display label through PackageManager, returning null for an empty name or a
 * package that is not installed.
 */
package app.util2

import android.content.Context
import android.content.pm.PackageManager
import text.StringUtils

object AppNameHelper {

    /**
     * Returns the current app name from its ApplicationInfo label.
     */
    @JvmStatic
    fun getAppName(context: Context): String? {
        return getAppNameForPackage(context, context.packageName)
    }

    /**
     * Returns the app name for a given package.
     */
    @JvmStatic
    fun getAppNameForPackage(context: Context, packageName: String?): String? {
        // Empty or null names return null without querying PackageManager.
        if (StringUtils.isEmptyOrNull(packageName)) {
            return null
        }

        return try {
            val packageManager = context.packageManager
            // getPackageInfo throws NameNotFoundException for a package that is not installed, and
            // the catch below turns that into null.
            val packageInfo = packageName?.let { packageManager.getPackageInfo(it, 0) }
            packageInfo?.applicationInfo?.loadLabel(packageManager)?.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        }
    }
}
