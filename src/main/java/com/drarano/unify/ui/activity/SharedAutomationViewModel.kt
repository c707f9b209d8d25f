package com.drarano.unify.ui.activity

import androidx.lifecycle.MutableLiveData
import app.automation.AutomationConfig
import app.automation2.LabelProvider
import app.automation2.Pure
import app.automation2.WorkaroundItem
import app.device2.DeviceManager
import app.media.ValueTrackingLiveData
import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.deleteAutomation
import com.drarano.uaprepository.getAutomation
import com.drarano.uaprepository.getAutoGenAutomationBy
import com.drarano.uaprepository.model.UiAutoGenAutomation
import com.drarano.unify.model.Setting
import app.media.AppUtils
import com.drarano.uaprepository.readAllDeviceInfo
import com.drarano.uaprepository.setAutomation
import com.drarano.uaprepository.model.Policy
import com.drarano.uaprepository.utils.log
import com.drarano.unify.model.UiAutomation
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.base.BaseViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * The account's automations, shared by the activity and the automation screens. They come from
 * the cloud's policy through UiAutomation.from, keeping only the events and actions that the
 * app's enabled rules allow, and go back through UiAutomation.toPolicy.
 */
class SharedAutomationViewModel(
    val repository: Repository,
    val automationConfig: AutomationConfig,
    val deviceManager: DeviceManager,
) : BaseViewModel() {
    val automations = MutableLiveData<List<UiAutomation>>(emptyList())
    /** automations under the name the MeltaNo page reads it by. */
    val automationListLiveData get() = automations
    /** automations under the name the automation steps (AutomationRxCallback, ViewModelUpdateCallback) set it by. */
    val automationsLiveData get() = automations
    /** The automations under the name the scene and schedule rows look an automation up in. */
    val list get() = automations
    /** The automation that the detail page shows. */
    val selectedAutomation = MutableLiveData<UiAutomation?>()
    /** The automation being built or edited through the add-event and add-action pages. */
    val automationLiveData = MutableLiveData<UiAutomation>()
    /** automationLiveData under the name MeltaNoLambda reads it by. */
    val automation get() = automationLiveData
    /** automationLiveData under the name SetupActionLambda reads it by. */
    val automationData get() = automationLiveData
    /** The automation that the multi-scene edit page works on. */
    val currentAutomation = MutableLiveData<UiAutomation?>()
    /** currentAutomation under the name the MeltaNo page reads it by. */
    val currentAutomationLiveData get() = currentAutomation
    /** automationLiveData under the name the edit page's row handlers read the automation they change by. */
    val deviceApi get() = automationLiveData
    val editingCondition = MutableLiveData<UiAutomation.Event?>()
    /** The automations as saved, after each change of a scene. */
    val automationResult = ValueTrackingLiveData<List<UiAutomation>>()
    /** The scene id of each deleted automation. */
    val conditionResult = ValueTrackingLiveData<String>()
    /** Whether the last device setup ended successfully; BaseSetupFragment.completeSetup sets it, then tells statusLiveData's observers. */
    var completed = false
    val statusLiveData = ValueTrackingLiveData<Boolean>()

    /** Reads the policy and the stored devices again and replaces automations. */
    fun refreshAutomations() {
        isLoading.value = true
        disposables.add(
            Flowable.zip(repository.getAutomation(), repository.readAllDeviceInfo().take(1)) { policy, devices ->
                UiAutomation.from(policy, automationConfig.enabledActionRules(), automationConfig.enabledEventRules(), devices, null)
            }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { isLoading.value = false }
                .subscribe({
                    automations.value = it
                    dataLoaded.value = true
                }, {
                    it.log()
                    lastError.value = it
                })
        )
    }

    fun refresh() = refreshAutomations()

    /**
     * Creates the automations that the auto-generation rules give [devices] and each of their units
     * that [findDevice] resolves (by mac and uid), and saves them as submit does; [onDone] runs
     * once they are saved. A device's rules are those of its model for whether [isInPlan] counts it
     * in the plan and whether its SD card or hard disk works; each automation starts [active] or not.
     */
    fun createAutomation(
        devices: List<UiDevice>,
        isInPlan: (UiDevice) -> Any?,
        findDevice: (String, Int) -> UiDevice?,
        active: Boolean,
        onDone: (Any?) -> Any?,
    ) {
        val targets = devices.flatMap { device -> listOf(device) + device.unitList.mapNotNull { findDevice(it.mac, it.uid) } }
        val working = Setting.StorageStatus.Working
        isLoading.value = true
        disposables.add(
            Flowable.fromIterable(targets)
                .concatMapMaybe { device ->
                    val hasLocalStorage = device.setting.sdCard?.status == working || device.setting.hardDiskDrive?.status == working
                    repository.getAutoGenAutomationBy(device.model, device.gen, device.deviceType, isInPlan(device) == true, hasLocalStorage)
                        .map { rules -> rules.map { rule -> autoGenAutomation(device, rule, active) } }
                }
                .flatMapIterable { it }
                .toList()
                .toFlowable()
                .flatMap { automations ->
                    repository.readAllDeviceInfo().take(1)
                        .flatMap { infos -> repository.setAutomation(UiAutomation.toPolicy(automations, automationConfig.enabledActionRules(), infos)) }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { isLoading.value = false }
                .subscribe({
                    refreshAutomations()
                    onDone(true)
                }, {
                    it.log()
                    lastError.value = it
                })
        )
    }

    /** One auto-generation rule as a new automation of [device]; setting 19 takes the rule's volume as its value. */
    private fun autoGenAutomation(device: UiDevice, rule: UiAutoGenAutomation, active: Boolean) = UiAutomation(
        solsaLixId = device.solsaLixNo,
        hwVersion = device.hardwareVersion,
        uid = device.uid,
        idx = device.idx,
        sceneId = AppUtils.generateRandomString(),
        action = rule.actionList.map {
            UiAutomation.Action(device.solsaLixNo, device.hardwareVersion, device.uid, device.idx, it.setting,
                (if (it.setting == 19) it.volume else it.value) ?: 0)
        },
        event = rule.eventList.map { UiAutomation.Event(it.status, it.value, UiAutomation.Event.getOperatorFrom(it.operator)) },
        active = active,
        name = device.name,
    )

    /** The lists the automation steps (AutomationRxCallback) cache and keep pending. */
    val cachedAutomations = mutableListOf<UiAutomation>()
    val pendingAutomations = mutableListOf<UiAutomation>()

    /** Saves an automation policy to the cloud, as the automation steps call it. */
    fun savePolicy(policy: Policy) = repository.setAutomation(policy)


    fun findAutomation(sceneId: String?): UiAutomation? = automations.value?.firstOrNull { it.sceneId == sceneId }

    /**
     * Whether another automation than [sceneId] already triggers on one of [types] of the same
     * camera channel; the add-event screens then refuse the event (the camera runs it for one
     * automation only). A new automation passes "" as its id.
     */
    private fun isEventTypeUsed(uid: Int, idx: Int, solsalixNo: String, sceneId: String, types: Set<Int>): Boolean =
        automations.value.orEmpty().any { automation ->
            automation.sceneId != sceneId && automation.solsaLixId == solsalixNo &&
                automation.uid == uid && automation.idx == idx && automation.event.any { it.type in types }
        }

    fun checkEventType5Or25(uid: Int, idx: Int, eventId: Int, solsalixNo: String, sceneId: String) =
        isEventTypeUsed(uid, idx, solsalixNo, sceneId, setOf(5, 25))
    fun checkEventType31(uid: Int, idx: Int, eventId: Int, solsalixNo: String, sceneId: String) =
        isEventTypeUsed(uid, idx, solsalixNo, sceneId, setOf(31))
    fun checkEventType8Or24(uid: Int, idx: Int, eventId: Int, solsalixNo: String, sceneId: String) =
        isEventTypeUsed(uid, idx, solsalixNo, sceneId, setOf(8, 24))
    fun checkEventType28(uid: Int, idx: Int, eventId: Int, solsalixNo: String, sceneId: String) =
        isEventTypeUsed(uid, idx, solsalixNo, sceneId, setOf(28))

    // The new-automation add-event screen's names for the same checks.
    fun isDeviceVoiceReused(uid: Int, idx: Int, eventId: Int, solsalixNo: String, sceneId: String) =
        checkEventType5Or25(uid, idx, eventId, solsalixNo, sceneId)
    fun isDeviceAudioReused(uid: Int, idx: Int, eventId: Int, solsalixNo: String, sceneId: String) =
        checkEventType31(uid, idx, eventId, solsalixNo, sceneId)
    fun isExistTimerTime(uid: Int, idx: Int, eventId: Int, solsalixNo: String, sceneId: String) =
        checkEventType8Or24(uid, idx, eventId, solsalixNo, sceneId)
    fun isExistLocation(uid: Int, idx: Int, eventId: Int, solsalixNo: String, sceneId: String) =
        checkEventType28(uid, idx, eventId, solsalixNo, sceneId)

    /** Selects the automation of this scene for the detail and edit pages. */
    fun setSceneId(sceneId: String?) {
        val automation = findAutomation(sceneId)
        selectedAutomation.value = automation
        currentAutomation.value = automation
    }

    /** The automation updateScene last saved (title its name, subtitle its scene id); the detail page warns when a schedule uses it. */
    val stateLiveData = MutableLiveData<LabelProvider?>()

    /**
     * The label of the automation submit saved: a WorkaroundItem when it carries workaround rules,
     * else a Pure; the summary page leaves by it.
     */
    val navigationEvent = MutableLiveData<LabelProvider?>()

    /**
     * Saves the automation built on the add-event, add-action and summary pages (automationLiveData)
     * as updateScene saves one, reloads the list and posts its label to navigationEvent.
     */
    fun submit() {
        val automation = automationLiveData.value ?: return
        val actionRules = automationConfig.enabledActionRules()
        isLoading.value = true
        disposables.add(
            repository.readAllDeviceInfo().take(1)
                .flatMap { devices -> repository.setAutomation(UiAutomation.toPolicy(listOf(automation), actionRules, devices)) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { isLoading.value = false }
                .subscribe({
                    refreshAutomations()
                    navigationEvent.value = if (automation.workaroundRules.isNotEmpty()) {
                        WorkaroundItem(automation.sceneId, automation.name)
                    } else {
                        Pure(automation.sceneId, automation.name)
                    }
                }, { lastError.value = it })
        )
    }

    /** The scene id of the automation a swipe on the automation tab picked; the tab asks before it goes. */
    val swipedAutomation = ValueTrackingLiveData<String>()

    /** Selects the automation of this scene for removal. */
    fun selectAutomation(sceneId: String) {
        setSceneId(sceneId)
        swipedAutomation.value = sceneId
    }

    /**
     * Turns the automation of this scene on or off and saves it; with pending, the page shows
     * progress until the cloud answers.
     */
    fun updateScene(sceneId: String, pending: Boolean, enable: Boolean) {
        val automation = findAutomation(sceneId)?.copy(active = enable) ?: return
        val saved = automations.value.orEmpty().map { if (it.sceneId == sceneId) automation else it }
        val actionRules = automationConfig.enabledActionRules()
        isLoading.value = pending
        disposables.add(
            repository.readAllDeviceInfo().take(1)
                .flatMap { devices -> repository.setAutomation(UiAutomation.toPolicy(listOf(automation), actionRules, devices)) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally { isLoading.value = false }
                .subscribe({
                    automations.value = saved
                    automationResult.value = saved
                    stateLiveData.value = Pure(sceneId, automation.name)
                }, { lastError.value = it })
        )
    }

    fun deleteScene(sceneId: String?) {
        if (sceneId == null) return
        disposables.add(
            repository.deleteAutomation(sceneId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    automations.value = automations.value.orEmpty().filter { it.sceneId != sceneId }
                    conditionResult.value = sceneId
                }, { lastError.value = it })
        )
    }

    /** isDeviceAllowed under the name the add-event list (AddEventHandler kind 0) calls it by. */
    fun selectDevice(device: UiDevice): Boolean = isDeviceAllowed(device)

    /** isDeviceAllowed under the name addaction.AutomationHandler calls it by. */
    fun matchesDevice(device: UiDevice): Boolean = isDeviceAllowed(device)

    /**
     * Whether the automation lists mark the device as invalid for automations (their callers pass
     * it as isInvalidDeviceInAutomationList): a model outside the automation rules.
     */
    fun isDeviceAllowed(device: UiDevice): Boolean = device.isOutOfRule

    companion object {
        /** The same actions, in any order: same device channel, setting and value. */
        @JvmStatic
        fun isSameAction(a: List<UiAutomation.Action>, b: List<UiAutomation.Action>): Boolean {
            fun key(action: UiAutomation.Action) = listOf(action.solsaLixId, action.uid, action.idx, action.type, action.value)
            return a.size == b.size && a.map(::key).sortedBy { it.toString() } == b.map(::key).sortedBy { it.toString() }
        }

        /** The same events, in any order: same status, value and comparison. */
        @JvmStatic
        fun isSameEvent(a: List<UiAutomation.Event>, b: List<UiAutomation.Event>): Boolean =
            a.size == b.size && a.sortedBy { it.toString() } == b.sortedBy { it.toString() }
    }
}
