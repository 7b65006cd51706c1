/*
 * Builds an alert dialog with two 0–59 number pickers side by side and reports the chosen pair
 * through a listener set beforehand. OK passes the first picker together with both values. Cancel
 * only cancels the dialog and reports nothing.
 */
package picker

import android.app.Dialog
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

/**
 * Minutes and seconds picker (two NumberPickers, 0-59). On OK the listener is called as
 * onValueChange(minutePicker, minutes, seconds). Its custom-components module is not in the
 * repository.
 */
class TimePickerDialog2 : DialogFragment() {

    /**
     * When this is null, OK closes the dialog without reporting anything.
     */
    private var listener: NumberPicker.OnValueChangeListener? = null

    fun setOnValueChangeListener(listener: NumberPicker.OnValueChangeListener?) {
        this.listener = listener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val ctx = requireContext()
        // A local factory gives both pickers the same range, and each call makes a new view.
        fun picker() = NumberPicker(ctx).apply { minValue = 0; maxValue = 59 }
        val minutes = picker()
        val seconds = picker()
        val row = LinearLayout(ctx).apply {
            orientation = LinearLayout.HORIZONTAL
            addView(minutes)
            addView(seconds)
        }
        return AlertDialog.Builder(ctx)
            .setTitle("Minutos : Segundos")
            .setView(row)
            .setPositiveButton("OK") { _, _ -> listener?.onValueChange(minutes, minutes.value, seconds.value) }
            .setNegativeButton("Cancelar") { _, _ -> dialog?.cancel() }
            .create()
    }
}
