/*
 * Implements an RxJava Function whose step number decides what happens to an incoming list: step 0
 * builds a new chain from the automations, and every other step activates them on the view model
 * and passes the list on unchanged.
 */
package app.automation2

import io.reactivex.rxjava3.functions.Function

import com.drarano.unify.model.UiAutomation
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import common.CapturingFunction
import support.CapturingMapper
import java.util.ArrayList

class AutomationStep(
    val viewModel: SharedAutomationViewModel,
    val automations: ArrayList<UiAutomation>,
    val step: Int
) : Function<Any, Any> {
    override fun apply(t: Any): Any {
        // The cast throws ClassCastException for anything other than a List, whatever the step.
        t as List<*>
        return when (step) {
            0 -> {
                val viewModel = viewModel
                val automations = automations
                val source = P9.d_2.k(automations)
                // firstRef goes to both CapturingFunction and CapturingMapper, so those two stages
                // share it.
                val firstRef = kotlin.jvm.internal.u_2()
                val secondRef = kotlin.jvm.internal.u_2()
                val created = source.h(AutomationTransform(12))
                    .h(CapturingFunction(firstRef, secondRef, viewModel, 9))
                val mapped = aa.c0_2(created, SharedAutomationStep(viewModel, 18), 0)
                val withRef = aa.c0_2(mapped, CapturingMapper(viewModel, 13, firstRef), 0)
                da.e_2(aa.o0_2(withRef, 1), SharedAutomationStep(viewModel, 19), 1)
            }

            else -> {
                viewModel.activeAutomations(automations, true, false)
                t
            }
        }
    }
}
