// Stand-in for the unserved willy SimpleRatingBar library's ScaleRatingBar: a plain Android
// RatingBar (5 stars, whole steps) with the rating property the app reads and sets. Not the library's code.
package com.willy.ratingbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class ScaleRatingBar extends RatingBar {
    public ScaleRatingBar(Context context) { this(context, null); }

    public ScaleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumStars(5);
        setStepSize(1f);
    }
}
