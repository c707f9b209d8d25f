/*
 * Exposes the injected infoUseCase action and formValidator handler to callers, with no state or
 * methods of its own.
 */
package com.drarano.unify.ui.welbenor.info

import com.drarano.unify.ui.base.BaseViewModel
import app.viewmodel.SubscriptionActionFunction
import app.viewmodel.UiEventHandler

class WelbenorPersonalInfoViewModel(val infoUseCase: SubscriptionActionFunction,

                                     val formValidator: UiEventHandler) : BaseViewModel()
