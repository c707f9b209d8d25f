package com.drarano.unify.ui.welbenor.plan

import app.viewmodel.NavigationActionRunner
import com.drarano.unify.ui.base.BaseViewModel

/**
 * The plan page's one action, noAction: the change-plan page.
 */
class WelbenorPlanViewModel(val noAction: NavigationActionRunner) : BaseViewModel()
