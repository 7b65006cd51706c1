package format

/** A tap on one of a text field's compound drawables. */
fun interface DrawableEvent {
    enum class Side { LEFT, TOP, RIGHT, BOTTOM }

    fun onDrawableClick(side: Side)
}
