/*
 * A Function0<Unit> whose invoke returns at once without doing anything.
 */
package app.automation.addevent

object NoOpAction : Function0<Unit> {
    override fun invoke() {
        return
    }
}
