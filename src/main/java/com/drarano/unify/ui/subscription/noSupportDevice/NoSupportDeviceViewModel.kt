package com.drarano.unify.ui.subscription.noSupportDevice

import app.viewmodel.NavigationActionRunner

import com.drarano.unify.ui.base.BaseViewModel

/**
 * Keeps only the device repository; it has no state.
 */
class NoSupportDeviceViewModel(
    private val deviceRepository: () -> Unit,
) : BaseViewModel()
