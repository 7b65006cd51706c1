package app.extensions

import app.helpers.DayCodeFormatter
import model.Event
import kotlin.math.pow

fun matchesWeekday(epochSeconds: Long, event: Event): Boolean {
    val weekday = DayCodeFormatter.dateTimeFromSeconds(epochSeconds).dayOfWeek
    // one bit per weekday, Monday is the lowest bit
    val mask = 2.0.pow(weekday - 1).toInt()
    // Sunday (7) tests bit 64; Wednesday (3) tests bit 4.
    return (event.repeatRule and mask) != 0
}
