/*
 * Converts between Date and text with SimpleDateFormat and counts whole years between two dates.
 * Each call builds a new formatter in the default locale and timezone. formatterDefault is a
 * shared, changeable pattern used by the one-argument forms.
 */
package com.cyteto.avaliacaofisica.util

import android.os.Build

import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.Period
import java.time.ZoneOffset
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar

object DateUtil {
    var formatterDefault = "dd/MM/yyyy"
    fun dateToString(date: Date): String = SimpleDateFormat(formatterDefault).format(date)
    fun dateToString(date: Date, format: String): String = SimpleDateFormat(format).format(date)
    fun stringToDate(date: String): Date = SimpleDateFormat(formatterDefault).parse(date)
    fun stringToDate(date: String, format: String): Date = SimpleDateFormat(format).parse(date)

    /**
     * Counts whole years from date1 to date2, negative when date2 is earlier. From Android P it
     * compares UTC calendar dates. Before P it subtracts the years and steps back one when the
     * anniversary falls after date2, in the default timezone. Example: day 10 of a month to day 9
     * of the same month ten years on gives 9.
     */
    fun diferencaEmAnos(date1: Date, date2: Date): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val startP = LocalDateTime.ofInstant(date1.toInstant(), ZoneOffset.UTC).toLocalDate()
            val endP = LocalDateTime.ofInstant(date2.toInstant(), ZoneOffset.UTC).toLocalDate()
            Period.between(startP, endP).years
        } else {
            val start: Calendar = GregorianCalendar().apply { time = date1 }
            val end = Calendar.getInstance().apply { time = date2 }
            var diff = end.get(Calendar.YEAR) - start.get(Calendar.YEAR)
            start.add(Calendar.YEAR, diff) // compute anniversary
            if (diff > 0 && end.before(start)) diff -- // take one back if anniversary in future
            else if (diff < 0 && end.after(start)) diff ++ // or add one back when going backwards
            diff
        }
    }
}
