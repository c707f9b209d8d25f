package app.touch

/** Told by a touch view when it has put its rectangles back to the default ones. */
fun interface TouchRectListener {
    fun onRestoreDefault()
}
