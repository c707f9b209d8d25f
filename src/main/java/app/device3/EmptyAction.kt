/*
 * Defines a shared action object whose invoke does nothing.
 */
package app.device3

object EmptyAction : Function0<Unit> {
    override fun invoke() {}
}
