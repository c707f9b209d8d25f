/*
 * Forwards an eleven-argument call to one of two navigation targets, chosen by kind. Kinds 0 to 2
 * cast the bound receiver to EventCoordinator and call openEventDetail. Any other kind casts it to
 * MainCoordinator and passes its navigator to FragmentHelper.showEventNotification. Arguments 2,
 * 3, 6 and 7 must be Strings and argument 11 a ClipState, and the receiver must match the kind, or
 * the casts throw ClassCastException.
 */
package app.viewmodel

import app.navigation.EventCoordinator
import app.navigation.MainCoordinator
import app.navigator.FragmentHelper
import com.drarano.uaprepository.model.ClipState
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * EventCoordinator / MainCoordinator 的 11 参数函数引用，按 kind 分派。
 */
class ClipStateFunction(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    sig: String,
    flags: Int,
    val kind: Int
) : FunctionReferenceImpl(arity, receiver, owner, name, sig, flags), Function11<Long, Any?, Any?, Boolean, Int, Any?, Any?, Boolean, Boolean, Int, Any?, Any?> {
    /**
     * Both targets get the arguments in the same order, with only the Any? slots narrowed by cast,
     * so a change to either target's parameter list must be mirrored here.
     */
    override fun invoke(
        p1: Long, p2: Any?, p3: Any?, p4: Boolean, p5: Int,
        p6: Any?, p7: Any?, p8: Boolean, p9: Boolean, p10: Int, p11: Any?
    ): Any {
        when (kind) {
            0 -> (receiver as EventCoordinator).openEventDetail(
                p1, p2 as String, p3 as String, p4, p5,
                p6 as String, p7 as String, p8, p9, p10, p11 as ClipState
            )
            1 -> (receiver as EventCoordinator).openEventDetail(
                p1, p2 as String, p3 as String, p4, p5,
                p6 as String, p7 as String, p8, p9, p10, p11 as ClipState
            )
            2 -> (receiver as EventCoordinator).openEventDetail(
                p1, p2 as String, p3 as String, p4, p5,
                p6 as String, p7 as String, p8, p9, p10, p11 as ClipState
            )
            else -> {
                val coordinator = receiver as MainCoordinator
                FragmentHelper.showEventNotification(
                    coordinator.navigator,
                    p1, p2 as String, p3 as String, p4, p5,
                    p6 as String, p7 as String, p8, p9, p10, p11 as ClipState
                )
            }
        }
        // Unit comes back whichever branch ran, so callers never see a value from the target call.
        return Unit
    }
}
