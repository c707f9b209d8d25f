/*
 * A shared callback that does nothing when invoked and returns Unit.
 */
package app.devicemanage

object UnitLambda : () -> Unit {
    override fun invoke() {}
}
