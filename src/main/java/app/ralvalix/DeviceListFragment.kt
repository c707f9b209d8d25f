/*
 * Shows the setup's known hubs as a checkable list and enables the continue button only once a hub
 * is selected. refreshDeviceList joins the setup model's DeviceInfo2 entries with the shared
 * device cache and marks the row whose MAC equals selectedHub. It runs when the listeners are set
 * up and again from DeviceItemAction after a tap changes the selection.
 */
package app.ralvalix

import app.media.AppUtils.disableView
import app.media.AppUtils.enableView
import app.media.AppUtils.setDebouncedClick as setDebouncedClickListener
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import app.binding.ImageListBinding2
import app.setup3.BaseSetupFragment
import app.ui.base.ScreenCallbacks
import app.mdns.DeviceInfo2
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel

class DeviceListFragment() : BaseSetupFragment<ImageListBinding2>(),
    ScreenCallbacks {

    internal val viewModel by sharedViewModel<SharedDeviceViewModel>()

    private val adapter = MultiTypeAdapter(this)

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): ImageListBinding2 {
        return ImageListBinding2.inflate(inflater, container)
    }

    override fun setupViews() {

    }

    override fun setupListeners() {
        viewBinding.apply {
            // The adapter and layout manager are attached before the first refresh fills the list.
            recyclerView.adapter = adapter

            recyclerView.layoutManager = LinearLayoutManager(requireContext())

            refreshDeviceList()

            imageView.setDebouncedClickListener(500L) {
                showExitConfirm()
            }

            button.setDebouncedClickListener(500L) {
                setupModel.openWaitPage()
            }
        }
    }

    internal fun refreshDeviceList() {
        val view = viewBinding

        val assocDevices = ArrayList<UiDevice>()
        val devices = setupModel.deviceList?.filterIsInstance<DeviceInfo2>()
        val cached = viewModel.devices.value
        val selected = setupModel.selectedHub
        // Only the primary unit (uid 0) of each known hub is listed
        devices?.forEach {
            // A scan entry with no cached uid-0 device of the same MAC and model is dropped. Two
            // scan entries that match one cached device add that device twice.
            val dev = cached?.firstOrNull { device -> device.mac == it.mac && device.model ==
                it.model && device.uid == 0 }
            dev?.let {
                assocDevices.add(dev)
            }

        }
        val hubs = ArrayList<RalleNoCamItem>()
        assocDevices.forEach {
            val check = it.mac == selected.mac
            hubs.add(RalleNoCamItem(it, check))
        }
        // The full rebind follows the submitted list however the adapter compares rows, so check
        // marks redraw after each selection.
        adapter.submitList(hubs.toList())
        adapter.notifyDataSetChanged()
        // The button stays disabled until selectedHub carries a non-empty MAC; a null MAC and an
        // empty one both count as no selection.
        if (selected.mac != null && selected.mac!!.isNotEmpty()) {
            view.button.enableView()
        } else {
            view.button.disableView()
        }
    }

}
