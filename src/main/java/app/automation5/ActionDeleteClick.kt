/*
 * Handles a click on an action row's delete control in one of two ways chosen by kind: kind 0 only
 * flags the matching item in the edit info, while any other kind rebuilds the shared automation
 * without the matching actions and passes the result to a MeltaNoLambda callback.
 */
package app.automation5

import android.view.View
import prironia.DispatchLambda
import app.media.AppUtils.notifyLiveDataObservers
import com.drarano.unify.model.UiAutomation
import kotlin.jvm.internal.Lambda

class ActionDeleteClick(
    private val fragment: MeltaNoFragment,
    private val action: ActionItem,
    private val kind: Int
) : Lambda<Unit>(1), Function1<View, Unit> {

    override fun invoke(p1: View) {
        when (kind) {
            0 -> {
                val deyedEditInfo = fragment.meltaNoViewModel.newEditInfo
                // find uses ActionItem.equals, so all six fields, readyToDelete included, must
                // match; with no match nothing is flagged.
                val foundAction = deyedEditInfo.value?.action?.find {
                    it == action
                }
                foundAction?.readyToDelete = true
                notifyLiveDataObservers(deyedEditInfo)
            }

            else -> {
                fragment.meltaNoViewModel
                // With no automation loaded the click returns and nothing is posted.
                val deviceApi: UiAutomation = fragment.sharedAutomationViewModel.deviceApi.value ?: return
                val updateData2 = MeltaNoLambda(fragment, 25)
                val deyedActionList: MutableList<UiAutomation.Action> = deviceApi.action.toMutableList()
                // An item whose id is empty and whose uid and idx are both 0 removes by the push
                // notification predicate; any other item removes every action the matcher returns
                // true for, a null result counting as keep.
                if (action.solsalixId == "" && action.uid == 0 && action.idx == 0) {
                    deyedActionList.removeAll(AutomationFilterPredicate.isPushNotificationAction)
                } else {
                    deyedActionList.removeAll { DispatchLambda(action, 15)(it) == true }
                }
                val copy: UiAutomation = deviceApi.copy(
                    action = deyedActionList
                )
                // The original action list is left as it is; the callback receives a copy carrying
                // the filtered list.
                updateData2(copy)
            }
        }
    }
}
