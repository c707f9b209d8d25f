package com.drarano.unify.ui.welbenor.plan

import com.drarano.unify.ui.base.BaseViewModel
import app.viewmodel.ReferenceAdapter
import app.viewmodel.NavigationActionRunner
import app.viewmodel.UiEventHandler

/**
 * All three collaborators are exposed as properties. Adds no logic itself.
 */
class WelbenorConfirmPlanViewModel(val planUseCase: UiEventHandler,
                                    val onConfirm: NavigationActionRunner,
                                    val onBack: ReferenceAdapter) : BaseViewModel()
