// Stand-in for com.creageek:segmentedbutton (not served here): a RadioGroup of segments with the
// library's configuration block (initialCheckedIndex, onSegmentChecked). Only the members the app calls.
package com.creageek.segmentedbutton

import android.content.Context
import android.util.AttributeSet
import android.widget.RadioButton
import android.widget.RadioGroup

class SegmentedButton(context: Context, attrs: AttributeSet?) : RadioGroup(context, attrs) {

    var initialCheckedIndex: Int? = null
    private var onChecked: ((RadioButton) -> Unit)? = null

    operator fun invoke(block: SegmentedButton.() -> Unit) {
        block()
        initialCheckedIndex?.let { (getChildAt(it) as? RadioButton)?.isChecked = true }
        // registered after the initial check, so only the user's choices are reported
        setOnCheckedChangeListener { _, id ->
            findViewById<RadioButton>(id)?.takeIf { it.isChecked }?.let { onChecked?.invoke(it) }
        }
    }

    fun onSegmentChecked(block: SegmentedButton.(segment: RadioButton) -> Unit) {
        onChecked = { block(it) }
    }
}
