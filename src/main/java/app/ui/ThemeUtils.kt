package app.ui

import android.content.Context
import android.util.TypedValue
import com.cyteto.avaliacaofisica.R

object ThemeUtils {
    /** The agenda's own theme, so applying it to the agenda's activity changes nothing. */
    fun getDialogTheme(context: Context): Int = R.style.AgendaTheme

    fun getBackgroundColor(context: Context): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(android.R.attr.colorBackground, value, true)
        return value.data
    }
}
