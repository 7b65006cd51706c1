/*
 * Integer division truncates toward zero, so 1999 ms gives 1 and -1500 ms gives -1.
 */
package app.extensions

import org.joda.time.DateTime

fun DateTime.toEpochSeconds(): Long = millis / 1000L
