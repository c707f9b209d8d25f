package com.drarano.unify.ui.welbenor.plan

import com.drarano.unify.ui.base.BaseViewModel
import app.viewmodel.NavigationActionRunner

/**
 * Only carries the upgrade action. Holds no state of its own.
 */
class WelbenorUpgradePlanViewModel(val onUpgrade: NavigationActionRunner,) : BaseViewModel() {
    /** Once the plan change is done and the page closes: on to the upgrade success page. */
    val onDismiss: NavigationActionRunner get() = onUpgrade
}
