// Stand-in for Simple Mobile Tools' commons library (published on JitPack only, not served here):
// its MyViewPager, of which the app uses only the plain ViewPager API.
package com.simplemobiletools.commons.views;

import android.content.Context;
import android.util.AttributeSet;
import androidx.viewpager.widget.ViewPager;

public class MyViewPager extends ViewPager {
    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
