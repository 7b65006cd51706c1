// Stand-in for the unserved library com.github.tuann:floatingactionbuttonexpandable (not on Maven
// Central): only what the app's layouts and code use, a plain FrameLayout that can be shown as
// the library's expandable FAB.
package com.tuann.floatingactionbuttonexpandable

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class FloatingActionButtonExpandable @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs)
