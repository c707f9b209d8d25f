/*
 * A do-nothing callback; invoke ignores kind, so all three instances behave alike.
 */
package app.automation2

internal class NoOpAction(val kind: Int) : () -> Unit {
    override fun invoke() = Unit

    companion object {
        val first = NoOpAction(0)
        val second = NoOpAction(1)
        val third = NoOpAction(2)
    }
}
