/*
 * Exposes the phoneUseCase action and the phoneValidator handler to callers, adding no state or
 * methods of its own.
 */
package com.drarano.unify.ui.welbenor.phone

import com.drarano.unify.ui.base.BaseViewModel
import app.viewmodel.SubscriptionActionFunction
import app.viewmodel.UiEventHandler

class WelbenorPhoneNumberViewModel(val phoneUseCase: SubscriptionActionFunction,
                                    val phoneValidator: UiEventHandler) : BaseViewModel()
