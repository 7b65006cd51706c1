/*
 * Formats, parses and compares java.util.Date values. The default helpers use the dd/MM/yyyy
 * pattern, and every format and parse helper builds a new SimpleDateFormat per call in the
 * device's default time zone. yearsBetween counts whole years with java.time on API 28 and later
 * and with Calendar arithmetic below that.
 */
package app.common

import android.os.Build

import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.Period
import java.time.ZoneOffset
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.TimeZone
import java.util.concurrent.TimeUnit

object DateUtils {
    private var DATE_PATTERN = "dd/MM/yyyy"

    fun addDays(days: Int, date: Date): Date {
        val cal = Calendar.getInstance()
        cal.time = date
        cal.add(Calendar.DAY_OF_YEAR, days)
        return cal.time
    }

    fun formatDefault(date: Date): String {
      val format = SimpleDateFormat(DATE_PATTERN)
      format.timeZone = TimeZone.getDefault()
      return format.format(date)
    }

    fun formatDate(date: Date, format: String): String {
        val formatt = SimpleDateFormat(format)
        formatt.timeZone = TimeZone.getDefault()
        return formatt.format(date)
    }

    /**
     * Returns the number of whole years from date1 to date2.
     */
    fun yearsBetween(date1: Date, date2: Date): Int {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Both instants are turned into UTC calendar dates before the period between them is
            // measured.
            val date1LocalDate = LocalDateTime.ofInstant(date1.toInstant(), ZoneOffset.UTC).toLocalDate()
            val date2LocalDate = LocalDateTime.ofInstant(date2.toInstant(), ZoneOffset.UTC).toLocalDate()
            val period = Period.between(date1LocalDate, date2LocalDate)
            period.years
        } else {
            val d1 = GregorianCalendar()
            d1.time = date1
            val d2 = Calendar.getInstance()
            d2.time = date2
            // Example: from 2000-06-15 to 2020-03-01 the year difference is 20, d1 moves to
            // 2020-06-15, which is after d2, so the result drops to 19.
            var diff = d2[Calendar.YEAR] - d1[Calendar.YEAR]
            d1.add(Calendar.YEAR, diff)
            if (d2.before(d1)) {
                diff--
            }
            diff
        }
    }

    fun daysBetween(date1: Date, date2: Date): Long {
        // TimeUnit.convert truncates toward zero, so 47 hours gives 1 day and minus 47 hours gives
        // -1.
        val difference = date2.time - date1.time
        return TimeUnit.DAYS.convert(difference, TimeUnit.MILLISECONDS)
    }

    fun parseDefault(date: String): Date {
      val format = SimpleDateFormat(DATE_PATTERN)
      format.timeZone = TimeZone.getDefault()
      // parse throws ParseException when the text does not start with a match, and it may ignore
      // any characters left after the pattern is filled.
      return format.parse(date)
    }

    fun parseDate(date: String, format: String): Date {
        val formatt = SimpleDateFormat(format)
        formatt.timeZone = TimeZone.getDefault()
        return formatt.parse(date)
    }

}
