package app.touch

/** Told by a touch view when the user has finished selecting a rectangle. */
fun interface ChangeListener {
    fun onSelectDone()

    /** The line view's arrow direction changed: a finished selection as well. */
    fun onChanged() = onSelectDone()
}
