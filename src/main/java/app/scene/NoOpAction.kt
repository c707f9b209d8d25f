/*
 * Shared callback that does nothing when invoked, for buttons that need no action.
 */
package app.scene

class NoOpAction : Function0<Unit> {
    override fun invoke() {}
    companion object {
        val NOOP: Function0<Unit> = NoOpAction()
    }
}
