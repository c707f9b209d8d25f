/*
 * Each instance serves one stage of the pipeline built in ManageMainCallback: kind 0 returns a new
 * sorted list, kind 1 mutates and returns that list, and the kind 2 instance is used only as the
 * subscriber through accept.
 */
package app.devicemanage

import app.util.EntryComparator
import com.drarano.uaprepository.model.DeviceType
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.main.managemain.main.ManageMainViewModel
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

/**
 * Steps of the device list pipeline: kind 0 sorts cameras and other devices separately,
 * other kinds insert the section headers; as a consumer it publishes the finished list.
 */
class DeviceListTransform(private val model: ManageMainViewModel, private val kind: Int) : Function<Any, Any>, Consumer<Any> {

    override fun apply(obj: Any): Any {
        when (kind) {
            0 -> {
                val deviceList = obj as MutableList<SortListData>
                // The first countCameras entries are treated as the camera block; sortWith on a
                // subList sorts them in place inside deviceList, and single-entry blocks are left
                // unsorted.
                val camera = deviceList.subList(0, ManageMainViewModel.countCameras(deviceList))
                if (camera.size > 1) {
                    camera.sortWith(EntryComparator(19))
                }
                val sortFilterDataList = deviceList.subList(ManageMainViewModel.countCameras(deviceList), deviceList.size)
                if (sortFilterDataList.size > 1) {
                    sortFilterDataList.sortWith(EntryComparator(20))
                }
                val sortedList = ArrayList<SortListData>()
                sortedList.addAll(camera)
                sortedList.addAll(sortFilterDataList)
                return sortedList
            }
            else -> {
                val deviceList = obj as MutableList<SortListData>
                // Headers are added only when cameras and non-camera rows are both present; an
                // empty or single-group list is returned unchanged.
                if (!deviceList.any { it.type == DeviceType.CAMERA.value } || !deviceList.any {
                        it.type != DeviceType.CAMERA.value
                    }) {
                    return deviceList
                }
                deviceList.add(
                    0, SortListData(
                        UiDevice(), model.sortAll, -1, false
                    )
                )
                // The +1 skips the header just inserted at index 0: with three cameras and two
                // others, and countCameras returning 3, the sortByName header lands at index 4,
                // after the three cameras.
                deviceList.add(
                    ManageMainViewModel.countCameras(
                        deviceList
                    ) + 1,
                    SortListData(UiDevice(), model.sortByName, -1, false)
                )
                return deviceList
            }
        }
    }

    override fun accept(obj: Any) {
        val deviceList = obj as List<SortListData>
        // Setting LiveData.value must happen on the main thread, which the pipeline ensures with
        // observeOn before subscribing.
        model.devicesLiveData.value = deviceList
    }
}
