package app.touch

/** Told by a touch view when it has put its rectangles back to the default ones. */
interface TouchRectListener {
    fun onRestoreDefault()
}
