/*
 * Shows one switch for the device's ONVIF setting. When the device supports ONVIF password change,
 * tapping it runs a connection check and then a device connection before opening the customized
 * ONVIF password page. Device data comes in through the fragment arguments and setupBundle, lands
 * in deviceListLiveData and drives the switch. A click goes to checkDeviceConnection; probeResult
 * Success calls startDeviceConnection(true), and connectResult Success navigates. The setup and
 * device view models are activity-scoped and shared with other screens: setup state is reset when
 * the view is destroyed, and settingUpdated is read on start and cleared after reload.
 */
package app.onvif.password

import android.view.LayoutInflater
import android.view.ViewGroup

import app.automation2.PositiveButton as AlertButtonAction
import app.automation2.DialogCondition
import app.binding.SwitchRowBinding
import app.util.setVideoFlip
import app.media.AppUtils.observeLiveData
import app.media.AppUtils.setDebouncedClick
import app.navigation.DeviceRequest as SettingPage
import app.media.AppUtils.hideView as hide
import app.media.AppUtils.showView as show
import app.setup3.ProbeResult as ConnectionCheckResult
import app.setup3.StepResult as ConnectionResult
import app.ui.base.BaseFragment
import app.settings.setupBundle

import com.drarano.unify.R
import com.drarano.unify.model.Feature
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.setting.onvif.OnvifViewModel
import com.drarano.unify.ui.setup.SharedSetupViewModel

import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Every failure dialog here unchecks the switch and hides the progress that the click showed, so
 * the switch never stays on after a failed check or connection.
 */
class OnvifSettingFragment : BaseFragment<SwitchRowBinding>() {

    /**
     * viewModel() scopes the ONVIF model to this fragment, while sharedViewModel() takes the
     * activity's instances, so device and setup state are also seen by the other setup screens.
     */
    private val onvifViewModel: OnvifViewModel by viewModel()
    private val deviceViewModel: SharedDeviceViewModel by sharedViewModel()
    private val setupViewModel: SharedSetupViewModel by sharedViewModel()

    /**
     * With no device loaded this does nothing. Otherwise it sends the switch's current checked
     * state through setVideoFlip and only reaches the base reload inside the completion callback.
     */
    override fun reload() {
        onvifViewModel.deviceListLiveData.value?.let {
            progressController.show()
            deviceViewModel.setVideoFlip(it, viewBinding.toggleSwitch.isChecked, {
                // The callback may arrive off the main thread, and the LiveData value setter and
                // the views both need the main thread.
                runOnUiThread {
                    // This sets null rather than false, so onStartHook, which only reacts to
                    // false, leaves the switch alone afterwards.
                    deviceViewModel.settingUpdated.value = null
                    progressController.hide()
                    super.reload()
                }
            })
        }
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): SwitchRowBinding {
        return SwitchRowBinding.inflate(inflater, container, false)
    }

    override fun onCreateViewHook() {
        // Missing arguments leave the device unloaded. A missing key_mac becomes "", and a missing
        // key_uid or key_idx reads as 0 from Bundle.getInt.
        arguments?.let {
            deviceViewModel.setupBundle(
                it.getString("key_mac", ""),
                it.getInt("key_uid"),
                it.getInt("key_idx"), { liveData ->
                    onvifViewModel.deviceListLiveData.value = liveData.value
                }
            )
        }
    }

    override fun setupViews() {
        onvifViewModel.deviceListLiveData.observeLiveData(this) {
            // Only an explicit true checks the switch. A null device, a null setting or a null
            // flag all leave it unchecked.
            viewBinding.toggleSwitch.isChecked = it?.setting?.isOnvifEnable == true
        }
        setupViewModel.connectionCheckState.observeLiveData(this) {
            when (it) {
                ConnectionCheckResult.Success -> {
                    // A reachable device starts the connection.
                    setupViewModel.startDeviceConnection(true)
                }

                // The host activity must be a MainActivity, or the cast throws.
                ConnectionCheckResult.Timeout -> {
                    (dialogController as MainActivity).showDialog(
                        DialogCondition(getString(R.string.title_error),
                            getString(R.string.text_error),
                            AlertButtonAction(2, {
                                viewBinding.toggleSwitch.isChecked = false
                                progressController.hide()
                            }, getString(R.string.pop_btn_ok))
                        )
                    )
                }

                ConnectionCheckResult.Failed -> {
                    (dialogController as MainActivity).showDialog(
                        DialogCondition(getString(R.string.title_probe_fail),
                            getString(R.string.device_not_found),
                            AlertButtonAction(2, {
                                viewBinding.toggleSwitch.isChecked = false
                                progressController.hide()
                            }, getString(R.string.cnvr_close))
                        )
                    )
                }
                else -> {}
            }
        }
        setupViewModel.connectionState.observeLiveData(this) {
            // A device that has gone null by the time the connection succeeds still hides the
            // progress, but it does not navigate.
            when (it) {
                ConnectionResult.Success -> {
                    progressController.hide()
                    val page = SettingPage.ONVIF_PASSWORD_CUSTOMIZED
                    onvifViewModel.deviceListLiveData.value?.let { device ->
                        onvifViewModel.onNavigate.invoke(device, page)
                    }
                }
                ConnectionResult.Failed -> {
                    (dialogController as MainActivity).showDialog(
                        DialogCondition(getString(R.string.title_probe_fail),
                            getString(R.string.device_not_found),
                            AlertButtonAction(2, {
                                viewBinding.toggleSwitch.isChecked = false
                                progressController.hide()
                            }, getString(R.string.cnvr_close))
                        )
                    )
                }
                else -> {}
            }
        }
    }

    override fun setupListeners() {
        val switchButton = viewBinding.toggleSwitch
        // The device is read once, when listeners are set up. If it is not loaded yet, has no
        // feature list or lacks ONVIF_CHANGE_PASSWORD, the switch gets no click handler at all.
        onvifViewModel.deviceListLiveData.value?.let { device ->
            device.feature?.let { feature ->
                if (feature.contains(Feature.ONVIF_CHANGE_PASSWORD)) {
                    // Taps within 500 ms of each other start only one check.
                    switchButton.setDebouncedClick(500L) {
                        progressController.show()
                        setupViewModel.checkDeviceConnection()
                    }
                }

            }
        }
    }

    override fun onDestroyView() {
        // This clears the activity-scoped setup state before the view goes, since that state
        // otherwise outlives this fragment.
        setupViewModel.resetSetup()
        super.onDestroyView()
    }

    override fun onStartHook() {
        // Only an explicit false unchecks the switch. A value of null, which reload sets, or true
        // keeps the current state.
        if (deviceViewModel.settingUpdated.value == false) {
            viewBinding.toggleSwitch.isChecked = false
        }
    }

}

/** The connection check's result (probeResult) and the connection's (connectResult) as this screen observes them. */
private val SharedSetupViewModel.connectionCheckState get() = probeResult
private val SharedSetupViewModel.connectionState get() = connectResult
