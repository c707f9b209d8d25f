package com.drarano.unify.ui.welbenor.plan

import com.drarano.unify.ui.base.BaseViewModel

/**
 * Holds no state or actions of its own beyond BaseViewModel.
 */
class WelbenorPlanViewModel() : BaseViewModel()
