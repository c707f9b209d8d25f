package app.devicemanage

import app.automation2.DeviceWidgetHandler
import app.automation2.ShortcutDeviceSorter
import app.devicelist.DeviceListSteps
import com.drarano.uaprepository.getAccountInfo
import com.drarano.uaprepository.model.AccountInfo
import com.drarano.unify.model.UiDevice
import kotlin.jvm.internal.Ref

/**
 * Callbacks of [ManageFragment]; [kind] selects the handled event.
 */
class ManageMainCallback(private val owner: ManageFragment, private val kind: Int) : (Any?) -> Unit {

    /**
     * Kind 0 fills the adapter, 1 rebuilds the sorted list, 2 refreshes account data and 3 handles
     * the header image click.
     */
    override fun invoke(obj: Any?) {
        when (kind) {
            0 -> {
                val sortList = obj as List<SortListData>
                // The adapter gets its own mutable copy, so later edits to the list do not change
                // the LiveData value.
                owner.adapter.q(sortList.toMutableList())
            }
            1 -> {
                val devices = obj as List<UiDevice>
                val viewModel = owner.manageViewModel
                // Keep only the first device for each MAC and uid pair
                val seen = HashSet<String>()
                val uniqueDevices = ArrayList<UiDevice>()
                for (device in devices) {
                    // add() returns false for a key already seen, so the first device wins and the
                    // input order is kept.
                    if (seen.add(device.displayMac + device.uid)) {
                        uniqueDevices.add(device)
                    }
                }
                val source = P9.d_2.i(uniqueDevices)
                val mapped = aa.c0_2(source, DeviceListSteps(2), 0)
                val listed = aa.o0_2(mapped, 1)
                // Sorting has to run before headers are inserted, or the sort would move the
                // header rows.
                val sorted = da.e_2(listed, DeviceListTransform(viewModel, 0), 1)
                val withHeaders = da.e_2(sorted, DeviceListTransform(viewModel, 1), 1).g(ma.f_2.c)
                val observed = da.f_2(withHeaders, R9.b_2.a(), 0)
                // Each new device list starts a new pipeline with its own observer, and every
                // observer is added to the view model's disposables.
                val observer = Y9.b_2(DeviceListTransform(viewModel, 2), DeviceListSteps(3), 1)
                observed.e(observer)
                viewModel.disposables.a(observer)
            }
            2 -> {
                obj as AccountInfo
                val deviceViewModel = owner.deviceViewModel
                val devicesRef = Ref.ObjectRef<List<UiDevice>>()
                val value = deviceViewModel.uiDevices.value
                // While the shared device list is still null, the account change is ignored.
                if (value != null) {
                    // The sorter gets a mutable copy through the shared Ref, not the LiveData's
                    // own list.
                    devicesRef.element = value.toMutableList()
                    val request = deviceViewModel.openApi.getAccountInfo().h().p(ma.f_2.c).l(R9.b_2.a())
                    val observer = ga.c_2(ShortcutDeviceSorter(devicesRef, deviceViewModel), DeviceWidgetHandler(17))
                    request.m(observer)
                    deviceViewModel.disposables.a(observer)
                }
            }
            else -> {
                owner.manageViewModel.manager.invoke()
            }
        }
    }
}
