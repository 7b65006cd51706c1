// Stand-in for the unserved library com.tuann:floatingactionbuttonexpandable (not on Maven
// Central): a plain clickable button showing its android:text, enough for the screens that use it.
package com.tuann.floatingactionbuttonexpandable

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

class FloatingActionButtonExpandable @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatButton(context, attrs)
