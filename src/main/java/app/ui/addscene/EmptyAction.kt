package app.ui.addscene

// Positive-button action that does nothing.
object EmptyAction : () -> Unit {
    /**
     * Used where a dialog's positive button needs no follow-up.
     */
    override fun invoke() {
    }
}
