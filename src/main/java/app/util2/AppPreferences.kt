/*
 * Writes one string into the private preferences file named "app"; apply saves it asynchronously.
 */
package app.util2

import android.content.Context

/** The app's plain SharedPreferences. */
object AppPreferences {
    fun putString(context: Context, key: String, value: String) {
        context.getSharedPreferences("app", Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }
}
