/*
 * Exposes the onPinSet navigation action and the pinUseCase handler to callers, adding no state or
 * methods.
 */
package com.drarano.unify.ui.welbenor.pincode

import com.drarano.unify.ui.base.BaseViewModel
import app.viewmodel.NavigationActionRunner
import app.viewmodel.UiEventHandler

class WelbenorPinCodeViewModel(val onPinSet: NavigationActionRunner,
                                val pinUseCase: UiEventHandler) : BaseViewModel()
