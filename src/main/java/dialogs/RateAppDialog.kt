/*
 * Builds and shows the rating prompt as soon as it is constructed. Choosing to rate marks the
 * state as rated and then opens the store page.
 */
package dialogs

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import rating.RatingState

/** Asks the user to rate the app in the store; rating marks it so it is not asked again. */
class RateAppDialog(activity: Activity) {
    init {
        AlertDialog.Builder(activity)
            .setTitle("Avalie o app")
            .setMessage("Está gostando do app? Deixe sua avaliação na loja.")
            .setPositiveButton("Avaliar") { _, _ ->
                RatingState.get(activity).isRated = true
                // The rated flag is already set here, so it holds even if no activity opens the
                // page.
                val uri = Uri.parse("market://details?id=" + activity.packageName)
                // When no app handles market: links, the same page opens as a web URL instead.
                try {
                    activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
                } catch (e: ActivityNotFoundException) {
                    activity.startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + activity.packageName)))
                }
            }
            .setNegativeButton("Agora não", null)
            .show()
    }
}
