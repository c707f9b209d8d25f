/*
 * Keeps the state for camera activation: a busy flag, a start time, a live list of ListData
 * results and an event stream of ActivateCamera values, beside two injected actions exposed as
 * public properties.
 */
package com.drarano.unify.ui.subscription.activate

import androidx.lifecycle.MutableLiveData
import app.devices.ActivateCamera
import app.devices.ListData

import app.media.ValueTrackingLiveData
import app.viewmodel.NavigationActionRunner
import app.viewmodel.SubscriptionActionFunction

import com.drarano.unify.ui.base.BaseViewModel

class ActivateCameraViewModel(
    val subscriptionRepository: SubscriptionActionFunction,
    val planUseCase: NavigationActionRunner
) : BaseViewModel() {

    var isActivating: Boolean = false
    /**
     * Stays 0L until a caller records a start time.
     */
    var activationStartTime: Long = 0L
    val activationResult = MutableLiveData<List<ListData>>()

    val eventBus = ValueTrackingLiveData<ActivateCamera>()
}
