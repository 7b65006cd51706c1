/*
 * Opens a WhatsApp chat for a phone number, choosing between the Business and regular apps.
 * showWhatsapp scans installed packages. If both apps are present, it asks the user through a
 * two-button dialog; otherwise it calls openWhatsapp directly with the package to use.
 */
package com.cyteto.avaliacaofisica.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import com.cyteto.custom.components.dialog.DialogUtil

object UtilComponents {

    fun showWhatsapp(activity: Activity, phone: String) {
        val context = activity.applicationContext
        val packageManager = context.packageManager

        // If neither app is found, both flags stay false, so the regular package is passed and
        // openWhatsapp falls back to an intent with no package.
        var business = false
        var normal = false
        val normalPackage = "com.whatsapp"
        var packagesInstaled: List<ApplicationInfo> = packageManager.getInstalledApplications(0)

        for (packageInfo in packagesInstaled) {
            if (packageInfo.packageName == "com.whatsapp.w4b") {
                business = true
            }
            if (packageInfo.packageName == "com.whatsapp") {
                normal = true
            }
        }

        if (business && normal) {
            DialogUtil.showEscolherDialog(
                activity,
                "Qual WhatsApp quer utilizar?",
                "",
                "Business",
                "Normal",
                { openWhatsapp(phone, "com.whatsapp.w4b", activity) },
                { openWhatsapp(phone, "com.whatsapp", activity) }
            )
        } else {
            openWhatsapp(phone, if (business) "com.whatsapp.w4b" else normalPackage, activity)
        }
    }

    fun openWhatsapp(phone: String, pack: String, activity: Activity) {
        // Only spaces and dashes are removed; parentheses or a plus sign stay. Example:
        // "1234-5678" becomes "12345678", which has 8 characters, so it is sent as "5512345678".
        var number = phone.replace(" ","").replace("-","")

        // prepend the Brazilian country code when it is missing
        if (number.length < 12) number = "55$number"

        val uriCliente =
            Uri.parse("https://api.whatsapp.com/send?phone=$number")
        val intent = Intent(Intent.ACTION_VIEW, uriCliente)
        intent.setPackage(pack)
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://api.whatsapp.com/send?phone=$number")
                )
            )
        }
    }
}
