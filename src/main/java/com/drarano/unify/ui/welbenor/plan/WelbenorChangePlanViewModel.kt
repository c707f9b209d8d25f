/*
 * Exposes two navigation actions, onPlanChanged and onPlanSelected, along with a pendingPlan value
 * that stays unset until a caller sets it.
 */
package com.drarano.unify.ui.welbenor.plan

import androidx.lifecycle.MutableLiveData
import com.drarano.unify.ui.base.BaseViewModel
import app.viewmodel.NavigationActionRunner

class WelbenorChangePlanViewModel(val onPlanChanged: NavigationActionRunner,
                                   val onPlanSelected: NavigationActionRunner) : BaseViewModel() {
    val pendingPlan = MutableLiveData<String>()
}
