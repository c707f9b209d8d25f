/*
 * Exposes the onPlanSelected callback and the planPricing handler, along with a selectedPlan value
 * typed Any that starts unset, so readers must cast it.
 */
package com.drarano.unify.ui.welbenor.plan

import androidx.lifecycle.MutableLiveData
import com.drarano.unify.ui.base.BaseViewModel
import app.viewmodel.NavigationActionRunner
import app.viewmodel.UiEventHandler

class WelbenorSelectPlanViewModel(
    val onPlanSelected: () -> Unit,
    val planPricing: UiEventHandler
) : BaseViewModel() {
    val selectedPlan = MutableLiveData<Any>()
}
