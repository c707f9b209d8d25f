/*
 * Declares a view model that keeps two no-argument actions private and adds no state or methods of
 * its own.
 */
package com.drarano.unify.ui.subscription.cloudService

import app.viewmodel.NoArgActionRef

import com.drarano.unify.ui.base.BaseViewModel

class CloudServiceViewModel(
    private val service: NoArgActionRef,
    private val alternateService: NoArgActionRef
) : BaseViewModel()
