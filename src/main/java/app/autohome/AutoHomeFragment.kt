/*
 * Shows one device's auto-home setting beside a muted live view, with a pan-tilt overlay on top.
 * onCreateViewHook finds the device from the fragment arguments and pushes it into
 * viewModel.deviceLiveData. Two observers in setupViews turn each device value into switch state
 * and overlay updates. Toggling the switch sends a settings entry through the shared device
 * manager, and the save button stores the overlay's current pan and tilt as a preset. The live
 * view is rebuilt on each resume from the device held at that moment and stopped on pause.
 */
package app.autohome

import androidx.viewbinding.ViewBindings
import app.media.AppUtils.showToast
import app.media.AppUtils.setOnCheckedChange
import app.media.AppUtils.setDebouncedClick
import app.media.AppUtils.observeLiveData
import app.media.AppUtils.notifyLiveDataObservers
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import androidx.fragment.app.viewModels

import app.automation3.PanTiltView
import app.base.TypedHolder
import app.binding.AutoHomeBinding
import app.common.ViewProvider
import app.convert.DeviceConverter
import app.dashboard.TouchListener
import app.liveview2.LiveViewCallbacks
import app.liveview2.LiveViewManager
import app.device2.SettingEntry
import app.media.AppUtils
import app.ui.base.BaseFragment
import app.util.DeviceCommands
import app.util.savePreset

import com.drarano.unify.model.Feature
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.setting.autoHome.AutoHomeViewModel

class AutoHomeFragment: BaseFragment<AutoHomeBinding>() {

    /**
     * Scoped to this fragment; it holds the current device, the live view control, its controller
     * and the repository read for the reverse preference.
     */
    val viewModel: AutoHomeViewModel by viewModels()
    /**
     * Koin shares this with the hosting activity; it supplies device lookup, the devices list to
     * notify, and the device manager that sends settings.
     */
    val sharedViewModel: SharedDeviceViewModel by sharedViewModel()
    /**
     * Stays null until an updatePtzView call arrives with both a range and a position, so the save
     * button stores nothing before then.
     */
    var ptzView: PanTiltView? = null

    override fun setupViews() {
        // The switch is enabled only while the device reports an auto-home setting. When it does,
        // the switch mirrors enable, with a missing enable read as off, and the controls row shows
        // only when enable is true. With no setting, the checked state and the row are left as
        // they were.
        viewModel.deviceLiveData.observeLiveData(this) { device ->
            if (device == null) return@observeLiveData
            viewBinding.swtAutoHome.isEnabled = device.setting.autoHome != null
            if(device.setting.autoHome != null) {
                viewBinding.swtAutoHome.isChecked = device.setting.autoHome?.enable ?: false
                AppUtils.setViewVisible(viewBinding.llControls, device.setting.autoHome?.enable == true)
            }
        }
        // This separate observer handles the overlay. Only PTZ devices with both a range and a
        // position reach updatePtzView, and ceiling mode is true only when rotate's switch is
        // true.
        viewModel.deviceLiveData.observeLiveData(this) { device ->
            if (device == null) return@observeLiveData
            if (device.feature.contains(Feature.PTZ)) {
                device.setting.ptzRange?.let { ptzRange ->
                    device.setting.ptz?.let { ptz ->
                        updatePtzView(ptzRange, ptz, (device.setting.rotate?.`switch` ?: device.setting.rotate?.switch) == true)
                    }
                }
            }
        }
    }

    override fun setupListeners() {
        // Builds a single entry of type 51 for this device and sends it by MAC. The value comes
        // from boolToInteger on the new state. If that yields null, it falls back to the inverse
        // of the stored enable: stored true gives 0, while stored false gives 1 and a missing
        // setting gives 0.
        viewBinding.swtAutoHome.setOnCheckedChange() {
            viewModel.deviceLiveData.value?.let { currentDevice ->
                val settingEntry =
                    SettingEntry().apply {
                        uid = currentDevice.uid
                        idx = currentDevice.idx
                        type = 51
                        metadata["value"] = AppUtils.boolToInteger(it)
                            ?: if (currentDevice.setting.autoHome?.enable?.not() == true) 1 else 0
                    }
                val listSetting = DeviceConverter.singletonList(settingEntry)
                // With autoHome cleared, the first observer disables the switch the next time it
                // receives this device object, until a value carrying the setting is delivered
                // again.
                currentDevice.setting.autoHome = null
                // Observers of the shared devices list are told of the change before the request
                // goes out.
                sharedViewModel.devicesLiveData.notifyLiveDataObservers()
                sharedViewModel.deviceManager.setSettings(currentDevice.mac, listSetting, null)
            }
        }
        // Builds the overlay now if the device is already known. With no device every argument is
        // null and updatePtzView returns at once, which leaves the work to the PTZ observer.
        val device = viewModel.deviceLiveData.value
        updatePtzView(device?.setting?.ptzRange, device?.setting?.ptz, (device?.setting?.rotate?.`switch` ?: device?.setting?.rotate?.switch) == true)
        val onTouchListener = TouchListener(this, 3)
        viewBinding.flLiveView.setOnTouchListener(onTouchListener)
        // Debounced by 500 ms. A preset is saved only when a device and both overlay positions
        // exist, with -1 passed through as given; the toast is shown either way.
        viewBinding.button.setDebouncedClick(500L) {
            viewModel.deviceLiveData.value?.let {
                ptzView?.panPosition?.let { panPosition ->
                    ptzView?.tiltPosition?.let { tiltPosition ->
                        DeviceCommands.savePreset(sharedViewModel,
                            it,
                            -1,
                            panPosition,
                            tiltPosition
                        )
                    }
                }
            }
            this.showToast(getString(2131755392))
        }
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): AutoHomeBinding {
        // The inflated root must be a ConstraintLayout, or the cast in the return throws.
        val root: View = inflater.inflate(2131492917, container, false)
        // Id of the first required child view found missing
        var missingId = 2131296471
        // Each lookup runs only if the previous one succeeded, and missingId advances before it,
        // so on failure it names the first absent view. Only the button, live-view frame, controls
        // row and switch are kept; the other lookups just require the views to be present.
        val button = ViewBindings.findChildViewById<Button>(root, 2131296471)
        if (button != null) {
            missingId = 2131296894
            val flLiveView = ViewBindings.findChildViewById<FrameLayout>(root, 2131296894)
            if (flLiveView != null) {
                missingId = 2131297018
                if (ViewBindings.findChildViewById<ImageView>(root, 2131297018) != null) {
                    missingId = 2131297599
                    val llControls = ViewBindings.findChildViewById<LinearLayout>(root, 2131297599)
                    if (llControls != null) {
                        missingId = 2131297775
                        if (ViewBindings.findChildViewById<ProgressBar>(root, 2131297775) != null) {
                            missingId = 2131297848
                            if (ViewBindings.findChildViewById<RelativeLayout>(root, 2131297848) != null) {
                                missingId = 2131297888
                                if (ViewBindings.findChildViewById<RelativeLayout>(root, 2131297888) != null) {
                                    missingId = 2131298037
                                    val swtAutoHome = ViewBindings.findChildViewById<Switch>(root, 2131298037)
                                    if (swtAutoHome != null) {
                                        missingId = 2131298107
                                        if (ViewBindings.findChildViewById<TextView>(root, 2131298107) != null) {
                                            missingId = 2131298184
                                            if (ViewBindings.findChildViewById<View>(root, 2131298184) != null) {
                                                missingId = 2131298257
                                                if (ViewBindings.findChildViewById<TextView>(root, 2131298257) != null) {
                                                    return AutoHomeBinding(
                                                        root as ConstraintLayout,
                                                        button,
                                                        flLiveView,
                                                        llControls,
                                                        swtAutoHome
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the id's package:type/name form for the message.
        val missingIdName: String = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $missingIdName")
    }

    override fun onCreateViewHook() {
        // With no arguments nothing is looked up, and deviceLiveData keeps whatever it already
        // held.
        val arguments = arguments
        if (arguments != null) {
            val mac = arguments.getString("key_mac", "")
            val uid = arguments.getInt("key_uid")
            val idx = arguments.getInt("key_idx")
            sharedViewModel.findDevice(mac, uid, idx) {
                val uiDevice = it
                // Copies the current value at once. The observer then forwards each later non-null
                // value; for null it shows a toast and leaves the last device in place.
                viewModel.deviceLiveData.value = uiDevice.value
                uiDevice.observeLiveData(this) {
                    if (it == null) {
                        Toast.makeText(requireContext(), "device not found.", Toast.LENGTH_SHORT).show()
                    } else {
                        viewModel.deviceLiveData.value = it
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // A live view starts only if an activity and a device both exist at resume time; a device
        // that arrives later gets none until the next resume.
        activity?.let {
            viewBinding.flLiveView.let { flView ->
                viewModel.deviceLiveData.value?.let { device ->
                    viewModel.liveViewControl?.stop()
                    val liveViewControl = viewModel.liveViewController.createLiveView(device, viewModel)
                    liveViewControl.setMuted(true)
                    liveViewControl.attachView(it, flView)
                    viewModel.liveViewControl = liveViewControl
                }
            }
        }
    }
    override fun onPause() {
        viewModel.liveViewControl?.stop()
        super.onPause()
    }

    /**
     * Does nothing unless both range and position are given. The first call for each view creates
     * the overlay and sets reverse, ceiling mode, pan-only and range. Later calls only move the
     * markers, so a changed cellingMode is ignored.
     */
    fun updatePtzView(ptzRange: Setting.PtzRange?, ptz: Setting.Ptz?, cellingMode: Boolean) {
        if(ptzRange == null || ptz == null) return
        // An existing overlay is reused only while it is still a child of the current flLiveView.
        // Otherwise, as after the binding is recreated, a fresh overlay is built and the old
        // reference is replaced.
        ptzView?.takeIf { it.parent == viewBinding.flLiveView }?.let {
            // Both markers move to the new position; the !! throws if either marker view is null.
            it.placeRedView(ptz.p, ptz.t, it.whiteView!!)
            it.placeRedView(ptz.p, ptz.t, it.redView!!)
            it.panPosition = ptz.p
            it.tiltPosition = ptz.t
            it.showRedView()
        } ?: let {
            val pp = ptz.p
            val pt = ptz.t
            ptzView = PanTiltView(requireContext(), TypedHolder(this, 1))
            ptzView?.let {
                // Reverse comes from the stored preference and pan-only from the device's
                // features; both are read only here, at creation.
                it.isMoveReverse = viewModel.repository.readReverseEnable()
                it.isCellingMode = cellingMode
                it.isPanOnly = viewModel.deviceLiveData.value?.feature?.contains(Feature.PTZ_PAN_ONLY) == true
                viewBinding.flLiveView.addView(it)
                // Arguments go max before min, pan before tilt, and are set after the overlay
                // joins the frame but before its markers are placed.
                it.setPanTiltRange(ptzRange.p.max, ptzRange.p.min, ptzRange.t.max, ptzRange.t.min)
                it.placeRedView(pp, pt, it.whiteView!!)
                it.placeRedView(pp, pt, it.redView!!)
                it.panPosition = pp
                it.tiltPosition = pt
                it.showRedView()
            }
        }
    }
}

/** createPlayer under the name the auto-home screen starts its live view by. */
private fun LiveViewManager.createLiveView(device: UiDevice, callbacks: LiveViewCallbacks) = createPlayer(device, callbacks)

// The overlay's modes under the names the auto-home screen sets them by.
private var PanTiltView.isMoveReverse: Boolean
    get() = moveReverse
    set(value) { moveReverse = value }
private var PanTiltView.isCellingMode: Boolean
    get() = cellingMode
    set(value) { cellingMode = value }
private var PanTiltView.isPanOnly: Boolean
    get() = panOnly
    set(value) { panOnly = value }
