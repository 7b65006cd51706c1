package app.format

import android.text.InputFilter
import android.text.Spanned
import java.util.regex.Pattern

class DecimalInputFilter(
    integerPlaces: Int,
    private val decimalPlaces: Int
) : InputFilter {

    private val pattern = Pattern.compile(
        "[0-9]{0,${integerPlaces - 1}}+((\\,[0-9]{0,${decimalPlaces - 1}})?)||(\\.)?"
    )

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        val len = dest.length
        var dotIndex = -1
        for (i in 0 until len) {
            val c = dest[i]
            // Either '.' or ',' counts as the separator; the first one found wins.
            if (c == '.' || c == ',') {
                dotIndex = i
                break
            }
        }

        // once a separator exists, reject a second one and further input behind it when that part is too long
        if (dotIndex >= 0) {
            if (source == "." || source == ",") return ""
            // With two decimal places, dest "12.3" gives 4 - 2 = 2 and is accepted; at "12.34" one more
            // digit after the separator is rejected.
            if (dend > dotIndex && len - dotIndex > decimalPlaces) return ""
        }

        return null
    }
}
