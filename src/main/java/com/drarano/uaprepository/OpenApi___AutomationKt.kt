package com.drarano.uaprepository

import com.drarano.uaprepository.model.AutomationActionRule
import com.drarano.uaprepository.model.AutomationEventRule
import com.drarano.uaprepository.model.DeletePolicy
import com.drarano.uaprepository.model.DeletePolicyRequest
import com.drarano.uaprepository.model.DeviceType
import com.drarano.uaprepository.model.JsonWrapper
import com.drarano.uaprepository.model.Policy
import com.drarano.uaprepository.model.PolicyRequest
import com.drarano.uaprepository.model.ScenePolicy
import com.drarano.uaprepository.model.UiAutoGenAutomation
import com.drarano.uaprepository.utils.checkResponse
import com.drarano.uaprepository.utils.put
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Maybe
import java.util.ArrayList

/**
 * Activates the scenes in sceneIdList; the checked reply itself is dropped and replaced by
 * whatever getAutomation emits.
 */
fun Repository.activeAutomation(sceneIdList: List<String>): Flowable<Policy> {
    return siteApi.scenePolicy(
            readAccessToken(),
            JsonWrapper(ScenePolicy.Request(sceneIdList = sceneIdList))
    ).flatMap { it.checkResponse() }
        .toFlowable()
        .flatMap { getAutomation() }
}

/**
 * Emits only the data field of the checked delete reply for the given scene.
 */
fun Repository.deleteAutomation(scene_id: String) : Flowable<DeletePolicy>{
    return siteApi.deletePolicy(
            readAccessToken(),
            JsonWrapper(DeletePolicyRequest(sceneId = scene_id))
    ).flatMap { it.checkResponse() }
            .toFlowable()
            .flatMap { Flowable.just(it.data) }
}

fun Repository.getAutomation(): Flowable<Policy> {
    return siteApi.getPolicy(
            readAccessToken(),
            JsonWrapper(PolicyRequest())
    ).flatMap { it.checkResponse() }
        .toFlowable()
        .flatMap { Flowable.just(it.data) }
}

const val DEFAULT_GEN2_CAMERA = "CameraDefault"

fun Repository.getAutoGenAutomationBy(
        model: String,
        gen: Int,
        deviceType: DeviceType,
        isInPlan: Boolean,
        isInsertStorage: Boolean): Maybe<List<UiAutoGenAutomation>> {
    // firstElement takes just the first list the locale read emits, so the result is a Maybe that
    // ends after one value even if the source keeps emitting.
    val uiAutoGenAutomationList = locale.readAutoGenAutomation(model, isInPlan, isInsertStorage).firstElement()

    // Gen 2 cameras without model-specific rules fall back to the default camera rules
    return uiAutoGenAutomationList.map { it.isEmpty() }.flatMap {
        // The fallback needs all three conditions: an empty model list, gen 2 and a CAMERA device
        // type; a gen 1 camera with no rules gets the empty list unchanged.
        if (it && gen == 2 && deviceType == DeviceType.CAMERA)
            locale.readAutoGenAutomation(DEFAULT_GEN2_CAMERA, isInPlan, isInsertStorage).firstElement()
        else uiAutoGenAutomationList
    }
}

fun Repository.saveAutoGenRuleToDB(uiAutoGenAutomationList: List<UiAutoGenAutomation>?) {
    // A null list is skipped and nothing is written.
    uiAutoGenAutomationList?.apply {
        locale.writeAutoGenAutomationRule(this)
    }
}
fun Repository.setAutomation(request: Policy): Flowable<Policy> {
    return siteApi.putPolicy(
            readAccessToken(),
            JsonWrapper(request)
    ).flatMap { it.checkResponse() }
            .toFlowable()
            .flatMap { getAutomation() }
}

fun Repository.getAutomationEventRuleBy(eventName: String): AutomationEventRule? {
    // find returns the first rule whose name matches, or null when none does.
    return getUAPCfg().eventRules.find { it.name == eventName }
}

fun Repository.getAutomationActionRuleBy(actionName: String): AutomationActionRule? {
    return getUAPCfg().actionRules.find { it.name == actionName }
}

fun Repository.getAllAutomationEventRule(): List<AutomationEventRule>? {
    return getUAPCfg().eventRules
}

fun Repository.getAllAutomationActionRule(): List<AutomationActionRule>? {
    return getUAPCfg().actionRules
}

fun Repository.saveAutomationEventRule(evenRuleList : ArrayList<AutomationEventRule>){
    // Stored under a fixed key, so each save replaces the earlier list; apply() does not wait for
    // the write to finish.
    byDeviceSharedPreference.edit().put("automation_event_rule",
            evenRuleList).apply()
}

fun Repository.saveAutomationActionRule(evenActionList : ArrayList<AutomationActionRule>){
    // Action rules use their own key, so saving them leaves the stored event rules untouched.
    byDeviceSharedPreference.edit().put("automation_action_rule",
            evenActionList).apply()
}
