/*
 * Ignores its Boolean argument; it always resets the form first and then marks the activity as
 * saving.
 */
package com.cyteto.avaliacaofisica.ui.calendar.activities

class ToggleRefreshCallback(private val activity: EventActivity) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        activity.resetForm()
        activity.setSaving(true)
    }

}
