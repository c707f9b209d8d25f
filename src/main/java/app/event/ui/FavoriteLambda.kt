/*
 * Acts as the observers and the retry click of EventListFragment, with kind picking the branch.
 * Kind 0 counts actions, then runs a FavoriteCallable on an io thread and delivers its mapped
 * result to CallbackDispatcher on the main thread. Kind 1 shows the favorite events, switches
 * between the content and empty layouts, and queues the first storyboards. Kind 2 redraws every
 * row, and any other kind reloads the fragment.
 */
package app.event.ui

import app.devices.ui.DispatchingHandler
import app.events.EventInfo
import app.media.AppUtils
import com.drarano.uaprepository.model.Favorite
import com.drarano.uaprepository.readFavoriteMaxCount
import com.drarano.unify.ui.event.favorite.FavoriteEventViewModel
import kotlin.jvm.internal.Lambda
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

// Observers and click handler of EventListFragment, selected by kind
class FavoriteLambda(
    private val fragment: EventListFragment,
    private val kind: Int
) : Lambda<Unit>(1), Function1<Any?, Unit> {

    override fun invoke(it: Any?): Unit {
        when (kind) {
            0 -> {
                val list = it as List<Favorite>
                
                // Counts actions, not favorites: two favorites with 3 and 2 actions give 5.
                var totalAct = 0
                for (p in list) {
                    totalAct += p.act.size
                }
                // Reads the quota again on every emission, so a changed stored maximum reaches
                // maxCount.
                fragment.updateCount(totalAct, readFavoriteMaxCount(fragment.sharedEventViewModel.openApi))
                
                val vm: FavoriteEventViewModel = fragment.favoriteEventViewModel
                
                // favorites having at least one action of type 22
                val filtered = list.filter { p ->
                    p.act.any { it.action.type == 22 }
                }
                
                // The kind 0 lambda gives the device model and the kind 1 lambda
                // the socket type.
                val modelLambda = DeviceActionLambda(fragment, 0)
                val socketTypeLambda = DeviceActionLambda(fragment, 1)
                
                val callable = FavoriteCallable(
                    0,
                    modelLambda,
                    filtered,
                    socketTypeLambda,
                    vm
                )
                
                // DispatchingHandler kind 2 maps the callable's result and kind 3 receives errors.
                // CallbackDispatcher kind 0 gets the mapped value for vm on the main thread.
                Observable.fromCallable(callable).map(DispatchingHandler(2))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        CallbackDispatcher(vm, 0),
                        DispatchingHandler(3)
                    )
                
                return Unit
            }
            
            1 -> {
                val favorites = it as List<EventInfo> 
                
                val binding = fragment.viewBinding
                // Shows exactly one of the two layouts: an empty list shows only the empty layout.
                if (favorites.isNotEmpty()) {
                    AppUtils.showView(binding.contentLayout)
                    AppUtils.hideView(binding.emptyLayout)
                } else {
                    AppUtils.showView(binding.emptyLayout)
                    AppUtils.hideView(binding.contentLayout)
                }
                
                // This count is of child events across all favorites, so two events with 4 and 1
                // children show 5.
                var totalChildren = 0
                for (e in favorites) {
                    totalChildren += e.childEvents.size
                }
                // -1 keeps the current maximum
                fragment.updateCount(totalChildren, -1)
                
                // toList gives the adapter a separate list instance instead of the LiveData value
                // itself.
                fragment.adapter.submitList(favorites.toList())
                
                // Positions 0 to 5 are queued at once, because the scroll listener only queues
                // after a scroll stops.
                fragment.sharedEventViewModel.queueFavoriteStoryBoards(0, 5)
                
                return Unit
            }
            
            2 -> {
                val isReady = it as Boolean
                
                // Every emission of the ready state redraws all rows, whatever its value.
                fragment.adapter.notifyDataSetChanged()
                
                return Unit
            }
            
            else -> {
                // Retry reloads the whole fragment.
                fragment.reload()
                return Unit
            }
        }
    }
}
