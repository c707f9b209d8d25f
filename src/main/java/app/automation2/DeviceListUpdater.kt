/*
 * Keeps the shared device list current for one account id in RxJava chains. accept only asks the
 * view model to refresh devices for id. apply merges a fresh list into the cached one (kind 1), or
 * posts a full list and passes on the id's own devices. Either way the result is wrapped in a
 * Flowable, suiting a flatMap.
 */
package app.automation2

import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Consumer

import io.reactivex.rxjava3.functions.Function

import app.media.AppUtils.filterBy
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel

internal class DeviceListUpdater(
    val viewModel: SharedDeviceViewModel, val id: String,
    val kind: Int
) : Consumer<Any>, Function<Any, Any> {
    override fun accept(it: Any) {
        SharedDeviceViewModel.refreshDevices(viewModel, id)
    }

    override fun apply(it: Any): Any {
        return when (kind) {
            1 -> {
                val newDevices = it as List<UiDevice>
                val selfOwnedDeviceId = id
                // Throws if deviceList has no value yet. The own-device snapshot on the next line
                // is taken before the merge.
                val original = viewModel.deviceList.value?.toMutableList()!!
                val myDevicesInCache = original.filter { it.solsaLixNo == selfOwnedDeviceId }
                val needToBeRemoved = ArrayList<UiDevice>()
                // Example: cache [A, B] with only A owned by id, and new [A2, C] where A2 isSameTo
                // A, gives [A2, B, C]. Had new been [C], A would be dropped.
                for (newDev in newDevices) {
                    val find = original.find { it.isSameTo(newDev) }
                    if (find == null) {
                        original += newDev
                    } else {
                        val find = original.indexOf(find)
                        original[find] = newDev
                    }
                }
                // Only entries whose solsaLixNo equals id can be dropped. Other accounts' devices
                // stay even when absent from newDevices.
                for (existed in myDevicesInCache) {
                    if (!newDevices.any { it.isSameTo(existed) })
                        needToBeRemoved += existed
                }
                original.removeAll(needToBeRemoved)
                Flowable.just(original)
            }
            else -> {
                // The full list is posted, but only devices whose solsaLixNo equals id are passed
                // on.
                val its = it as List<UiDevice>
                viewModel.deviceList.postValue(its)
                Flowable.just(its.filterBy { item -> item.solsaLixNo == id })
            }
        }
    }

}
