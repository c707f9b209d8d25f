package com.drarano.unify.ui.welbenor.plan

import com.drarano.unify.ui.base.BaseViewModel
import app.viewmodel.ReferenceAdapter
import app.viewmodel.NavigationActionRunner
import app.viewmodel.UiEventHandler

/**
 * All three collaborators are exposed as properties. Adds no logic itself.
 */
class WelbenorConfirmPlanViewModel(val planUseCase: (String) -> Unit,
                                    val onConfirm: NavigationActionRunner,
                                    val onBack: ReferenceAdapter) : BaseViewModel() {
    /** The selected plan's checkout is ready: on to the payment page with it (planUseCase). */
    fun onPlanSelected(plan: String?) = planUseCase(plan!!)

    /** The page's confirm control: back to the phone number page (onConfirm). */
    fun onConfirmPlan() = onConfirm()
}
