/*
 * Returns the first six characters only for an eight-character string; "12345678" gives "123456".
 */
package app.extensions

fun String.truncateToSix(): String = if (length == 8) substring(0, 6) else ""
