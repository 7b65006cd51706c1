/*
 * A date entry field. configure installs a mask that keeps up to eight digits and inserts slashes
 * after the day and the month. onTouchEvent routes taps on the left or right compound drawable to
 * the registered DrawableEvent listener. Taps elsewhere, and any tap when no listener is set, get
 * the normal EditText handling.
 */
package com.cyteto.custom.components.text

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import format.DrawableEvent

/** A dd/mm/aaaa text field whose compound drawables (e.g. a calendar on the right) can be tapped. */
class DateEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private var drawableListener: DrawableEvent? = null

    /** Digits only, shown as dd/mm/aaaa (the slashes are put in while typing). */
    fun configure() {
        inputType = InputType.TYPE_CLASS_DATETIME or InputType.TYPE_DATETIME_VARIATION_DATE
        filters = arrayOf(InputFilter.LengthFilter(10))
        addTextChangedListener(object : TextWatcher {
            private var editing = false
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                if (editing) return
                // Non-digits are dropped and at most eight digits are kept: typing "2512" gives
                // "25/12", and pasting "25-12-2024x" gives "25/12/2024".
                val digits = s.filter { it.isDigit() }.take(8)
                val masked = StringBuilder()
                digits.forEachIndexed { i, c -> if (i == 2 || i == 4) masked.append('/'); masked.append(c) }
                if (masked.toString() != s.toString()) {
                    // The flag stops the replace below from running this watcher again on its own
                    // change.
                    editing = true
                    s.replace(0, s.length, masked)
                    editing = false
                }
            }
        })
    }

    fun setDrawableClickListener(listener: DrawableEvent) {
        drawableListener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val listener = drawableListener
        // Only ACTION_UP is inspected, so the down event still reaches the EditText.
        if (listener != null && event.action == MotionEvent.ACTION_UP) {
            val right = compoundDrawables[2]
            // The right drawable is checked first. Its hit zone is the drawable's width, measured
            // in from the right padding edge.
            if (right != null && event.x >= width - paddingRight - right.bounds.width()) {
                listener.onDrawableClick(DrawableEvent.Side.RIGHT)
                return true
            }
            val left = compoundDrawables[0]
            // The left hit zone is the drawable's width, measured from the left padding edge.
            if (left != null && event.x <= paddingLeft + left.bounds.width()) {
                listener.onDrawableClick(DrawableEvent.Side.LEFT)
                return true
            }
        }
        return super.onTouchEvent(event)
    }
}
