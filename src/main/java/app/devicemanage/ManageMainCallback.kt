/*
 * Acts as the single callback type behind the fragment's observers and header click, choosing its
 * work by kind. Kind 1 deduplicates the shared devices and sorts them off the main thread, and the
 * result returns through devicesLiveData to kind 0, which submits it to the adapter.
 */
package app.devicemanage

import app.automation2.DeviceWidgetHandler
import app.automation2.ShortcutDeviceSorter
import app.managemain.MultiHandler
import com.drarano.uaprepository.getAccountInfo
import com.drarano.uaprepository.model.AccountInfo
import com.drarano.unify.model.UiDevice
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import kotlin.jvm.internal.Ref

/**
 * Callbacks of [ManageFragment]; [kind] selects the handled event.
 */
class ManageMainCallback(private val owner: ManageFragment, private val kind: Int) : (Any?) -> Unit {

    /**
     * Kept per instance, so it works because setupViews creates one kind 1 callback whose field
     * survives between emissions.
     */
    private var sortObserver: Disposable? = null

    override fun invoke(obj: Any?) {
        when (kind) {
            0 -> {
                val sortList = obj as List<SortListData>
                // A fresh copy is submitted because ListAdapter skips a list that is the same
                // instance as its current one.
                owner.adapter.submitList(sortList.toMutableList())
            }
            1 -> {
                val devices = obj as List<UiDevice>
                val viewModel = owner.manageViewModel
                // Keep only the first device for each MAC and uid pair
                val seen = HashSet<String>()
                val uniqueDevices = ArrayList<UiDevice>()
                for (device in devices) {
                    // The key joins displayMac and uid; HashSet.add returns false for a repeated
                    // key, so only the first device with that key is kept.
                    if (seen.add(device.displayMac + device.uid)) {
                        uniqueDevices.add(device)
                    }
                }
                val source = Observable.fromIterable(uniqueDevices)
                val mapped = source.map(MultiHandler(2))
                val listed = mapped.toList()
                val sorted = listed.map(DeviceListTransform(viewModel, 0))
                // The steps run in order: map each device with MultiHandler(2), collect the
                // results into one list, sort, then add headers, all on the io scheduler; errors
                // from any step go to MultiHandler(3).
                val withHeaders = sorted.map(DeviceListTransform(viewModel, 1)).subscribeOn(Schedulers.io())
                val observed = withHeaders.observeOn(AndroidSchedulers.mainThread())
                // Each new device list starts a new pipeline with its own observer; the previous
                // pipeline is disposed and the new observer is added to the view model's disposables.
                sortObserver?.let {
                    it.dispose()
                    viewModel.disposables.remove(it)
                }
                val observer = observed.subscribe(DeviceListTransform(viewModel, 2), MultiHandler(3))
                sortObserver = observer
                viewModel.disposables.add(observer)
            }
            2 -> {
                obj as AccountInfo
                val deviceViewModel = owner.deviceViewModel
                val devicesRef = Ref.ObjectRef<Any?>()
                val value = deviceViewModel.loadedDevices
                // Nothing is requested while loadedDevices is null; otherwise a mutable copy goes
                // into a Ref shared with ShortcutDeviceSorter, which receives the account info on
                // the main thread.
                if (value != null) {
                    devicesRef.element = value.toMutableList()
                    val request = deviceViewModel.openApi.getAccountInfo().toObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    val observer = request.subscribe(ShortcutDeviceSorter(devicesRef, deviceViewModel), DeviceWidgetHandler(17))
                    deviceViewModel.disposables.add(observer)
                }
            }
            else -> {
                owner.manageViewModel.manager.invoke()
            }
        }
    }
}
