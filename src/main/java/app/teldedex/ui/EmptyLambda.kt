/*
 * A Function0 that does nothing, passed where a completion callback is required.
 */
package app.teldedex.ui

// TeldeDexFragment
object EmptyLambda : Function0<Unit> {
    override fun invoke() {}
}
