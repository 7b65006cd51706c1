// Stand-in for the unserved library com.github.ome450901:SimpleRatingBar (com.willy.ratingbar, not
// on Maven Central): the platform RatingBar with five stars, enough for the screens that use it.
package com.willy.ratingbar

import android.content.Context
import android.util.AttributeSet
import android.widget.RatingBar

open class ScaleRatingBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : RatingBar(context, attrs) {
    init {
        numStars = 5
        stepSize = 1f
    }
}
