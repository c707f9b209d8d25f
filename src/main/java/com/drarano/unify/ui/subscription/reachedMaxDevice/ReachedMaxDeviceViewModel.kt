/*
 * Only exposes the injected no-argument device action; it adds no state or methods.
 */
package com.drarano.unify.ui.subscription.reachedMaxDevice

import app.viewmodel.NoArgActionRef

import com.drarano.unify.ui.base.BaseViewModel

class ReachedMaxDeviceViewModel(
    val deviceRepository: NoArgActionRef
) : BaseViewModel()
