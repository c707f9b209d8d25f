/*
 * Scroll listener for the two lists of the event screen, which loads data once scrolling stops.
 * Mode 0 watches itemList, widening the visible range by one row upward before requesting clip
 * actions and event ranges. Other modes watch secondList, read the DateItems at both visible ends
 * and load the events between their dates. Neither mode does anything while the fragment is not
 * added.
 */
package app.events

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.RefreshListBinding

class EventListScrollListener(private val fragment: EventListFragment, private val binding: RefreshListBinding, private val mode: Int) :
    RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        when (mode) {
            0 -> {
                // Acts only when scrolling settles (state 0) and the fragment is added.
                if (newState == 0 && fragment.isAdded) {
                    val layoutManager = binding.itemList.layoutManager as LinearLayoutManager
                    var firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                    // Steps one row above the first visible position when possible. For example,
                    // visible rows 4..9 give 3..9, while 0 stays 0 and -1, meaning no visible row,
                    // stays -1.
                    if (firstVisibleItem > 0) {
                        firstVisibleItem--
                    }
                    val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                    fragment.sharedEventViewModel.selectClipActions(
                        firstVisibleItem,
                        lastVisibleItem,
                        SubscriptionLambda(fragment, 1)
                    )
                    // The same range goes to selectClipActions and reloadEventRange, as
                    // EventFragmentLambda mode 7 does with 0..5.
                    EventListFragment.reloadEventRange(fragment, firstVisibleItem, lastVisibleItem)
                }
            }
            else -> {
                if (newState == 0 && fragment.isAdded) {
                    val layoutManager = binding.secondList.layoutManager as LinearLayoutManager

                    // Requires the last visible position to be above 0, so a single visible row at
                    // position 0 loads nothing.
                    if (layoutManager.findLastVisibleItemPosition() > 0) {
                        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
                        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                        // Both rows are cast to DateItem, since EventFragmentLambda mode 6 submits
                        // DateItems to eventAdapter as a MutableList<Any>.
                        val firstItem = fragment.eventAdapter.currentList[firstVisibleItem] as DateItem
                        val lastItem = fragment.eventAdapter.currentList[lastVisibleItem] as DateItem
                        // The last item's date is passed before the first item's in both branches.
                        // The loader choice depends on whether a solsalixId is set.
                        if (fragment.solsalixId.isEmpty()) {
                            fragment.sharedEventViewModel.loadEventRangeByStream(
                                lastItem.date,
                                firstItem.date,
                                fragment.sharedSubscriptionViewModel.getMaxStorageDays()
                            )
                        } else {
                            fragment.sharedEventViewModel.loadEventRange(
                                fragment.solsalixId,
                                fragment.deviceUid,
                                lastItem.date,
                                firstItem.date,
                                fragment.sharedSubscriptionViewModel.getMaxStorageDays()
                            )
                        }
                    }
                }
            }
        }
    }
}
