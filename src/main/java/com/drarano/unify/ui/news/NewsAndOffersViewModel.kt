/*
 * Exposes the injected newsUseCase handler and onClose action to callers and adds no state.
 */
package com.drarano.unify.ui.news

import com.drarano.unify.ui.base.BaseViewModel
import app.viewmodel.NoArgActionRef
import app.viewmodel.UiEventHandler

class NewsAndOffersViewModel(val newsUseCase: UiEventHandler,
                             val onClose: NoArgActionRef) : BaseViewModel()
