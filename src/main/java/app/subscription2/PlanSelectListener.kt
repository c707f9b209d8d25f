/*
 * Handles a click on the plan details sheet. Every index dismisses the sheet, and indices 0 and 1
 * then post the sheet's first or second offer to its plans bottom sheet view model.
 */
package app.subscription2

import android.view.View
import com.drarano.unify.ui.subscription.plans.PlansBottomSheetViewModel
import kotlin.jvm.functions.Function1

/**
 * Lambda functions for PlanDetailsSheet click handlers
 */
class PlanSelectListener(
    val fragment: PlanDetailsSheet,
    val index: Int
) : kotlin.jvm.internal.Lambda<Unit>(1), Function1<View, Unit> {

    override fun invoke(view: View): Unit = when (index) {
        0 -> {
            fragment.dismiss()
            val viewModel = fragment.plansBottomSheetViewModel as PlansBottomSheetViewModel
            // Throws if the offer is null, and by then the sheet is already dismissed.
            viewModel.postIntent(fragment.firstOffer!!)
            Unit
        }
        1 -> {
            fragment.dismiss()
            val viewModel = fragment.plansBottomSheetViewModel as PlansBottomSheetViewModel
            viewModel.postIntent(fragment.secondOffer!!)
            Unit
        }
        else -> {
            fragment.dismiss()
            Unit
        }
    }
}
