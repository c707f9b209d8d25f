/*
 * Holds an automation's edit state as an old and a new MeltaNoInfo, with hasEvents and isModified
 * feeding canSave through EditStateObserver. updateAction changes the matching action value in a
 * copy of the edited UiAutomation and the matching function in a copy of the new edit info. It
 * then republishes that info and hasEvents. isEdited later compares the old and new info field by
 * field. The companion's addEvent and addEvents build a changed copy of an automation and hand it
 * to a success callback. Scene and device calls go straight to the injected function objects.
 */
package com.drarano.unify.ui.automation.edit.main

import addaction.AddActionFunction
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.automation.AutomationConfig
import app.automation.addevent.AddEventFunction
import app.automation.addevent.EventMatcher
import app.automation5.MeltaNoInfo
import app.automation5.EditStateObserver
import app.viewmodel.NoArgAdapter
import app.viewmodel.SubscriptionActionFunction
import app.viewmodel.ThreeArgAdapter
import app.viewmodel.UiEventHandler
import com.drarano.unify.model.UiAutomation
import com.drarano.unify.ui.base.BaseViewModel

class MeltaNoViewModel(
    private val repository: UiEventHandler,
    val scheduleRepository: () -> Unit,
    val automationConfig: AutomationConfig,
    val deviceRepository: SubscriptionActionFunction,
    private val deviceApi: ThreeArgAdapter
) : BaseViewModel() {

    var changed = false
    /**
     * Holds the edit in progress; isEdited compares it with oldEditInfo, and updateAction replaces
     * it with an updated copy.
     */
    val newEditInfo = MutableLiveData<MeltaNoInfo>()
    val oldEditInfo = MutableLiveData<MeltaNoInfo>()
    val hasEvents = MutableLiveData(false)
    // The names MeltaNoLambda reads the edit state by.
    val editInfo get() = newEditInfo
    val hasEvent get() = hasEvents
    // The names the edit screen reads them by: the save button follows whether there are events,
    // and a finished save lets the screen leave without asking.
    val state get() = hasEvents
    val hasChanged get() = changed
    // The rules the edit state is built from.
    val settingRepository get() = automationConfig

    /**
     * Starts false, before either source added in init has delivered a value.
     */
    val canSave = MediatorLiveData<Boolean>().apply { value = false }
    val isModified = MutableLiveData(false)

    init {
        // MediatorLiveData runs these observers only while canSave itself has an active observer.
        canSave.addSource(hasEvents, EditStateObserver(this, 0))
        canSave.addSource(isModified, EditStateObserver(this, 1))
    }

    /**
     * Returns true when the given name differs from the old info's name or when any declared field
     * differs between old and new info. Returns false when either info is null or all fields are
     * equal. Example: old name Wake with argument Wake up returns true without the field scan.
     */
    fun isEdited(name: String): Boolean {
        var isEdited = false
        val info1 = oldEditInfo.value
        val info2 = newEditInfo.value
        if (info1 != null && info2 != null){
            if (info1.name != name) {
                return true
            }
            // Compare every declared field of the old and the new edit info
            val declaredFields = info1::class.java.declaredFields
            for (field in declaredFields) {
                // Private backing fields need isAccessible before get; values are compared with
                // equals, so nested objects count as equal only when their own equals says so.
                field.isAccessible = true
                if (field.get(oldEditInfo.value) != field.get(newEditInfo.value)) {
                    return true
                }
            }

        }
        return isEdited
    }

    /** Opens the add-action page for the edited automation's scene (the screen's add button). */
    fun onSceneSelected(sceneId: String) {
        repository.invoke(sceneId)
    }

    fun updateDevice(uid: Int, idx: Int, mac: String) {
        deviceApi.invoke(mac, uid, idx)
    }

    /**
     * Sets the value of the first action matching solsaLixId, uid, idx and type. A non-matching
     * action is left unchanged. success runs only when automationInfo is non-null.
     */
    fun updateAction(automationInfo: UiAutomation?, value: AddActionFunction, success: (UiAutomation) -> Unit) {
        // In the automation a match needs the type to equal actionType.code. In the edit info the
        // action is matched by solsalixId, uid and idx, and then its function by actionType.
        val actionType = value.actionType
        val deviceIdx = value.idx
        val deviceUid = value.uid
        val solsaLixId = value.solsaLixId
        // A null automationInfo leaves this null, so the action change and the success call are
        // skipped while the edit info is still updated.
        var modifiedAutomation: UiAutomation? = automationInfo?.copy()

        modifiedAutomation?.action?.firstOrNull {
            it.solsaLixId == solsaLixId && it.uid == deviceUid && it.idx == deviceIdx && it.type == actionType.code
        }?.run {
            this.value = value.value
        }
        val editInfo = newEditInfo.value?.copy()?.apply {
            action?.run {
                firstOrNull{
                    it.solsalixId == solsaLixId && it.uid == deviceUid && it.idx == deviceIdx
                }?.functions?.run {
                    firstOrNull{ it.actionType == actionType }?.value = value.value
                }
            }
        }
        newEditInfo.value = editInfo
        // False only when the edit info has an action list and that list is empty; a null info or
        // a null list counts as having events.
        hasEvents.value = editInfo?.action?.isEmpty() != true
        modifiedAutomation?.let { success(it) }
    }

    companion object {

        /**
         * Appends one event to a new list built from the automation's events and passes a copy
         * carrying that list to success; nothing runs when automationInfo is null.
         */
        fun addEvent(
            automationInfo: UiAutomation?,
            eventID: Int,
            eventValue: Int,
            eventOperator: UiAutomation.Event.Operator,
            success: (UiAutomation) -> Unit
        ) {
            automationInfo?.run {
                val events = ArrayList(this.event)
                events.add(UiAutomation.Event(eventID, eventValue, eventOperator))
                copy(event = events)
            }?.let { success(it) }
        }

        fun addEvents(
            automationInfo: UiAutomation?,
            newEvents: List<AddEventFunction>,
            mainEvent: AddEventFunction?,
            success: (UiAutomation) -> Unit
        ) {
            automationInfo?.run {
                val events = ArrayList(this.event)
                newEvents.forEach {
                    // Each new event removes every existing event that its EventMatcher accepts.
                    // Then mainEvent, if given, is appended; the entries of newEvents are not
                    // added themselves.
                    events.removeAll(EventMatcher(it, 7))
                }
                mainEvent?.let {
                    events.add(
                        UiAutomation.Event(
                            it.eventId,
                            it.value,
                            it.operator
                        )
                    )
                }
                copy(event = events)

            }?.let { success(it) }
        }
    }
}
