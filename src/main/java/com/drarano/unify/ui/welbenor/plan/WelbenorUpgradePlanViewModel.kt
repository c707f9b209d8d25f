package com.drarano.unify.ui.welbenor.plan

import com.drarano.unify.ui.base.BaseViewModel
import app.viewmodel.NavigationActionRunner

/**
 * Only carries the upgrade action. Holds no state of its own.
 */
class WelbenorUpgradePlanViewModel(val onUpgrade: NavigationActionRunner,) : BaseViewModel()
