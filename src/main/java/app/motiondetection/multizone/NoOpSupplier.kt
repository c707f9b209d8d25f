/*
 * Shared zero-argument callback that does nothing, for any place that needs a () -> Unit.
 */
package app.motiondetection.multizone

object NoOpSupplier : (() -> Unit) {
    override fun invoke() {
        // no op
    }
}
