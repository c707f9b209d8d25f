/*
 * Exposes only the onCancelConfirmed navigation action and adds no state or methods.
 */
package com.drarano.unify.ui.welbenor.plan

import com.drarano.unify.ui.base.BaseViewModel
import app.viewmodel.NavigationActionRunner

class WelbenorCancelPlanViewModel(val onCancelConfirmed: NavigationActionRunner,) : BaseViewModel()
