/*
 * Replaces paintFlags with the result of addBit or removeBit on STRIKE_THRU_TEXT_FLAG, depending
 * on on, and keeps the other flags.
 */
package app.extensions

import android.graphics.Paint
import android.widget.TextView
import app.commons.extensions.addBit
import app.commons.extensions.removeBit

fun TextView.setStrikeThrough(on: Boolean) {
    paintFlags = if (on) {
        paintFlags.addBit(Paint.STRIKE_THRU_TEXT_FLAG)
    } else {
        paintFlags.removeBit(Paint.STRIKE_THRU_TEXT_FLAG)
    }
}
