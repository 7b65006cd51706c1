package com.cyteto.custom.components.spinner

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.textfield.MaterialAutoCompleteTextView

/**
 * A drop-down choice shown as a text field (Material's exposed drop-down): setAdapter gives the
 * choices, text is the chosen one.
 */
class CustomSpinner @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    MaterialAutoCompleteTextView(context, attrs)
