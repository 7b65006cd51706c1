package app.preferences

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

/**
 * The app's default SharedPreferences, the same file the older SessionUtil reads.
 */
object PreferencesProvider {
    @Suppress("DEPRECATION")
    fun getPreferences(context: Context): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(context)
}
