/*
 * Works as an RxJava Function whose job depends on the constructor used. One form builds a
 * UiAutomation from the device in the Ref and the two lists. The other clears those same lists and
 * refills them from a UiAutoGenAutomation. The lists and the Ref are shared with the caller, so
 * whatever one instance writes into them is what a later building instance reads.
 */
package app.automation2

import io.reactivex.rxjava3.functions.Function

import app.device2.SettingType
import app.media.AppUtils
import app.media.DebugLog
import com.drarano.uaprepository.model.UiAutoGenAutomation
import com.drarano.unify.model.UiAutomation
import com.drarano.unify.model.UiDevice
import kotlin.jvm.internal.Ref

class AutomationBuilder(
    private val uiDevice: Ref.ObjectRef<UiDevice?>,
    private val actionList: ArrayList<UiAutomation.Action>,
    private val eventList: ArrayList<UiAutomation.Event>,
) : Function<Any, Any> {
    // 0 builds a UiAutomation from the lists, 1 refills the lists from a UiAutoGenAutomation
    private var mode: Int = 0

    /**
     * Takes the same parameter types as the primary constructor in a different order, so passing
     * the action list first selects this constructor and mode 1.
     */
    constructor(
        actionList: ArrayList<UiAutomation.Action>,
        eventList: ArrayList<UiAutomation.Event>,
        uiDevice: Ref.ObjectRef<UiDevice?>
    ) : this(
        uiDevice = uiDevice,
        actionList = actionList,
        eventList = eventList
    ) {
        mode = 1
    }

    override fun apply(t: Any): Any {
        return when (mode) {
            0 -> {
                // Without a device nothing is built, and Unit is returned.
                val d = uiDevice.element ?: return Unit
                // The automation is built inactive, with an empty storeDate and a random storeId;
                // the other device fields come from d.
                UiAutomation(
                    solsaLixNo = d.solsaLixNo,
                    uid = d.uid,
                    did = d.idx,
                    storeId = AppUtils.generateRandomString(),
                    storeDate = "",
                    action = actionList.deepCopy(),
                    event = eventList.deepCopy(),
                    active = false,
                    name = d.name,
                    hardwareVersion = d.hardwareVersion
                )
            }
            1 -> {
                // Any other input type makes this cast throw.
                t as UiAutoGenAutomation
                // The lists are cleared first so that they hold only this input's entries.
                actionList.clear()
                eventList.clear()

                DebugLog.logDebugDefault(1, t, null)
                // A null device returns from apply itself, which leaves the lists cleared and adds
                // no events.
                t.actionList.forEach { action ->
                    val d = uiDevice.element ?: return Unit
                    // Setting 19 takes its value from volume and any other setting takes it from
                    // value; a null falls back to 0, so setting 19 with a null volume gives 0.
                    val uiAction = UiAutomation.Action(
                        solsaLixNo = d.solsaLixNo,
                        uid = d.uid,
                        setting = SettingType.fromValue(action.setting),
                        did = d.idx,
                        hardwareVersion = d.hardwareVersion,
                        value = if (action.setting == 19) action.volume
                            ?: 0 else action.value
                            ?: 0,
                    )
                    actionList.add(uiAction)
                }

                t.eventList.forEach { activeEvent ->
                    val uiEvent = UiAutomation.Event(
                        status = activeEvent.status,
                        value = activeEvent.value,
                        operator = UiAutomation.Event.getOperatorFrom(activeEvent.operator)
                    )
                    eventList.add(uiEvent)
                }

                // The result lives in the lists; the return value is only Unit.
                Unit
            }
            else -> { Unit }
        }
    }
}
