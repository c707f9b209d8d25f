/*
 * Shows the settings page for one device in a recovery or workaround mode, identified by the
 * key_mac, key_uid and key_idx arguments. On view creation the device is loaded into the
 * activity-shared SharedDeviceViewModel, and its loaded value is copied into
 * workaroundViewModel.selectedDevice. That selected device is the state nearly every handler
 * reads. The feature list decides which cards are visible. Each card dispatches a navigation event
 * to a dynamic feature module carrying the device's uid, idx and mac, while the fourth card fills
 * the shared setup data and starts a recovery setup. Before a reload, an edited name is sent
 * through openApi, and the subscription is kept in the shared view model.
 */
package ui.setup.recovery

import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup

import app.ui.base.BaseFragment
import com.drarano.uaprepository.readDeviceInfo
import com.drarano.unify.R
import com.drarano.unify.model.Feature
import com.drarano.unify.model.SetupData
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.setting.workaroundDeviceSetting.WorkaroundDeviceSettingViewModel
import com.drarano.unify.ui.setup.SharedSetupViewModel
import app.automation2.DialogCondition
import app.automation2.PositiveButton
import app.binding.StatusPanelBinding
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.media.AppUtils
import app.ralvalix.TextChangeWatcher

/**
 * Every view it touches comes from the StatusPanelBinding built in createViewBinding.
 */
class RecoveryDeviceFragment :
    BaseFragment<StatusPanelBinding>() {

    override fun getStatusBarStyle(): Int =
        2
    /**
     * Created with Koin's viewModel, so this one belongs to this fragment alone; the two below use
     * activityViewModel and are shared with other fragments of the same activity.
     */
    val workaroundViewModel by viewModel<WorkaroundDeviceSettingViewModel>()
    val sharedDeviceViewModel by activityViewModel<SharedDeviceViewModel>()
    private val sharedSetupViewModel by activityViewModel<SharedSetupViewModel>()

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): StatusPanelBinding =
        StatusPanelBinding.inflate(inflater, container, false)

    /**
     * Each of the three calls is guarded by arguments, so without arguments nothing is loaded. A
     * missing key_mac becomes an empty string and a missing key_uid or key_idx becomes 0 through
     * Bundle's defaults. The loadDevice callback copies the value it receives into selectedDevice,
     * which the click handlers and the name save read later.
     */
    override fun onCreateViewHook() {
        arguments?.let { bundle ->
            sharedDeviceViewModel.loadDevice(
                bundle.getString("key_mac", ""),
                bundle.getInt("key_uid"),
                bundle.getInt("key_idx"),
                { uiDeviceList ->
                    workaroundViewModel.selectedDevice.value = uiDeviceList.value
                }
            )
        }
        arguments?.let {
            // The device list is passed as a lambda, so it is read whenever saveDeviceSetting
            // invokes it, not now; an empty list stands in while uiDevices has no value.
            workaroundViewModel.saveDeviceSetting(
                it.getInt("key_uid"),
                {
                    // The devices the features are read from.
                    sharedDeviceViewModel.uiDevices.value ?: emptyList()
                },
                it.getString("key_mac", "")
            )
        }
        // The empty callback means this fragment handles no result from the refresh.
        arguments?.let { bundle ->
            sharedDeviceViewModel.refreshDevice(
                sharedDeviceViewModel.getRepositoryUiDevice(bundle.getString("key_mac", "")),
                {}
            )
        }
    }

    override fun setupViews() {
        AppUtils.observeLiveData(
            workaroundViewModel.selectedDevice,
            this
        ) { device ->

        }
        AppUtils.observeLiveData(
            workaroundViewModel.featureList,
            this
        ) { featureList ->

        }
        AppUtils.observeLiveData(
            workaroundViewModel.loadingState,
            this
        ) { isLoading ->

        }
    }

    /**
     * All optional cards and the sixth label are hidden first, and the loop below shows only those
     * whose feature is listed. A card therefore stays hidden unless the device reports its
     * feature.
     */
    override fun setupListeners() {
        binding.apply {
            AppUtils.hideView(fourthCard)
            AppUtils.hideView(thirdCard)
            AppUtils.hideView(firstCard)
            AppUtils.hideView(fourthCard)
            AppUtils.hideView(sixthLabel)
            AppUtils.hideView(secondCard)

            // Example: features [WIFI_CONNECTING, TIMEZONE] show fourthCard (no POWER_SAVING) and
            // thirdCard, while firstCard, secondCard and sixthLabel stay hidden; any other feature
            // falls to the empty else branch.
            workaroundViewModel.getDeviceFeatures().forEach {
                when (it) {
                    Feature.WIFI_CONNECTING -> {
                        // The fourth card, whose click starts recovery setup, appears only when
                        // POWER_SAVING is absent.
                        if (!workaroundViewModel.getDeviceFeatures().contains(Feature.POWER_SAVING)) {
                            AppUtils.showView(fourthCard)
                        }

                        // Wi-Fi can be set unless forbidden, or while the device is offline without offline support
                        if (!workaroundViewModel.getDeviceFeatures().contains(Feature.WIFI_CANNOT_SET) && (workaroundViewModel.getDeviceFeatures().contains(Feature.WIFI_CAN_SET_WHEN_OFFLINE) || workaroundViewModel.selectedDevice.value?.isOnline != false)) {
                            // Enabled branch. The isOnline != false test also passes when no
                            // device is selected. For example, an offline device with
                            // WIFI_CAN_SET_WHEN_OFFLINE and without WIFI_CANNOT_SET lands here;
                            // the same offline device without that feature goes to the else
                            // branch.
                            AppUtils.hideView(fifthIcon)
                            tenthLabel.setTextColor(
                                AppUtils.getColorCompat(
                                    R.color.textGray,
                                    this@RecoveryDeviceFragment
                                )
                            )
                        } else {
                            // Disabled branch: it shows fifthIcon, dims tenthLabel and hides
                            // secondProgress, while the enabled branch leaves secondProgress as it
                            // was.
                            AppUtils.showView(fifthIcon)
                            tenthLabel.setTextColor(
                                AppUtils.getColorCompat(
                                    R.color.textDisable,
                                    this@RecoveryDeviceFragment
                                )
                            )
                            AppUtils.hideView(secondProgress)
                        }
                    }
                    // Designated contact reveals the label and the first card together, so they
                    // appear and stay hidden as a pair.
                    Feature.DESIGNATED_CONTACT -> {
                        AppUtils.showView(sixthLabel)
                        AppUtils.showView(firstCard)
                    }
                    Feature.TIMEZONE -> {
                        AppUtils.showView(thirdCard)
                    }

                    Feature.FIRMWARE_INFO -> {
                        AppUtils.showView(secondCard)
                    }

                    else -> {}
                }
            }

            // Every card handler below is registered through setDebouncedClick with the same 500
            // argument. This one hands the fragment to prepareRecoveryFlow.
            AppUtils.setDebouncedClick(binding.fourthCard, 500) {
                prepareRecoveryFlow(this@RecoveryDeviceFragment)
            }
            // With no selected device, uid and idx fall back to 0 and mac to an empty string. The
            // same fallback is repeated in each handler below.
            AppUtils.setDebouncedClick(binding.thirdCard, 500) {
                val activity = requireActivity() as MainActivity
                activity.dispatch(
                    NavigationAction.NavigateToEvent(
                        NavigationEvent.NavigateToDynamicFeature(
                            featureModule = "timezone",
                            featureRoute = "",
                            uid = if (workaroundViewModel.selectedDevice.value != null) workaroundViewModel.selectedDevice.value!!.uid else 0,
                            idx = if (workaroundViewModel.selectedDevice.value != null) workaroundViewModel.selectedDevice.value!!.idx else 0,
                            mac = if (workaroundViewModel.selectedDevice.value != null) workaroundViewModel.selectedDevice.value!!.mac else "",
                            bundleArgs = Bundle().apply {
                                putParcelableArrayList(
                                    "featureList",
                                    workaroundViewModel.selectedDevice.value?.featureList as ArrayList<out Parcelable>?
                                )
                                putBoolean("refresh", false)
                            }
                        )
                    )
                )
            }
            // The notification module receives the whole device parcelable along with isGroup
            // false and isWorkaroundMode true.
            AppUtils.setDebouncedClick(binding.firstCard, 500) {
                val activity = requireActivity() as MainActivity
                activity.dispatch(
                    NavigationAction.NavigateToEvent(
                        NavigationEvent.NavigateToDynamicFeature(
                            featureModule = "notification",
                            featureRoute = "",
                            uid = if (workaroundViewModel.selectedDevice.value != null) workaroundViewModel.selectedDevice.value!!.uid else 0,
                            idx = if (workaroundViewModel.selectedDevice.value != null) workaroundViewModel.selectedDevice.value!!.idx else 0,
                            mac = if (workaroundViewModel.selectedDevice.value != null) workaroundViewModel.selectedDevice.value!!.mac else "",
                            bundleArgs = Bundle().apply {
                                putParcelable(
                                    "device",
                                    workaroundViewModel.selectedDevice.value
                                )
                                putBoolean("isGroup", false)
                                putBoolean(
                                    "isWorkaroundMode",
                                    true
                                )
                            }
                        )
                    )
                )
            }
            // The firmware module gets only uid, idx and mac; it is passed no bundleArgs, and the
            // elvis defaults match the other handlers.
            AppUtils.setDebouncedClick(binding.secondCard, 500) {
                val activity = requireActivity() as MainActivity
                activity.dispatch(
                    NavigationAction.NavigateToEvent(
                        NavigationEvent.NavigateToDynamicFeature(
                            featureModule = "fw_workaround",
                            featureRoute = "",
                            uid = workaroundViewModel.selectedDevice.value?.uid ?: 0,
                            idx = workaroundViewModel.selectedDevice.value?.idx ?: 0,
                            mac = workaroundViewModel.selectedDevice.value?.mac ?: "",
                        )
                    )
                )
            }
            // Sends both the device's featureList and the whole device parcelable to the
            // RECOVERY_DEVICE module.
            AppUtils.setDebouncedClick(binding.actionButton, 500) {
                binding.apply {
                    val activity = requireActivity() as MainActivity
                    activity.dispatch(
                        NavigationAction.NavigateToEvent(
                            NavigationEvent.NavigateToDynamicFeature(
                                featureModule = FeatureModules.RECOVERY_DEVICE,
                                featureRoute = "",
                                uid = if (workaroundViewModel.selectedDevice.value != null) workaroundViewModel.selectedDevice.value!!.uid else 0,
                                idx = if (workaroundViewModel.selectedDevice.value != null) workaroundViewModel.selectedDevice.value!!.idx else 0,
                                mac = if (workaroundViewModel.selectedDevice.value != null) workaroundViewModel.selectedDevice.value!!.mac else "",
                                bundleArgs = Bundle().apply {
                                    putParcelableArrayList(
                                        "featureList",
                                        workaroundViewModel.selectedDevice.value?.featureList as ArrayList<out Parcelable>?
                                    )
                                    putParcelable(
                                        "device",
                                        workaroundViewModel.selectedDevice.value
                                    )
                                }
                            )
                        )
                    )
                }
            }

            // Focus is requested and the keyboard shown only when the name field is not already
            // focused, so repeated taps do nothing extra.
            AppUtils.setDebouncedClick(binding.sixthIcon, 500) {
                if (!binding.etName.isFocused) {
                    binding.etName.requestFocus()
                    requireContext().inputMethodManager.showSoftInput(binding.etName, 0)
                }
            }

            binding.etName.addTextChangedListener(TextChangeWatcher(binding, 3))
        }
    }

    /**
     * Three guards in order: an empty entry, an entry equal to the current name, or a current name
     * that is null or empty (including no selected device) each return early. Example: with
     * current name "Cam", typing "Cam" returns, while typing "Door" sends the request.
     */
    override fun onBeforeReload() {
        binding.apply {
            val deviceName = etName.text.toString()
            if (deviceName.isNullOrEmpty()) return
            if (deviceName == workaroundViewModel.selectedDevice.value?.name) return
            if (workaroundViewModel.selectedDevice.value?.name.isNullOrEmpty()) return

            // Read the device info, then store the new name, keeping the subscription in the view model
            workaroundViewModel.selectedDevice.value?.let {
                // The number is captured once so the read, the update and the success callback all
                // use the same device even if selectedDevice changes meanwhile.
                val solsaLixNo = it.solsaLixNo
                // flatMap issues updateDeviceName only after readDeviceInfo emits, passing it that
                // info. The work runs on the io scheduler and the result arrives on the main
                // thread. Success calls onDeviceNameUpdated, and an error is only printed.
                val disposable = sharedDeviceViewModel.openApi.readDeviceInfo(solsaLixNo)
                    .flatMap { deviceInfo ->
                        sharedDeviceViewModel.updateDeviceName(deviceInfo, deviceName, solsaLixNo)
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { sharedDeviceViewModel.onDeviceNameUpdated(solsaLixNo) },
                        { error -> error.printStackTrace() }
                    )
                // The fragment keeps no reference of its own, so it cannot cancel this request
                // itself.
                sharedDeviceViewModel.disposables.add(disposable)
            }
        }
    }

    companion object {
        /**
         * Runs in order: set manual op mode, fill the setup data from the selected device, call
         * initialFlow, then branch on mFlow. If no device is selected, the filling is skipped but
         * mFlow is still read from whatever the setup data already held, and every branch then
         * skips startRecoverySetup because each needs the device.
         */
        fun prepareRecoveryFlow(fragment: RecoveryDeviceFragment) {
            with(fragment) {
                sharedSetupViewModel.setOpMode(SetupData.OPMODE_MANUAL)
                sharedSetupViewModel.setupCoordinator.getSetupData().run {
                    workaroundViewModel.selectedDevice.value?.let {
                        mRecoveryMac = it.mac
                        mSelectModel = it.model
                        mSelectHwVer = it.hardwareVersion
                        pinCode=it.pinCode
                        mRecoveryMode = true
                        deviceToken = it.deviceToken
                        // The first true flag in this fixed order wins, so a device flagged both
                        // camera and gateway becomes "Camera"; with no flag set the category is an
                        // empty string.
                        mCategory = when {
                            it.isCamera -> "Camera"
                            it.isGateway -> "Gateway"
                            it.isPlug -> "Plug"
                            it.isSensor -> "Sensor"
                            it.isNas -> "NAS"
                            it.isNvr -> "NVR"
                            it.isRouter -> "Router"
                            it.isOther -> "Other"
                            else -> ""
                        }
                        findSelectParameter().let {
                            selectParameter = it
                        }
                        // Called after every field above is set, so it receives the recovery mac,
                        // model, hardware version, pin code, token and category together with
                        // agentVersion.
                        SetupData.initialFlow(this, it.agentVersion)
                    }
                    if (mFlow == SetupData.FLOW_BLE) {
                        // For a BLE flow, setup waits for the OK button of the ble_info dialog
                        // when the activity asks for a Bluetooth prompt, and otherwise starts at
                        // once; a non-BLE flow always starts at once.
                        when ((requireActivity() as MainActivity).needsBluetoothPrompt()) {
                            // activityHost is the extension at the end of this file, which returns
                            // progressController, here cast to MainActivity.
                            true -> (activityHost as MainActivity).showDialog(
                                DialogCondition(
                                    title = "",
                                    message = getString(R.string.ble_info),
                                    right = PositiveButton(
                                        getString(R.string.pop_btn_ok),
                                        {
                                            // selectedDevice is read again when OK is tapped, so
                                            // the device current at that moment is used.
                                            workaroundViewModel.selectedDevice.value?.let {
                                                sharedSetupViewModel.startRecoverySetup(it.uid, it.idx, it.mac)
                                            }
                                        }
                                    )
                                )
                            )

                            false -> {
                                workaroundViewModel.selectedDevice.value?.let {
                                    sharedSetupViewModel.startRecoverySetup(it.uid, it.idx, it.mac)
                                }
                            }
                        }
                    } else {
                        workaroundViewModel.selectedDevice.value?.let {
                            sharedSetupViewModel.startRecoverySetup(it.uid, it.idx, it.mac)
                        }
                    }
                }
            }
        }
    }

    override fun onStartHook() {

    }

}

// The activity that shows this page's dialogs, under the name the page reaches it by.
private val BaseFragment<*>.activityHost get() = progressController
