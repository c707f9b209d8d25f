/*
 * Adds no state or behaviour of its own to BaseViewModel.
 */
package com.drarano.unify.ui.welbenor.about

import com.drarano.unify.ui.base.BaseViewModel

class WelbenorAboutViewModel() : BaseViewModel()
