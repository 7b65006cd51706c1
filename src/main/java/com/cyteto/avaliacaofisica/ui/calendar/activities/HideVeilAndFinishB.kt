/*
 * Loading callback that does nothing when passed true; when passed false it calls k() on the veil
 * layout, shows the scroll view and finishes.
 */
package com.cyteto.avaliacaofisica.ui.calendar.activities

import android.view.View
import android.widget.ScrollView
import com.cyteto.avaliacaofisica.R
import com.skydoves.androidveil.VeilLayout

class HideVeilAndFinishB(private val activity: EventActivity) : (Boolean) -> Unit {
    override fun invoke(show: Boolean) {
        if (show) return
        activity.apply {
            // Both view lookups use safe calls, so a missing view is skipped and finish() still
            // runs.
            findViewById<VeilLayout>(R.id.veilLayout)?.k()
            findViewById<ScrollView>(R.id.scrollView)?.visibility = View.VISIBLE
            finish()
        }
    }
}
