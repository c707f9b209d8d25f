package com.drarano.unify.ui.subscription.noSupportDevice

import app.viewmodel.NavigationActionRunner

import com.drarano.unify.ui.base.BaseViewModel

/**
 * Keeps only the device repository; it has no state.
 */
class NoSupportDeviceViewModel(
    private val deviceRepository: () -> Unit,
) : BaseViewModel() {
    /** The supported-devices page (the coordinator's toSupportDeviceWebPage), as the offer page's "check" opens it. */
    fun openSupportPage() = deviceRepository()
}
