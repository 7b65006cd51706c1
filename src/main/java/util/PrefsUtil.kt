package util

import android.content.Context

/** Small values kept in the app's default preferences. */
object PrefsUtil {
    fun saveString(context: Context, key: String, value: String?) {
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)
            .edit().putString(key, value).apply()
    }
}
