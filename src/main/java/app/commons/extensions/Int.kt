package app.commons.extensions

/** Bit-flag helpers TextView.setStrikeThrough calls. */
fun Int.addBit(bit: Int): Int = this or bit

fun Int.removeBit(bit: Int): Int = this and bit.inv()
