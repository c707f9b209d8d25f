/*
 * Carries over one event value between edit infos, stores the incoming info on the view model and
 * keeps a one-time backup. apply finds the first function with event id 5 in the incoming info and
 * overwrites its value with the matching function's value in vm.newEditInfo. It returns the same
 * mutated object. d then makes the incoming info the new edit info, builds a copied snapshot into
 * oldEditInfo only if none exists yet, and updates hasEvents. Because apply reads newEditInfo and
 * d replaces it, the value carried over depends on whether d has already run.
 */
package app.automation5

import addaction.AddActionFunction
import app.automation.addevent.AddEventFunction
import app.media.AppUtils.deepCopy
import com.drarano.unify.ui.automation.edit.main.MeltaNoViewModel

internal class MeltaNoStateMapper(
    private val vm: MeltaNoViewModel,
) : U9.f_2<MeltaNoInfo, MeltaNoInfo>, U9.d_2<MeltaNoInfo> {

    /**
     * Copies the value of the event function with id 5 from the current edit info
     * into the same function of the incoming edit info.
     */
    override fun apply(p: MeltaNoInfo): MeltaNoInfo {

        // Only the first function with event id 5 is used; if there is none, apply changes
        // nothing.
        val function = p.event.functions.firstOrNull {
            it.eventId == 5
        }

        // If newEditInfo is null or has no event-5 function, the incoming value stays. Example:
        // incoming value A and current value B leave the incoming function holding B.
        function?.apply {
            vm.newEditInfo.value?.event?.functions?.firstOrNull {
                it.eventId == 5
            }?.let {
                value = it.value
            }
        }

        // The same instance is returned, changed in place.
        return p
    }

    override fun d(p: MeltaNoInfo) {
        vm.newEditInfo.value = p

        // The backup is written only while oldEditInfo is null, so later calls to d keep the first
        // snapshot.
        if (vm.oldEditInfo.value == null) {
            //備份原始條件

            vm.oldEditInfo.value = p.sceneId.let { scn ->
                val eventInfo = p.event.let {
                    // Each field goes through deepCopy and falls back to the original reference
                    // when deepCopy yields null, so the backup can share objects with p.
                    EventItem(
                        it.solsalixId, it.hwVersion, it.uid, it.idx,
                        it.functions.map {
                            // Every copied event function gets idx 1, whatever its source idx.
                            AddEventFunction(
                                it.eventId.deepCopy() ?: it.eventId,
                                it.checked.deepCopy() ?: it.checked,
                                it.value.deepCopy() ?: it.value,
                                it.operator.deepCopy() ?: it.operator,
                                it.max.deepCopy() ?: it.max,
                                it.min.deepCopy(),
                                idx = 1,
                                mac = it.mac.deepCopy() ?: it.mac,
                                uid = it.uid.deepCopy() ?: it.uid,
                                eventIdx = it.eventIdx.deepCopy() ?: it.eventIdx,
                                hwVersion = it.hwVersion.deepCopy() ?: it.hwVersion,
                                editable = it.editable.deepCopy() ?: it.editable,
                                unit = it.unit.deepCopy() ?: it.unit,
                            )
                        }.toMutableList())
                }
                // Action items are rebuilt the same way; streamInfo and hwVersion are passed on
                // without deepCopy.
                val actionInfo = p.action.map {
                    ActionItem(
                        it.solsalixId, it.hwVersion, it.uid, it.idx,
                        it.readyToDelete,
                        it.functions.map {
                            AddActionFunction(
                                value = it.value.deepCopy() ?: it.value,
                                uid = it.uid.deepCopy() ?: it.uid,
                                idx = it.idx.deepCopy() ?: it.idx,
                                actionType = it.actionType.deepCopy() ?: it.actionType,
                                streamType = it.streamType.deepCopy() ?: it.streamType,
                                streamInfo = it.streamInfo,
                                mac = it.mac.deepCopy() ?: it.mac,
                                solsaLixId = it.solsaLixId.deepCopy() ?: it.solsaLixId,
                                hwVersion = it.hwVersion,
                                isCheck = it.isCheck.deepCopy() ?: it.isCheck,
                                isEditable = it.isEditable.deepCopy() ?: it.isEditable,
                                isContinuousRecord = it.isContinuousRecord.deepCopy() ?: it.isContinuousRecord,
                            )
                        }.toMutableList())
                }.toMutableList()

                // The scene id and name come straight from p.
                MeltaNoInfo(scn, p.name, eventInfo, actionInfo)
            }
        }

        // hasEvents is true when the info has at least one action, whether or not a backup was
        // made.
        vm.hasEvents.value = p.action.isNotEmpty()
    }
}
