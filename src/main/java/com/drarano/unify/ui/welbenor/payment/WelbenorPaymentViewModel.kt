/*
 * Exposes the onPay navigation action and the paymentUseCase handler to callers, adding no state
 * or methods.
 */
package com.drarano.unify.ui.welbenor.payment

import com.drarano.unify.ui.base.BaseViewModel
import app.viewmodel.NavigationActionRunner
import app.viewmodel.UiEventHandler

class WelbenorPaymentViewModel(val onPay: NavigationActionRunner,
                                val paymentUseCase: UiEventHandler) : BaseViewModel()
