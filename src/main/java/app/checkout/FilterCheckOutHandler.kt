/*
 * Runs one of several single-argument actions for FilterCheckOutFragment, chosen by caseIndex. The
 * first two cases build result lists off the main thread with RxJava, subscribing on the io
 * scheduler and observing on the main thread. They hand results to CheckOutResultConsumer and
 * errors to a DispatchingHandler. The other cases refresh or fill listAdapter, switch between the
 * scanning and search layouts, reload the fragment, or reset the event and filter view models.
 */
package app.checkout

import app.binding.PortraitMode
import app.devices.ui.BackgroundTask
import app.devices.ui.DispatchingHandler
import app.devices.ui.EventItemsBuilder
import app.media.AppUtils
import com.drarano.uaprepository.model.EventWithActions
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * FilterCheckOutFragment 의 단일 인자 콜백.
 *
 * - caseIndex 0 → 목록으로 EventItemsBuilder 작업을 백그라운드에서 실행하고 결과를 CheckOutResultConsumer 로 전달
 * - caseIndex 1 → checkOutResult 가 비어 있지 않으면 BackgroundTask 를 같은 방식으로 실행
 * - caseIndex 2 → listAdapter.notifyDataSetChanged()
 * - caseIndex 3 → 목록 유무에 따라 레이아웃 표시를 바꾸고 listAdapter 에 목록 전달
 * - caseIndex 4 → reload()
 * - 그 외       → eventViewModel.reset() 후 filterViewModel.onClear()
 */
class FilterCheckOutHandler(
    private val host: FilterCheckOutFragment,
    private val caseIndex: Int
) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        when (caseIndex) {
            // A null argument skips the whole branch; otherwise it must be a list of
            // EventWithActions.
            0 -> arg?.let<Any, Unit> {
                val fileCategory = arg as List<EventWithActions>
                val model = host.filterViewModel
                val value = host.eventViewModel.favoritesLiveData.value
                val first = DeviceQueryFunction(host, 0)
                val second = DeviceQueryFunction(host, 1)
                val builder = EventItemsBuilder(fileCategory, second, model, first, value, 1)
                // If call() returns null, the !! throws inside fromCallable, and RxJava routes
                // that to the error handler instead of the result consumer.
                val source = Observable.fromCallable { builder.call()!! }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                val resultConsumer = CheckOutResultConsumer(model, 0)
                val errorHandler = DispatchingHandler(4)
                source.subscribe(resultConsumer, errorHandler)
            }
            1 -> arg?.let<Any, Unit> {
                val fileCategory = arg as List<*>
                with(host.filterViewModel) {
                    // Runs only while checkOutResult already holds a non-empty list; otherwise the
                    // incoming list is dropped.
                    if(!(checkOutResult.value as List<*>?).isNullOrEmpty() && checkOutResult.value != null) {
                        val task = BackgroundTask(this, 1, fileCategory)
                        val source = Observable.fromCallable { task.call()!! }
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                        val resultConsumer = CheckOutResultConsumer(this, 1)
                        val errorHandler = DispatchingHandler(5)
                        source.subscribe(resultConsumer, errorHandler)
                    }
                }
            }
            2 -> host.listAdapter.notifyDataSetChanged()
            3 -> {
                val fileCategory = arg as List<*>
                val binding = host.viewBinding as PortraitMode
                val visible = fileCategory.isNotEmpty()
                val searchFileLayout = binding.searchFileLayout
                val scanningLayout = binding.scanningLayout
                // An empty list shows scanningLayout and hides searchFileLayout; a non-empty list
                // does the opposite.
                if (!visible) {
                    AppUtils.showView(scanningLayout)
                    AppUtils.hideView(searchFileLayout)
                } else {
                    AppUtils.hideView(scanningLayout)
                    AppUtils.showView(searchFileLayout)
                }
                // Null elements are removed before the adapter receives the list.
                host.listAdapter.setItems(fileCategory.filterNotNull())
            }
            4 -> host.reload()
            else -> {
                // The event model is reset before the filter model is cleared.
                host.eventViewModel.reset()
                host.filterViewModel.onClear()
            }
        }
    }
}
