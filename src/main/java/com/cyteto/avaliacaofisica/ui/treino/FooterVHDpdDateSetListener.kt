/*
 * Chains a date pick into a time pick for the footer's date field. Once a date is chosen, a
 * 12-hour time dialog opens at the given start hour and minute. The combined value is then written
 * into the footer's text input.
 */
package com.cyteto.avaliacaofisica.ui.treino

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.widget.DatePicker
import android.widget.TimePicker

import com.cyteto.avaliacaofisica.ui.treino.TreinoAlunoListaExercicioAdapter.FooterVH
import com.cyteto.avaliacaofisica.util.DateUtil

import java.util.Calendar

class FooterVHDpdDateSetListener : DatePickerDialog.OnDateSetListener {

    private lateinit var footer: FooterVH;
    private var initialMonth = 0;
    private var initialDay = 0;
    private var initialHour = 0;
    private var initialMinute = 0;

    constructor(
        footer: FooterVH,
        month: Int,
        day: Int,
        hour: Int,
        minute: Int
    ) {
        this.footer = footer;
        this.initialMonth = month;
        this.initialDay = day;
        this.initialHour = hour;
        this.initialMinute = minute;
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int ) {
        // The adapter's context must be non-null here or this throws.
        val timePicker = TimePickerDialog(
            footer.adapter.context!!,
            object : TimePickerDialog.OnTimeSetListener {
                override fun onTimeSet(view: TimePicker?, hour: Int, minute: Int) {
                    val c: Calendar = Calendar.getInstance()
                    // The month is zero-based, as from DatePicker, which matches Calendar; seconds
                    // keep their current value but the format drops them. Example: month 2, day 5,
                    // 14:30 shows 05/03 plus the year, then 14:30.
                    c.set(year, month, day, hour, minute)
                    // If the input has no EditText, the chosen value is silently dropped.
                    footer.txtData.editText?.setText(
                        DateUtil.dateToString(c.time, "dd/MM/yyyy HH:mm")
                    )
                }
            }, initialHour, initialMinute, false)
        timePicker.show()
    }

}
