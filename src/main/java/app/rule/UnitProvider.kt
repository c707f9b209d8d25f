package app.rule

/** No-op action, used as the cancel action of the overlap warning. */
internal object UnitProvider : () -> Unit {

    /**
     * Does nothing, so cancelling the warning saves no cells.
     */
    override fun invoke() {}

}
