/*
 * Shared callback, NO_OP, that does nothing and returns Unit.
 */
package app.devices

class NoOpAction private constructor() : () -> Any {
    override fun invoke() = Unit

    companion object {
        @JvmField
        val NO_OP = NoOpAction()
    }
}
