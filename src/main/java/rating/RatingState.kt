package rating

import android.content.Context
import android.content.SharedPreferences

/** How often the app was opened and whether the user already rated it. */
class RatingState private constructor(private val prefs: SharedPreferences) {

    var launchCount: Int
        get() = prefs.getInt("launchCount", 0)
        set(value) {
            prefs.edit().putInt("launchCount", value).apply()
        }

    var isRated: Boolean
        get() = prefs.getBoolean("isRated", false)
        set(value) {
            prefs.edit().putBoolean("isRated", value).apply()
        }

    companion object {
        fun get(context: Context) = RatingState(context.getSharedPreferences("rating", Context.MODE_PRIVATE))
    }
}
