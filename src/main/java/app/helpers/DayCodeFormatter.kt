package app.helpers

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat

/** Day codes of the agenda: "yyyyMMdd" in the default time zone. */
object DayCodeFormatter {
    private val format = DateTimeFormat.forPattern("yyyyMMdd")

    fun parseDayCode(dayCode: String): DateTime = format.parseDateTime(dayCode)

    fun toDayCode(dateTime: DateTime): String = format.print(dateTime)

    fun today(): String = toDayCode(DateTime.now())

    fun dateTimeFromSeconds(seconds: Long): DateTime = DateTime(seconds * 1000L)
}
