package app.touch

/** Told by a touch view when the user has finished selecting a rectangle. */
fun interface ChangeListener {
    fun onSelectDone()

    /** The direction arrows of a finished line changed: the selection is complete again. */
    fun onChanged() = onSelectDone()
}
