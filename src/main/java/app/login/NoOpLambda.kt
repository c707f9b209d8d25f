/*
 * Shared do-nothing actions: invoke ignores the branch, so all four companion instances behave the
 * same.
 */
package app.login

internal class NoOpLambda(private val branch: Int) : Function0<Unit> {
	override fun invoke() {
	}

	companion object {
        val noopDefault = NoOpLambda(0)

        val noopUnknownHost = NoOpLambda(1)

        val noopServiceUnavailable = NoOpLambda(2)

        val noopSignIn = NoOpLambda(3)
    }
}
