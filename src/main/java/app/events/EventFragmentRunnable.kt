/*
 * Runs one of several no-argument actions on the event list fragment, chosen by mode. It can
 * scroll the event list to the top, hide the main activity's bottom progress for event links, drop
 * the calendar sheet reference, invoke deleteRepository with the current subscription and device
 * values, or mark the storyboard ready. Other classes pass it as a delayed task, a dismiss
 * listener or an upload callback.
 */
package app.events

import app.automation2.LinkType
import app.binding.RefreshListBinding
import com.drarano.unify.ui.activity.MainActivity

class EventFragmentRunnable(private val fragment: EventListFragment, private val mode: Int) :
    Function0<Unit> {
    override fun invoke() {
        when (mode) {
            0 -> {
                (fragment.viewBinding as RefreshListBinding).itemList.scrollToPosition(0)
            }
            1 -> {
                (fragment.progressController as MainActivity).hideBottomProgress(LinkType.Event)
            }
            2 -> fragment.calendarFragment = null
            // Modes 3 and 4 are identical. Both pass the current live data values as they are,
            // null included.
            3 -> fragment.eventViewModel.deleteRepository.invoke(
                fragment.sharedSubscriptionViewModel.subscriptionLiveData.value,
                fragment.sharedDeviceViewModel.uiDevices.value
            )
            4 -> fragment.eventViewModel.deleteRepository.invoke(
                fragment.sharedSubscriptionViewModel.subscriptionLiveData.value,
                fragment.sharedDeviceViewModel.uiDevices.value
            )
            // Mode 5 and all later modes behave the same. DeviceUploadLambda uses modes 5 and 6 as
            // its upload callbacks.
            5 -> fragment.sharedEventViewModel.storyBoardReadyState.value = true
            else -> fragment.sharedEventViewModel.storyBoardReadyState.value = true
        }
        return Unit
    }
}
