/*
 * A callback that does nothing; the ONVIF notice uses it as its OK action.
 */
package app.scene.detail

object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
