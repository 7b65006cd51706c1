/*
 * Turns a flexbox of RadioButtons into a single-choice group. Each RadioButton added, directly or
 * inside an added ViewGroup, gets an id if it has none and gets the shared childListener. Checking
 * a button records its id, unchecks the previous button and notifies the group listener.
 */
package com.cyteto.custom.components.radiogroup

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.RadioButton
import com.google.android.flexbox.FlexboxLayout

/**
 * A FlexboxLayout whose RadioButtons (direct or nested) behave as one radio group: checking one
 * unchecks the others. Its custom-components module is not in the repository.
 */
class FlexBoxRadioGroup @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FlexboxLayout(context, attrs) {

    fun interface OnCheckedChangeListener {
        fun onCheckedChanged(group: FlexBoxRadioGroup?, checkedId: Int)
    }

    /** The id of the checked RadioButton, or -1. */
    var checkedRadioButtonId: Int = View.NO_ID
        private set

    private var listener: OnCheckedChangeListener? = null

    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        this.listener = listener
    }

    private val childListener = CompoundButton.OnCheckedChangeListener { button, isChecked ->
        if (!isChecked || button.id == checkedRadioButtonId) return@OnCheckedChangeListener
        val previous = checkedRadioButtonId
        checkedRadioButtonId = button.id
        if (previous != View.NO_ID) findViewById<RadioButton>(previous)?.isChecked = false
        listener?.onCheckedChanged(this, button.id)
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        super.addView(child, index, params)
        watch(child)
    }

    private fun watch(v: View) {
        if (v is RadioButton) {
            // A generated id keeps a button that has none distinguishable in checkedRadioButtonId.
            if (v.id == View.NO_ID) v.id = View.generateViewId()
            // A button already checked when added becomes the current choice without a listener
            // call; when several are checked, the last one added wins.
            if (v.isChecked) checkedRadioButtonId = v.id
            v.setOnCheckedChangeListener(childListener)
        } else if (v is ViewGroup) {
            for (i in 0 until v.childCount) watch(v.getChildAt(i))
        }
    }
}
