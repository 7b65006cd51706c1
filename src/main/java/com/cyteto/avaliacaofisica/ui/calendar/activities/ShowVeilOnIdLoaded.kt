/*
 * Ignores the loaded id and passes HideVeilAndFinishA as the callback to EventActivity.awaitSync
 * for this activity.
 */
package com.cyteto.avaliacaofisica.ui.calendar.activities

class ShowVeilOnIdLoaded(private val activity: EventActivity) : (Long) -> Unit {
    private fun onIdLoaded(id: Long) {
        EventActivity.awaitSync(activity, HideVeilAndFinishA(activity))
    }

    override fun invoke(p1: Long) {
        onIdLoaded(p1)
    }
}
