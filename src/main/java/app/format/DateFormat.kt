/*
 * Each call builds a new SimpleDateFormat with Locale.US, so the device language doesn't change
 * month or day names.
 */
package app.format

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun String.parseDate(pattern: String): Date? = SimpleDateFormat(pattern, Locale.US).parse(this)

fun Date.formatDate(pattern: String): String = SimpleDateFormat(pattern, Locale.US).format(this)
