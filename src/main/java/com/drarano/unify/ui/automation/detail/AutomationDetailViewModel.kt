/*
 * Holds the detail of an automation for its screen and forwards user choices to functions injected
 * by the caller. A device pick goes to deviceService and a scene pick to ruleRepository.
 */
package com.drarano.unify.ui.automation.detail

import androidx.lifecycle.MutableLiveData
import app.automation.AutomationConfig
import app.automation4.AutomationDetailInfo
import com.drarano.unify.ui.base.BaseViewModel
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiSubscription

class AutomationDetailViewModel(
    ruleRepository: (String) -> Unit,
    val automationEventRule: AutomationConfig,
    deviceService: (String, Int, Int) -> Unit,
    subscriptionService: (UiSubscription?, List<UiDevice>?) -> Unit
) : BaseViewModel() {
    private val ruleRepository: (String) -> Unit = ruleRepository
    private val deviceService: (String, Int, Int) -> Unit = deviceService
    val subscriptionService: (UiSubscription?, List<UiDevice>?) -> Unit = subscriptionService
    val detail = MutableLiveData<AutomationDetailInfo>()

    fun selectDevice(uid: Int, idx: Int, mac: String) {
        // The arguments are reordered here, because deviceService takes mac first, then uid and
        // idx.
        deviceService(mac, uid, idx)
    }

    // Opens the automation with this scene id through the injected rule navigation
    fun onSceneSelected(sceneId: String) = ruleRepository(sceneId)
}
