/*
 * A shared no-op action: invoking it does nothing and returns Unit.
 */
package app.subscription.ui

object DefaultUnitAction : () -> Unit {
    override fun invoke() {
    }
}
