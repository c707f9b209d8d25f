/*
 * Does nothing and returns Unit, for callers that require an action.
 */
package ui.setup.recovery

// 空操作
object NoOpAction : Function0<Any?> {
    override fun invoke(): Any {
        return Unit
    }
}
