/*
 * Shows a dialog of six radio buttons that each turn a preset period into a start and end Date and
 * hand them to a DateSelectionListener. onViewCreated labels the buttons by filterType, wires
 * every button to applyFilter and pre-checks the button that matches the range passed in.
 * applyFilter computes the range from today at 23:59:59 and closes the dialog. The custom button
 * instead opens a MaterialDatePicker range picker. That picker's result is mapped from UTC days
 * back to local start and end times before it reaches the same listener.
 */
package app.copy.workout

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.util.Pair
import androidx.fragment.app.DialogFragment
import app.common.DateUtils
import com.cyteto.avaliacaofisica.R
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.MaterialDatePicker
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

class DateFilterFragment : DialogFragment() {

    /**
     * A value of 1 turns the third to fifth buttons into future periods of 3, 7 and 30 days. Null
     * or any other value keeps every option as a past period.
     */
    var filterType: Int? = 0
    var listener: DateSelectionListener? = null
    /**
     * Together with startDate, this holds the range in use when the dialog opens.
     * showDateRangePicker overwrites both with UTC midnights of their calendar days.
     */
    var endDate: Date? = null
    var startDate: Date? = null

    companion object Factory {
        /**
         * Takes the range in use as (startDate, endDate), the order the listener reports it in.
         */
        fun newInstance(
            listener: DateSelectionListener?,
            startDate: Date?,
            endDate: Date?,
            filterType: Int? = 0
        ) = DateFilterFragment().apply {
            this.listener = listener
            this.startDate = startDate
            this.endDate = endDate
            this.filterType = filterType
        }

    }

    /**
     * Called once per applied choice. Either end may be null; the whole-period option outside
     * filterType 1 sends both as null.
     */
    interface DateSelectionListener {
        fun onDatesSelected(startDate: Date?, endDate: Date?)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_filtro_data, container, false)
    }

    override fun onStart() {
        super.onStart()
        // The window only exists once the dialog is started, so its size is set here to make the
        // dialog wrap its content.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Opens a range picker limited to the days from a fixed earliest day up to now, preselecting
     * the current range when both ends are set.
     */
    private fun showDateRangePicker() {

        // Configurar datas mínimas e máximas
        val midLdt = Calendar.getInstance()
        // The upper bound is read before the calendar is moved back, so it is the current instant.
        val maxDate = midLdt.getTimeInMillis()

        // This moves the calendar to a fixed earliest day; the current time of day is kept.
        midLdt[2020, Calendar.FEBRUARY] = 1
        val minDate = midLdt.getTimeInMillis()

        var selection: Pair<Long?, Long?>? = null

        // The range picker selects by UTC-midnight milliseconds. So each local date is rebuilt as
        // 00:00:00 UTC on the same year, month and day. This keeps the highlighted days equal to
        // the local ones, whatever the device's offset. If only one end is set, there is no
        // preselection.
        if (startDate != null && endDate != null) {
            val utcCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            val calendar = Calendar.getInstance()

            calendar.timeInMillis = startDate!!.time
            utcCalendar.set(
                calendar[Calendar.YEAR],
                calendar[Calendar.MONTH],
                calendar[Calendar.DAY_OF_MONTH],
                0,
                0,
                0
            )
            startDate = utcCalendar.time

            calendar.timeInMillis = endDate!!.time
            utcCalendar.set(
                calendar[Calendar.YEAR],
                calendar[Calendar.MONTH],
                calendar[Calendar.DAY_OF_MONTH],
                0,
                0,
                0
            )
            endDate = utcCalendar.time

            selection = Pair<Long?, Long?>(
                startDate?.time,
                endDate?.time
            )

        }

        // Only the navigable window is limited here, from minDate to maxDate. No day validator is
        // added, so later days in the last month are not disabled.
        val dateValidator: CalendarConstraints =
            CalendarConstraints.Builder().setStart(minDate).setEnd(maxDate).build()

        val datePicker = MaterialDatePicker.Builder.dateRangePicker()
            .setSelection(selection)
            .setCalendarConstraints(dateValidator)
            .build()

        // The picker is shown on the activity's fragment manager because this dialog dismisses
        // itself right after opening it.
        datePicker.show(requireActivity().supportFragmentManager, "MaterialDatePicker")
        // This reverses the UTC mapping. The chosen first day becomes local 00:00:00 and the
        // chosen last day becomes local 23:59:59, so the range covers both whole days. A missing
        // end is passed on as null.
        datePicker.addOnPositiveButtonClickListener { selection ->

            val utcCalendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            val calendar = Calendar.getInstance()

            val ini: Date?
            if (selection.first != null) {
                utcCalendar.timeInMillis = selection.first!!
                calendar.set(
                    utcCalendar[Calendar.YEAR],
                    utcCalendar[Calendar.MONTH],
                    utcCalendar[Calendar.DAY_OF_MONTH],
                    0,
                    0,
                    0
                )
                ini = calendar.time
            } else ini = null

            val fin: Date?
            if (selection.second != null) {
                utcCalendar.timeInMillis = selection.second!!
                calendar.set(
                    utcCalendar[Calendar.YEAR],
                    utcCalendar[Calendar.MONTH],
                    utcCalendar[Calendar.DAY_OF_MONTH],
                    23,
                    59,
                    59
                )
                fin = calendar.time
            } else fin = null

            listener?.onDatesSelected(ini, fin)
            dismiss()

        }

        // Neither listener does anything. Cancelling the picker therefore calls no listener, and
        // the caller's range stays as it was.
        datePicker.addOnNegativeButtonClickListener { }
        datePicker.addOnCancelListener { }

    }

    /**
     * Reads the checked button and builds the range it stands for, then reports it and closes. The
     * custom button is the exception: it opens the picker and returns without reporting anything.
     */
    private fun applyFilter() {
        val selectedId = requireView().findViewById<RadioGroup>(R.id.radioGroup).checkedRadioButtonId
        val hoje = Date()
        val hojeFmt = DateUtils.formatDate(hoje, "ddMMyyyy")
        // agora is today at 23:59:59 in local time. Every preset counts from it. For example, the
        // past 7 days run from seven days before today at 23:59:59 up to today at 23:59:59.
        val agora = DateUtils.parseDate("$hojeFmt 235959", "ddMMyyyy HHmmss")
        val inicioDia = DateUtils.parseDate(hojeFmt, "ddMMyyyy")
        var ini: Date?
        var fim: Date?

        if (filterType != null && filterType == 1) {
            when (selectedId) {
                R.id.rd1 -> {
                    ini = DateUtils.addDays(-7, agora!!)
                    fim = agora
                }

                R.id.rd2 -> {
                    ini = DateUtils.addDays(-30, agora!!)
                    fim = agora
                }

                // These future presets start now and end N days ahead, also at 23:59:59.
                R.id.rd3 -> {
                    fim = DateUtils.addDays(3, agora!!)
                    ini = agora
                }

                R.id.rd4 -> {
                    fim = DateUtils.addDays(7, agora!!)
                    ini = agora
                }

                R.id.rd5 -> {
                    fim = DateUtils.addDays(30, agora!!)
                    ini = agora
                }

                // The picker is shown first and this dialog is closed after. The result then
                // arrives through the picker's positive-button listener.
                R.id.rd6 -> {
                    showDateRangePicker()
                    dismiss()
                    return
                }

                else -> {
                    fim = agora
                    ini = inicioDia
                }
            }
        } else
            when (selectedId) {
                R.id.rd1 -> {
                    ini = DateUtils.addDays(-7, agora!!)
                    fim = agora
                }

                R.id.rd2 -> {
                    ini = DateUtils.addDays(-30, agora!!)
                    fim = agora
                }

                R.id.rd3 -> {
                    ini = DateUtils.addDays(-90, agora!!)
                    fim = agora
                }

                R.id.rd4 -> {
                    ini = DateUtils.addDays(-365, agora!!)
                    fim = agora
                }

                R.id.rd5 -> {
                    // Both ends null stands for the whole period, with no limit on either side.
                    ini = null
                    fim = null
                }

                R.id.rd6 -> {
                    showDateRangePicker()
                    dismiss()
                    return
                }

                else -> {
                    fim = agora
                    ini = inicioDia
                }
            }

        listener?.onDatesSelected(ini, fim)
        dismiss()
    }

    /**
     * The buttons are labelled and wired, then the button matching startDate and endDate is
     * checked. Checking a button in code does not fire its click listener, so no filter is applied
     * on open.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val rd_7days = R.id.rd1
        val rd_30days = R.id.rd2
        val rd_90days = R.id.rd3
        val rd_365days = R.id.rd4
        val rd_all = R.id.rd5
        val rd_custom = R.id.rd6

        // A tap applies the filter and closes the dialog at once; there is no separate confirm
        // step.
        requireView().findViewById<RadioButton>(rd_7days).setOnClickListener { applyFilter() }
        requireView().findViewById<RadioButton>(rd_30days).setOnClickListener { applyFilter() }
        requireView().findViewById<RadioButton>(rd_90days).setOnClickListener { applyFilter() }
        requireView().findViewById<RadioButton>(rd_365days).setOnClickListener { applyFilter() }
        requireView().findViewById<RadioButton>(rd_all).setOnClickListener { applyFilter() }
        requireView().findViewById<RadioButton>(rd_custom).setOnClickListener { applyFilter() }

        // filterType 1 troca parte das opções por períodos futuros
        if (filterType != null && filterType == 1) {
            requireView().findViewById<RadioButton>(rd_7days)?.text = "Últimos 7 dias"
            requireView().findViewById<RadioButton>(rd_30days)?.text = "Últimos 30 dias"
            requireView().findViewById<RadioButton>(rd_90days)?.text = "Próximos 3 dias"
            requireView().findViewById<RadioButton>(rd_365days)?.text = "Próximos 7 dias"
            requireView().findViewById<RadioButton>(rd_all)?.text = "Próximos 30 dias"
            requireView().findViewById<RadioButton>(rd_custom)?.text = "Personalizado"
        }
        else {
            requireView().findViewById<RadioButton>(rd_7days)?.text = "Últimos 7 dias"
            requireView().findViewById<RadioButton>(rd_30days)?.text = "Últimos 30 dias"
            requireView().findViewById<RadioButton>(rd_90days)?.text = "Últimos 90 dias"
            requireView().findViewById<RadioButton>(rd_365days)?.text = "Últimos 365 dias"
            requireView().findViewById<RadioButton>(rd_all)?.text = "Período todo"
            requireView().findViewById<RadioButton>(rd_custom)?.text = "Personalizado"
        }

        // With no range, the fifth button is checked. Under filterType 1 that button carries the
        // next-30-days label.
        if (startDate == null && endDate == null)
            requireView().findViewById<RadioButton>(rd_all).isChecked = true
        else {
            // The ±N values matched below depend on the sign that daysBetween gives for (start,
            // end) in this order.
            val dias =
                DateUtils.daysBetween(
                    startDate!!,
                    endDate!!
                )

            if (filterType != null && filterType == 1) {
                val endFmt = DateUtils.formatDate(endDate!!, "ddMMyyyy")
                val hjFmt = DateUtils.formatDate(Date(), "ddMMyyyy")

                var dias2 = dias

                // For filterType 1, a range that ends on today's day is a past range, so its
                // count is negated before matching against -7 and -30. Other ranges are matched
                // as they are against 3, 7 and 30.
                if (endFmt == hjFmt) dias2 = dias * -1

                // For example, a range with a day count of 3 that does not end today checks the
                // third button. Any count not listed falls back to the custom button.
                when (dias2) {
                    -7L -> requireView().findViewById<RadioButton>(rd_7days).isChecked = true
                    -30L -> requireView().findViewById<RadioButton>(rd_30days).isChecked = true
                    3L -> requireView().findViewById<RadioButton>(rd_90days).isChecked = true
                    7L -> requireView().findViewById<RadioButton>(rd_365days).isChecked = true
                    30L -> requireView().findViewById<RadioButton>(rd_all).isChecked = true
                    else -> requireView().findViewById<RadioButton>(rd_custom).isChecked = true
                }

            } else {
                // Both dates are cut to the day by formatting and reparsing. A past preset is
                // recognised only when the end falls on today's date; otherwise the custom
                // option is checked.
                val testeData = DateUtils.parseDate(DateUtils.formatDate(endDate!!, "ddMMyyyy"), "ddMMyyyy")
                // Example: a range ending today with a day count of 30 checks the second button.
                // The same range ending yesterday checks the custom button.
                val hojeData = DateUtils.parseDate(DateUtils.formatDate(Date(), "ddMMyyyy"), "ddMMyyyy")

                if (testeData != hojeData)
                    requireView().findViewById<RadioButton>(rd_custom).isChecked = true
                else when (dias) {
                    7L -> requireView().findViewById<RadioButton>(rd_7days).isChecked = true
                    30L -> requireView().findViewById<RadioButton>(rd_30days).isChecked = true
                    90L -> requireView().findViewById<RadioButton>(rd_90days).isChecked = true
                    365L -> requireView().findViewById<RadioButton>(rd_365days).isChecked = true
                    else -> requireView().findViewById<RadioButton>(rd_custom).isChecked = true
                }

            }

        }


    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
    }

}
