package app.touch

/** Told by a touch view when the user has finished selecting a rectangle. */
fun interface ChangeListener {
    fun onSelectDone()
}
