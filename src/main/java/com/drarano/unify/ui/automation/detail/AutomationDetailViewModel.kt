package com.drarano.unify.ui.automation.detail

import androidx.lifecycle.MutableLiveData
import app.automation.AutomationConfig
import app.automation4.AutomationDetailInfo
import com.drarano.unify.ui.base.BaseViewModel
import data.DeviceService
import com.drarano.uaprepository.model.SubscriptionService
import data.UiAutomationEventRuleRepository
import functions.Callback3
import functions.OneArgFunction
import functions.TwoArgFunction

class AutomationDetailViewModel(
    ruleRepository: UiAutomationEventRuleRepository,
    val automationEventRule: AutomationConfig,
    deviceService: DeviceService,
    subscriptionService: SubscriptionService
) : BaseViewModel() {
    private val ruleRepository: OneArgFunction = ruleRepository
    private val deviceService: Callback3 = deviceService
    private val subscriptionService: TwoArgFunction = subscriptionService
    val detail = MutableLiveData<AutomationDetailInfo>()

    /**
     * Callers pass uid, idx, mac, but the service is called with mac first, so argument order
     * differs between the two signatures.
     */
    fun selectDevice(uid: Int, idx: Int, mac: String) {
        deviceService.call(mac, uid, idx)
    }
}
