/*
 * Bounds count as inclusive, so [1,5] and [5,9] overlap because 5 >= 5 and 1 <= 9.
 */
package app.extensions

import android.util.Range

fun Range<Int>.overlaps(other: Range<Int>): Boolean {
    return (upper >= other.lower && lower <= other.upper) || (other.upper >= lower && other.lower <= upper)
}
