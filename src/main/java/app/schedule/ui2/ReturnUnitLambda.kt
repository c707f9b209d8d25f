/*
 * Shared zero-argument callback that does nothing, used where a dialog button needs an action.
 */
package app.schedule.ui2

import kotlin.jvm.internal.Lambda

class ReturnUnitLambda(arity: Int) : Lambda<Unit>(arity), Function0<Unit> {

    override fun invoke() {
        return Unit
    }

    companion object {
        val INSTANCE: ReturnUnitLambda = ReturnUnitLambda(0)
    }
}
