/*
 * Renders one device's settings screen. The device is loaded from the MAC, uid and idx in the
 * arguments. Every setting row is hidden, then only the rows the device's feature list enables are
 * shown again. The companion binders set each row's spinner, arrow, title and clickability from a
 * setting value and the device's online flag: a null setting shows a loading spinner, and an
 * offline device greys the row out. Clicks go through 500 ms throttled listeners to numbered
 * handler objects. onBeforeReload saves an edited name, and onSetupRequested fills the shared
 * setup data and picks a connection path from the setup flow it produces.
 */
package app.device.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import app.auth2.BundleUtils
import app.binding.MainBinding
import app.firmware.upgrade.FirmwareUpgradeDialog
// The Bluetooth dialog's button (kind 7 asks for the permissions) and the firmware dialog's close (kind 6 reloads).
import app.device.ui.DeviceActionLambda as SettingDialogCallback
import app.navigation.SetupCoordinator
import app.navigator.showFragment
import app.ui.base.BaseFragment
import app.automation2.ActionButton
import app.automation2.DialogCondition
import app.automation2.PositiveButton
import com.drarano.uaprepository.PTControlMode
import com.drarano.unify.model.Feature
import com.drarano.unify.model.Setting
import com.drarano.unify.model.SetupData
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiMetaInfo
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.setting.main.DeviceSettingViewModel
import com.drarano.unify.ui.setup.SharedSetupViewModel
import app.cysatra.SharedViewModelProvider
import app.cysatra.ViewModelStoreProvider
import connecting.DeviceConnectingFragment
import app.media.AppUtils.disableView as disable
import app.media.AppUtils.enableView as enable
import app.media.AppUtils.filterBy
import app.media.AppUtils.getColorCompat
import app.media.AppUtils.hideView as hide
import app.media.AppUtils.observeLiveData as observeWith
import ext.onCheckedChange
import app.media.AppUtils.setDebouncedClick as onThrottledClick
import app.media.AppUtils.setViewEnabled
import app.media.AppUtils.setViewVisible as setVisible
import app.media.AppUtils.showView as show
import app.ralvalix.TextChangeWatcher

/**
 * Each view model below is built lazily with LazyThreadSafetyMode.NONE, so the first access is not
 * synchronized and must happen on the main thread, as all the lifecycle hooks here do.
 */
class DeviceSettingFragment : BaseFragment<MainBinding>() {
  var loaded = false

  /**
   * Provides the device LiveData and featureList that nearly every method in this class reads;
   * most rendering decisions start from device.value, which may be null until loading finishes.
   */
  val deviceSettingViewModel: DeviceSettingViewModel by lazy(LazyThreadSafetyMode.NONE) {
    ViewModelLazyInitializer(this, ViewModelStoreFactory(1, this), 1).invoke() as DeviceSettingViewModel
  }

  /**
   * Used to load and refresh the device, to look up the parent device among uiDevices, and to save
   * metadata such as the nickname.
   */
  val sharedDeviceViewModel: SharedDeviceViewModel by lazy(LazyThreadSafetyMode.NONE) {
    SharedViewModelProvider(this, ViewModelStoreProvider(27, this), 27).invoke() as SharedDeviceViewModel
  }

  /**
   * Owns the setup coordinator whose setup data onSetupRequested fills; it is reset in onDestroy.
   */
  val sharedSetupViewModel: SharedSetupViewModel by lazy(LazyThreadSafetyMode.NONE) {
    SharedViewModelProvider(this, ViewModelStoreProvider(28, this), 28).invoke() as SharedSetupViewModel
  }

  /**
   * Unlike the three delegated properties above, this is the Lazy object itself, so the view model
   * is only created when its value is read.
   */
  val featureModel = lazy(
    LazyThreadSafetyMode.NONE,
    SharedViewModelProvider(this, ViewModelStoreProvider(29, this), 29),
  )

  val motionModel = lazy(
    LazyThreadSafetyMode.NONE,
    ViewModelLazyInitializer(this, ViewModelStoreFactory(0, this), 0),
  )

  /**
   * Resets the visibility of every row and then re-shows rows feature by feature, so calling it
   * again after the feature list changes never leaves a stale row visible. Titles are not reset,
   * though. When several features target one row, the last one in list order sets the title. For
   * example, [AUTO_NIGHT_VISION, AUTO_COLOR_NIGHT_VISION] shows clNightVision with the second
   * feature's title.
   */
  fun updateFeatureVisibility() {
    viewBinding.apply {
      clParentDevice.hide()
      clStorage.hide()
      clHybridPrivacyMode.hide()
      clPrivacyMode.hide()
      clHubUnits.hide()
      clTimezone.hide()
      clMicrophone.hide()
      clNightVision.hide()
      clSpotlight.hide()
      clSiren.hide()
      clAntiFlicker.hide()
      clStatusLed.hide()
      clColorNightVision.hide()
      clMotionDetection.hide()
      clSmartDetection.hide()
      clQuavoLix.hide()
      clVehicleDetection.hide()
      clLanraRa.hide()
      clBravoBex.hide()
      clPanorama.hide()
      clAutohome.hide()
      clInvertImage.hide()
      clPtControlMode.hide()
      clRalvaLix.hide()
      clWifi.hide()
      tvContactSection.hide()
      tvCameraSection.hide()
      clFirmware.hide()
      clPowerUsageLimit.hide()
      clOnvif.hide()
      btnReboot.hide()
      clHealthThreshold.hide()
      clFullTwoWay.hide()
      tvFullTwoWayDesc.hide()

      // Any uid other than 0 marks a child device, which gets a parent row. While device.value is
      // null, null != 0 is true, so the parent row also appears before the device is loaded.
      if (deviceSettingViewModel.device.value?.uid != 0) {
        tvCameraSection.show()
        clParentDevice.show()
        // Name of the parent device (uid 0, idx 0) with the same MAC
        tvParentName.text = sharedDeviceViewModel.uiDevices.value
          ?.find { it.mac == (deviceSettingViewModel.device.value?.mac ?: "") && it.uid == 0 && it.idx == 0 }?.name
      }
      // Each entry is handled on its own; a section header such as tvCameraSection is shown by the
      // first feature that needs it and is never hidden again inside the loop.
      for (it in deviceSettingViewModel.featureList) {
        when (it) {
          // A device with both motion and person detection gets the smart-detection row instead of
          // the plain motion row; the two rows are never shown together from this branch.
          Feature.MOTION_DETECTION -> {
            if (deviceSettingViewModel.featureList.contains(Feature.PERSON_DETECTION)) {
              tvCameraSection.show()
              clSmartDetection.show()
            } else if (!deviceSettingViewModel.featureList.contains(Feature.PERSON_DETECTION)) {
              tvCameraSection.show()
              clMotionDetection.show()
            }
          }
          Feature.PRIVACY_ZONE -> clQuavoLix.show()
          Feature.IVA_MODE -> {
            // Exactly three features must pass ZoneFeatureFilter.CHECK to pick the BravoBex row;
            // with two or four matches the smart-detection row is shown instead.
            if (deviceSettingViewModel.featureList.filterBy(ZoneFeatureFilter.CHECK).toList().size == 3) {
              tvCameraSection.show()
              clBravoBex.show()
            } else {
              tvCameraSection.show()
              clSmartDetection.show()
            }
          }
          Feature.VEHICLE_DETECTION_WITH_ROI -> {
            tvVehicleDetectionTitle.text = getString(2131758539)
            tvCameraSection.show()
            clVehicleDetection.show()
          }
          Feature.NIGHT_VISION -> {
            tvCameraSection.show()
            clNightVision.show()
          }
          Feature.AUTO_NIGHT_VISION -> {
            tvCameraSection.show()
            clNightVision.show()
            tvNightVisionTitle.text = getString(2131756823)
          }
          Feature.AUTO_COLOR_NIGHT_VISION -> {
            tvCameraSection.show()
            clNightVision.show()
            tvNightVisionTitle.text = getString(2131756422)
          }
          Feature.SOUND_DETECTION -> {
            // For generation-2 devices, continue skips the rest of this iteration, so the sound
            // row and the camera header stay hidden unless another feature shows them.
            if(deviceSettingViewModel.device.value?.gen == 2) continue
            tvCameraSection.show()
            clLanraRa.show()
          }
          Feature.PANORAMA -> {
            tvCameraSection.show()
            clPanorama.show()
          }
          Feature.STATUS_LED -> {
            tvCameraSection.show()
            clStatusLed.show()
          }
          Feature.WIFI_CONNECTING -> {
            clWifi.show()
            // The spinner is hidden only when the device's feature list is known and lacks WPS,
            // DIRECT_MODE and SOLSALIX_DA. A null feature list keeps it showing.
            if (deviceSettingViewModel.device.value?.feature != null && deviceSettingViewModel.device.value?.feature?.contains(Feature.WPS) == false &&
              deviceSettingViewModel.device.value?.feature?.contains(Feature.DIRECT_MODE) == false &&
              deviceSettingViewModel.device.value?.feature?.contains(Feature.SOLSALIX_DA) == false
            ) {
              pbWifi.hide()
            } else {
              pbWifi.show()
            }
            // This second check can override the spinner state set just above. WIFI_CANNOT_SET
            // wins over everything: arrow shown and spinner hidden. Otherwise, if the device can
            // be set while offline or is not known to be offline (null counts as online), the
            // arrow is hidden and the spinner keeps its earlier state. A device known to be
            // offline falls to the last branch.
            if (deviceSettingViewModel.featureList.contains(Feature.WIFI_CANNOT_SET)) {
              ivWifiArrow.show()
              tvWifiTitle.setTextColor(getColorCompat(2131099937, this@DeviceSettingFragment))
              pbWifi.hide()
            } else if (deviceSettingViewModel.featureList.contains(Feature.WIFI_CAN_SET_WHEN_OFFLINE) ||
              deviceSettingViewModel.device.value?.isOnline != false
            ) {
              ivWifiArrow.hide()
              tvWifiTitle.setTextColor(getColorCompat(2131099791, this@DeviceSettingFragment))
            } else {
              ivWifiArrow.show()
              tvWifiTitle.setTextColor(getColorCompat(2131099937, this@DeviceSettingFragment))
              pbWifi.hide()
            }
          }
          Feature.MICROPHONE -> {
            tvCameraSection.show()
            clMicrophone.show()
          }
          Feature.ROTATE_IMAGE -> {
            tvCameraSection.show()
            clInvertImage.show()
          }
          Feature.PRIVACY -> {
            tvCameraSection.show()
            clPrivacyMode.show()
          }
          Feature.STORAGE -> {
            tvCameraSection.show()
            clStorage.show()
          }
          Feature.PTZ -> {
            tvCameraSection.show()
            clPtControlMode.show()
          }
          Feature.PTZ_PAN_ONLY -> {
            tvCameraSection.show()
            clPtControlMode.show()
            tvPtControlTitle.text = getString(2131756434)
          }
          Feature.AUTOHOME -> {
            tvCameraSection.show()
            clAutohome.show()
          }
          Feature.DESIGNATED_CONTACT -> {
            tvContactSection.show()
            clRalvaLix.show()
          }
          Feature.SPOTLIGHT -> {
            tvCameraSection.show()
            clSpotlight.show()
          }
          Feature.COLOR_NIGHT_VISION -> {
            tvCameraSection.show()
            clColorNightVision.show()
          }
          Feature.SIREN_IN_SETTING -> {
            tvCameraSection.show()
            clSiren.show()
          }
          Feature.ANTI_FLICKER -> {
            tvCameraSection.show()
            clAntiFlicker.show()
          }
          Feature.HUB -> {
            // A null unit list counts as zero units, so the hub row appears only when at least one
            // unit exists.
            if (deviceSettingViewModel.device.value?.unitList?.size ?: 0 > 0) {
              tvCameraSection.show()
              clHubUnits.show()
            }
          }
          Feature.TIMEZONE -> {
            clTimezone.show()
          }
          Feature.FIRMWARE_INFO -> {
            clFirmware.show()

            // Both branches hide the new-firmware icon. A device that cannot set firmware gets the
            // whole row faded to half opacity and its spinner hidden, while a settable one is
            // restored to full opacity.
            if (!deviceSettingViewModel.featureList.contains(Feature.FIRMWARE_CANNOT_SET)) {
              ivFirmwareNew.hide()
              clFirmware.alpha = 1.0f
              tvFirmwareTitle.alpha = 1.0f
              ivFirmwareArrow.alpha = 1.0f
              tvFirmwareVersion.alpha = 1.0f
            } else {
              ivFirmwareNew.hide()
              clFirmware.alpha = 0.5f
              tvFirmwareTitle.alpha = 0.5f
              ivFirmwareArrow.alpha = 0.5f
              tvFirmwareVersion.alpha = 0.5f
              pbFirmware.hide()
            }
          }
          Feature.FULL_DUPLEX_TWOWAY_AUDIO -> {
            clFullTwoWay.show()
            tvFullTwoWayDesc.show()
          }
          Feature.SHOW_POWER_USAGE_LIMIT -> {
            tvCameraSection.show()
            clPowerUsageLimit.show()
          }
          Feature.REBOOT -> {
            btnReboot.show()
            // Only an explicit isOnline of true enables the button; an unloaded device leaves it
            // disabled.
            btnReboot.setViewEnabled(deviceSettingViewModel.device.value?.isOnline ?: false)
          }
          Feature.SUB_G_FUNCTION -> {
            // This feature only retitles the hub row; whether that row shows is still decided by
            // the HUB branch.
            tvHubTitle.text = getString(2131758509)
          }
          Feature.ONVIF_ON_OFF -> {
            clOnvif.show()
          }
          Feature.POWER_ACTIVITY_DETECTION -> {
            clHealthThreshold.show()
          }
          Feature.SKELETON_DETECTION -> {
            // This reads the device's own feature list, not featureList, so a hybrid-privacy
            // feature missing from the device hides the row even when skeleton detection is
            // listed.
            if(deviceSettingViewModel.device.value?.feature?.contains(Feature.HYBRID_PRIVACY_MODE) == true)
              clHybridPrivacyMode.show()
            else
              clHybridPrivacyMode.hide()
          }
          else -> {}
        }
      }
    }
  }

  /**
   * Shows a fixed error dialog through the hosting MainActivity; its single centered button
   * carries no action, so it only closes the dialog.
   */
  fun showErrorPopup() {
    (dialogController as MainActivity).showDialog(
      DialogCondition(
        title = getString(2131756460),
        message = getString(2131757508),
        center = PositiveButton(label = getString(2131757169)),
      ),
    )
  }

  /**
   * Prepares the shared setup data for re-running setup on this device, then starts the connection
   * that matches the resulting flow. If the device is not loaded, the data is left as it was and
   * the branch below uses whatever flow it already held.
   */
  fun onSetupRequested(readyConnect: Boolean) {
    // The operation mode is set before the setup data is read, so the data fetched next is the one
    // used for this manual run.
    sharedSetupViewModel.setOpMode(SetupData.OPMODE_MANUAL)
    val setupData = sharedSetupViewModel.setupCoordinator.getSetupData()
    deviceSettingViewModel.device.value?.let { device ->
      setupData.mRecoveryMac = device.mac
      setupData.mSelectModel = device.model
      setupData.mSelectHwVer = device.hardwareVersion
      setupData.pinCode = device.pinCode
      setupData.mRecoveryMode = true
      // A null device password is stored as an empty string, so the setup data never holds null
      // here.
      setupData.mRecoveryPassword = device.devicePassword ?: ""
      setupData.deviceToken = device.deviceToken
      // The first matching flag wins, so a device flagged as both camera and gateway is recorded
      // as "Camera"; a device with no flag gets an empty category.
      setupData.mCategory = when {
        device.isCamera -> "Camera"
        device.isGateway -> "Gateway"
        device.isPlug -> "Plug"
        device.isSensor -> "Sensor"
        device.isNas -> "NAS"
        device.isNvr -> "NVR"
        device.isRouter -> "Router"
        device.isOther -> "Other"
        else -> ""
      }
      setupData.selectParameter = setupData.findSelectParameter()
      // The flow is derived here from the filled data and the agent version, and it must be set
      // before the when below reads mFlow.
      SetupData.initialFlow(setupData, device.agentVersion)
    }
    when (setupData.mFlow) {
      SetupData.FLOW_BLE -> {
        // With Bluetooth off, no connection is attempted; the user is left with the dialog
        // instead.
        if (!isBluetoothEnabled()) {
          (dialogController as MainActivity).showDialog(
            DialogCondition(
              title = "",
              message = getString(2131757244),
              center = ActionButton(getString(2131757169), SettingDialogCallback(this, 7)),
            ),
          )
        } else {
          deviceSettingViewModel.device.value?.let { device ->
            sharedSetupViewModel.connectToCamera(device.uid, device.idx, device.mac)
          }
        }
      }
      // This flow connects at once and ignores readyConnect.
      SetupData.FLOW_DCP_AP -> {
        deviceSettingViewModel.device.value?.let { device ->
          sharedSetupViewModel.connectToCamera(device.uid, device.idx, device.mac)
        }
      }
      else -> {
        deviceSettingViewModel.device.value?.let {
          // Only a ready, Ethernet-capable device goes to the connecting screen; every other case
          // connects directly with uid, idx and MAC.
          if (readyConnect && it.feature.contains(Feature.ETHERNET_CONNECTING)) {
            val coordinator: SetupCoordinator = sharedSetupViewModel.setupCoordinator
            val navigator = coordinator.navigator
            val fragment = DeviceConnectingFragment()
            val bundle = BundleUtils.createBundle("key_mac", it.uid, it.mac, "key_uid")
            // The index is added to the bundle separately from the MAC and uid that createBundle
            // fills in.
            bundle.putInt("key_idx", it.idx)
            fragment.arguments = bundle
            navigator.showFragment(fragment, true)
          } else {
            sharedSetupViewModel.connectToCamera(it.uid, it.idx, it.mac)
          }
        }
      }
    }
  }

  /**
   * The TAP mode gets one label and every other mode the other. Only a device known to be offline
   * disables the row; a null online state keeps it active.
   */
  fun bindPtControlMode(ptControlMode: PTControlMode) {
    val txt = when (ptControlMode) {
      PTControlMode.TAP -> getString(2131756341)
      else -> getString(2131756483)
    }
    viewBinding.apply {
      tvPtControlMode.text = txt
      if (deviceSettingViewModel.device.value?.isOnline == false) {
        clPtControlMode.isClickable = false
        ivPtControlArrow.hide()
        tvPtControlTitle.disable()
        tvPtControlMode.setTextColor(getColorCompat(2131099938, this@DeviceSettingFragment))
        // The color is changed and the value is then hidden, so an offline row shows only its
        // disabled title.
        tvPtControlMode.hide()
      } else {
        clPtControlMode.isClickable = true
        ivPtControlArrow.show()
        tvPtControlMode.show()
        tvPtControlTitle.enable()
        tvPtControlMode.setTextColor(getColorCompat(2131099791, this@DeviceSettingFragment))
      }
    }
  }

  /**
   * attachToParent is false because the fragment's container attaches the returned view itself.
   */
  override fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup?) = MainBinding.inflate(
    inflater,
    parent, false
  )

  override fun getStatusBarStyle() = 2

  /**
   * Starts loading the device named in the arguments. A missing key_mac becomes an empty string
   * and missing ints become 0; with no arguments at all, nothing is loaded.
   */
  override fun onCreateViewHook() {
    val bundle = arguments
    bundle?.let {
      val mac = it.getString("key_mac", "")
      val uid = it.getInt("key_uid")
      val idx = it.getInt("key_idx")

      sharedDeviceViewModel.loadDevice(
        mac,
        uid,
        idx,
        DeviceSettingLambda(this, 18)::invoke,
      )
    }

    // This reads the LiveData right after loadDevice is called; if no value is present yet, both
    // the refresh and the firmware dialog are skipped.
    deviceSettingViewModel.device.value?.let {
      sharedDeviceViewModel.refreshDevice(it)
      // While a firmware upgrade is in progress, the upgrade dialog opens over the settings, with
      // its upgrading flag set to false and the device attached.
      if (it.isFWUpgrading) {
        val fragmentManager = parentFragmentManager
        val callback = SettingDialogCallback(this, 6)
        val device = deviceSettingViewModel.device.value!!
        val dialog = FirmwareUpgradeDialog()
        dialog.callback = callback
        dialog.device = device
        dialog.upgrading = false
        dialog.show(fragmentManager, "")
      }
    }
  }

  companion object {
    @JvmStatic
    fun updateUpgradeProgress(upgradeStatus: Int, autoUpgradeVersion: String?, fragment: DeviceSettingFragment) {
      fragment.viewBinding.apply {
        if (upgradeStatus == 2) {
          clUpgradeStatus.hide()
          return
        }
        var deviceOnline = true

        fragment.deviceSettingViewModel.device.value?.let {
          deviceOnline = it.isOnline
        }
        when {
          !deviceOnline -> {
            ivUpgradeArrow.hide()
            pbUpgrade.hide()
          }
          autoUpgradeVersion == null -> {
            pbUpgrade.show()
            ivUpgradeArrow.hide()
          }
          else -> {
            pbUpgrade.hide()
            ivUpgradeArrow.show()
          }
        }
      }
    }

    @JvmStatic
    fun bindColorNightVision(fragment: DeviceSettingFragment, colorNightVisionSetting: Setting.ColorNightVision?) {
      fragment.viewBinding.apply {
        val deviceOnline = fragment.deviceSettingViewModel.device.value?.isOnline ?: true
        if (!deviceOnline) {
          pbColorNightVision.hide()
          tvColorNightVisionStatus.hide()
          ivColorNightVisionArrow.hide()
          clColorNightVision.isClickable = false
          tvColorNightVisionTitle.disable()
        } else {
          if (colorNightVisionSetting == null) {
            pbColorNightVision.show()
            tvColorNightVisionStatus.hide()
            ivColorNightVisionArrow.hide()
            clColorNightVision.isClickable = false
            tvColorNightVisionTitle.enable()
          } else {
            tvColorNightVisionTitle.enable()
            clColorNightVision.isClickable = true
            tvColorNightVisionStatus.text = if (colorNightVisionSetting.enable) {
              fragment.getString(2131756429)
            } else {
              fragment.getString(2131756427)
            }
            pbColorNightVision.hide()
            tvColorNightVisionStatus.show()
            ivColorNightVisionArrow.show()
          }
        }
      }
    }

    @JvmStatic
    fun bindUnitList(fragment: DeviceSettingFragment, device: UiDevice?) {
      fragment.viewBinding.apply {
        val isVisible = !device?.unitList.isNullOrEmpty()
        clHubUnits.setVisible(isVisible)
      }
    }

    @JvmStatic
    fun bindTimezone(fragment: DeviceSettingFragment, timeZoneSetting: Setting.Timezone?) {
      fragment.viewBinding.apply {
        // 沒 feature 時要反灰
        val isSupport = fragment.deviceSettingViewModel.device.value?.feature?.let {
          !it.contains(Feature.TIMEZONE_CANNOT_SET)
        } ?: false

        // The grey value color is applied whenever the row is unsupported, whether or not the
        // device is online, and nothing below resets it.
        if (!isSupport) {
          ivTimezoneArrow.hide()
          tvTimezoneValue.setTextColor(getColorCompat(2131099937, fragment))
        }
        val isOnline = fragment.deviceSettingViewModel.device.value?.isOnline ?: true

        if (!isOnline) {
          tvTimezoneTitle.disable()
          ivTimezoneArrow.hide()
          pbTimezone.hide()
          clTimezone.isClickable = false
        } else {
          // A missing country hides the arrow and blocks clicks but leaves the spinner and title
          // as they were.
          if (timeZoneSetting?.country == null) {
            ivTimezoneArrow.hide()
            clTimezone.isClickable = false
          } else {

            tvTimezoneTitle.enable()
            // Clickability and the arrow both follow isSupport, so an online but unsupported
            // device shows its country yet cannot be opened.
            clTimezone.isClickable = isSupport
            ivTimezoneArrow.setVisible(isSupport)
            pbTimezone.hide()
            var country = timeZoneSetting.country
            // An empty country string is replaced by a fallback label rather than left blank.
            if (country.isEmpty()) {
              country = fragment.getString(2131756327)
            }
            tvTimezoneValue.text = country
          }
        }
      }
    }

    @JvmStatic
    fun bindHealthThreshold(fragment: DeviceSettingFragment, healthThresholdSetting: Setting.HealthThreshold?) {
      fragment.viewBinding.apply {
        val isOnline = fragment.deviceSettingViewModel.device.value?.isOnline ?: true

        if (!isOnline) {
          pbHealthThreshold.hide()
          ivHealthThresholdArrow.hide()
          clHealthThreshold.isClickable = false
          tvHealthThresholdTitle.disable()
        } else {
          if (healthThresholdSetting == null) {
            pbHealthThreshold.show()
            ivHealthThresholdArrow.hide()
            clHealthThreshold.isClickable = false
            tvHealthThresholdTitle.enable()
          } else {
            pbHealthThreshold.hide()
            ivHealthThresholdArrow.show()
            clHealthThreshold.isClickable = true
            tvHealthThresholdTitle.enable()
          }
        }
      }
    }

    @JvmStatic
    fun bindEnabledState(fragment: DeviceSettingFragment, onvifEnable: Boolean?) {
      fragment.viewBinding.apply {
        val isOnline = fragment.deviceSettingViewModel.device.value?.isOnline ?: true

        if (!isOnline) {
          tvOnvifStatus.hide()
          pbOnvif.hide()
          ivOnvifArrow.hide()
          clOnvif.isClickable = false
          tvOnvifTitle.disable()
        } else {
          if (onvifEnable == null) {
            tvOnvifStatus.hide()
            pbOnvif.show()
            ivOnvifArrow.hide()
            clOnvif.isClickable = false
            tvOnvifTitle.enable()
          } else {
            clOnvif.isClickable = true
            tvOnvifStatus.show()
            pbOnvif.hide()
            ivOnvifArrow.show()
            tvOnvifStatus.text = if (onvifEnable == true) {
              fragment.getString(2131756429)
            } else {
              fragment.getString(2131756427)
            }
            tvOnvifTitle.enable()
          }
        }
      }
    }

    @JvmStatic
    fun bindLanraRa(fragment: DeviceSettingFragment, soundSensitivitySetting: Setting.LanraRa?) {
      fragment.viewBinding.apply {
        val isOnline = fragment.deviceSettingViewModel.device.value?.isOnline ?: true

        if (!isOnline) {
          pbSound.hide()
          tvSoundValue.hide()
          ivSoundArrow.hide()
          clLanraRa.isClickable = false
          tvSoundTitle.disable()
        } else {
          if (soundSensitivitySetting == null) {
            pbSound.show()
            tvSoundValue.hide()
            ivSoundArrow.hide()
            clLanraRa.isClickable = false
            tvSoundTitle.enable()
          } else {
            clLanraRa.isClickable = true
            pbSound.hide()
            tvSoundValue.show()
            ivSoundArrow.show()
            tvSoundTitle.enable()
          }
        }
      }
    }

    @JvmStatic
    fun bindPanoramaSetting(fragment: DeviceSettingFragment, panoLensSetting: Setting.Panorama?) {
      fragment.viewBinding.apply {
        val isOnline = fragment.deviceSettingViewModel.device.value?.isOnline ?: true
        if (!isOnline) {
          pbPanorama.hide()
          tvPanoramaValue.hide()
          ivPanoramaArrow.hide()
          clPanorama.isClickable = false
          tvPanoramaTitle.disable()
        } else {
          if (panoLensSetting == null) {
            pbPanorama.show()
            tvPanoramaValue.hide()
            clPanorama.isClickable = false
            ivPanoramaArrow.hide()
            tvPanoramaTitle.enable()
          } else {
            clPanorama.isClickable = true
            pbPanorama.hide()
            tvPanoramaValue.show()
            ivPanoramaArrow.show()
            tvPanoramaTitle.enable()
          }
        }
      }
    }

    @JvmStatic
    fun bindPowerUsageLimit(fragment: DeviceSettingFragment, powerUsageLimit: Setting.PowerUsageLimit?) {
      fragment.viewBinding.apply {
        val isOnline = fragment.deviceSettingViewModel.device.value?.isOnline ?: true

        if (!isOnline) {
          pbPowerUsage.hide()
          tvPowerUsageStatus.hide()
          ivPowerUsageArrow.hide()
          tvPowerUsageTitle.disable()
        } else {
          if (powerUsageLimit == null) {
            pbPowerUsage.show()
            tvPowerUsageStatus.hide()
            ivPowerUsageArrow.hide()
            tvPowerUsageTitle.enable()
          } else {
            tvPowerUsageStatus.text = if (powerUsageLimit.enable) {
              fragment.getString(2131756429)
            } else {
              fragment.getString(2131756427)
            }
            pbPowerUsage.hide()
            tvPowerUsageStatus.show()
            ivPowerUsageArrow.show()
            tvPowerUsageTitle.enable()
          }
        }
      }
    }

    @JvmStatic
    fun bindFirmwareVersion(fragment: DeviceSettingFragment, device: UiDevice) {
      fragment.viewBinding.apply {
        val agentVer = if (device.agentVersion != "" && device.gen == 2) {
          "(" + device.agentVersion + ")"
        } else {
          ""
        }
        val concatVer = device.firmwareVersion + agentVer
        tvFirmwareVersion.text = concatVer

        val isOnline = fragment.deviceSettingViewModel.device.value?.isOnline ?: true

        if (!isOnline) {
          pbFirmware.hide()
          ivFirmwareArrow.hide()
          tvFirmwareTitle.disable()
          tvFirmwareVersion.setTextColor(getColorCompat(2131099938, fragment))
          clFirmware.isClickable = false
        } else {
          tvFirmwareTitle.enable()
          tvFirmwareVersion.setTextColor(getColorCompat(2131099791, fragment))

          clFirmware.isClickable = true

          // The row is treated as ready when the device has no auto-upgrade at all, or when all
          // three auto-update settings have arrived.
          if (
            !device.feature.contains(Feature.AUTO_UPGRADE) ||
            (
              device.feature.contains(Feature.AUTO_UPGRADE) &&
                device.setting.autoFirmwareUpdateEnable != null &&
                device.setting.autoFirmwareUpdateRemind != null &&
                device.setting.autoFirmwareUpdateTime != null
              )
          ) {
            pbFirmware.hide()
            ivFirmwareArrow.show()
            fragment.deviceSettingViewModel.device.value?.let {
              if (it.feature != null) {
                // A power-saving device loses the arrow, but the row stays clickable.
                if (it.feature.contains(Feature.POWER_SAVING)) ivFirmwareArrow.hide()
              }
            }
            // Without manual upgrade in featureList and without auto-upgrade on the device, the
            // row becomes a plain label: no arrow, greyed text and not clickable.
            if (!fragment.deviceSettingViewModel.featureList.contains(Feature.MANUAL_FW_UPGRADE) &&
              !device.feature.contains(Feature.AUTO_UPGRADE)
            ) {
              ivFirmwareArrow.hide()
              tvFirmwareVersion.setTextColor(
                getColorCompat(
                  if (!device.feature.contains(Feature.AUTO_UPGRADE)) 2131099937 else 2131099791,
                  fragment,
                ),
              )
              clFirmware.isClickable = false
            }
          } else {
            // 有 Auto upgrade 但是值沒有拿到前要先反灰
            pbFirmware.hide()
            ivFirmwareArrow.hide()
          }
        }
      }
    }

    @JvmStatic
    fun bindFullDuplexSwitch(fragment: DeviceSettingFragment, device: UiDevice) {
      fragment.viewBinding.apply {
        // The switch state is read from the repository, keyed by solsaLixNo, uid and idx, not from
        // the device settings.
        val value = fragment.deviceSettingViewModel.repository.isFullDuplexTwoWayEnable(
          device.solsaLixNo,
          device.uid,
          device.idx,
        )

        swtFullTwoWay.isChecked = value
      }
    }
  }

  override fun setupViews() {
    // Every change to the device LiveData goes to handler 19 for as long as this fragment's
    // lifecycle is active.
    deviceSettingViewModel.device.observeWith(this, DeviceSettingLambda(this, 19)::invoke)
  }

  override fun setupListeners() {
    // Visibility is set from the current feature list before any listener is attached; every click
    // listener below throttles repeated taps within 500 ms.
    updateFeatureVisibility()
    viewBinding.clWifi.onThrottledClick(500L, SettingsActionHandler(this, 11)::invoke)
    viewBinding.btnRemove.onThrottledClick(500L, SettingsActionHandler(this, 22)::invoke)
    // The remove button gets its listener but is hidden, so it cannot be tapped from this screen
    // as it stands.
    viewBinding.btnRemove.setVisible(false)
    viewBinding.panel28.onThrottledClick(500L, DeviceSettingLambda(this, 10)::invoke)
    viewBinding.clTimezone.onThrottledClick(500L, DeviceSettingLambda(this, 11)::invoke)
    viewBinding.panel14.onThrottledClick(500L, DeviceSettingLambda(this, 12)::invoke)
    viewBinding.panel26.onThrottledClick(500L, DeviceSettingLambda(this, 13)::invoke)
    viewBinding.panel24.onThrottledClick(500L, DeviceSettingLambda(this, 14)::invoke)
    viewBinding.clRalvaLix.onThrottledClick(500L, DeviceSettingLambda(this, 15)::invoke)
    viewBinding.clMotionDetection.onThrottledClick(500L, DeviceSettingLambda(this, 16)::invoke)
    viewBinding.clSmartDetection.onThrottledClick(500L, SettingsActionHandler(this, 1)::invoke)
    viewBinding.viewDetectionArea.onThrottledClick(500L, SettingsActionHandler(this, 2)::invoke)
    viewBinding.panel30.onThrottledClick(500L, SettingsActionHandler(this, 3)::invoke)
    viewBinding.clBravoBex.onThrottledClick(500L, SettingsActionHandler(this, 4)::invoke)
    viewBinding.clPanorama.onThrottledClick(500L, SettingsActionHandler(this, 5)::invoke)
    viewBinding.panel3.onThrottledClick(500L, SettingsActionHandler(this, 6)::invoke)
    viewBinding.clColorNightVision.onThrottledClick(500L, SettingsActionHandler(this, 7)::invoke)
    viewBinding.clPtControlMode.onThrottledClick(500L, SettingsActionHandler(this, 8)::invoke)
    viewBinding.clFirmware.onThrottledClick(500L, SettingsActionHandler(this, 9)::invoke)
    viewBinding.clOnvif.onThrottledClick(500L, SettingsActionHandler(this, 10)::invoke)
    viewBinding.clLanraRa.onThrottledClick(500L, SettingsActionHandler(this, 12)::invoke)
    viewBinding.switch4.onCheckedChange(SettingsActionHandler(this, 13)::invoke)
    viewBinding.switch5.onCheckedChange(SettingsActionHandler(this, 14)::invoke)
    viewBinding.ivHybridPrivacyInfo.onThrottledClick(500L, SettingsActionHandler(this, 15)::invoke)

    val value = deviceSettingViewModel.device.value?.setting?.skeletonLiveEnable
    // Both features must be present to keep the hybrid-privacy row. Online devices get the switch
    // set from skeletonLiveEnable, with null read as off. Offline devices get the title and switch
    // disabled.
    if (deviceSettingViewModel.device.value?.feature?.contains(Feature.SKELETON_DETECTION) == true) {
      if (deviceSettingViewModel.device.value?.feature?.contains(Feature.HYBRID_PRIVACY_MODE) == true) {
        if (deviceSettingViewModel.device.value?.isOnline == true) {
          viewBinding.tvHybridPrivacyModeTitle.enable()
          viewBinding.swtHybridPrivacyModeContent.isChecked = (value == true)
        } else {
          viewBinding.tvHybridPrivacyModeTitle.disable()
          viewBinding.swtHybridPrivacyModeContent.disable()
        }
      } else {
        viewBinding.clHybridPrivacyMode.hide()
      }
    } else {
      viewBinding.clHybridPrivacyMode.hide()
    }

    // The listener is attached after the initial isChecked above, so that initial value is not
    // delivered to handler 16.
    viewBinding.swtHybridPrivacyModeContent.onCheckedChange(SettingsActionHandler(this, 16)::invoke)
    viewBinding.clPowerUsageLimit.onThrottledClick(500L, SettingsActionHandler(this, 17)::invoke)
    viewBinding.switch6.onCheckedChange(SettingsActionHandler(this, 18)::invoke)
    viewBinding.rbModeOn.onThrottledClick(500L, SettingsActionHandler(this, 19)::invoke)
    viewBinding.rbModeOff.onThrottledClick(500L, SettingsActionHandler(this, 20)::invoke)
    viewBinding.switch3.onCheckedChange(SettingsActionHandler(this, 21)::invoke)

    deviceSettingViewModel.device.value?.let {
      // Only child devices (uid above 0) have the reconnect button's enabled state tied to being
      // online; for uid 0 it keeps its layout default.
      if (it.uid > 0) {
        viewBinding.btnReconnect.setViewEnabled(it.isOnline)
      }
    }

    viewBinding.btnReconnect.onThrottledClick(500L, DeviceSettingLambda(this, 1)::invoke)
    viewBinding.ivWifiInfo.onThrottledClick(500L, DeviceSettingLambda(this, 2)::invoke)
    viewBinding.btnReboot.onThrottledClick(500L, DeviceSettingLambda(this, 4)::invoke)
    viewBinding.btnSetupAgain.onThrottledClick(500L, DeviceSettingLambda(this, 5)::invoke)
    viewBinding.etName.addTextChangedListener(TextChangeWatcher(this, 12))
    viewBinding.clHubUnits.onThrottledClick(500L, DeviceSettingLambda(this, 6)::invoke)
    viewBinding.clUpgradeStatus.onThrottledClick(500L, DeviceSettingLambda(this, 7)::invoke)
    viewBinding.swtFullTwoWay.onCheckedChange(DeviceSettingLambda(this, 8)::invoke)
    viewBinding.viewTwoWayArea.onThrottledClick(500L, DeviceSettingLambda(this, 9)::invoke)
  }

  override fun onDestroy() {
    // The shared setup state is cleared before the base class tears down, so a later setup run
    // starts from fresh data.
    sharedSetupViewModel.reset()
    super.onDestroy()
  }

  /**
   * Saves the nickname typed into etName. With an unloaded device, the fallback name reads
   * "null-null" and the update below is skipped.
   */
  override fun onBeforeReload() {
    val txt = viewBinding.etName.text.toString()
    val nickname: String

    // An empty name falls back to "<model>-<MAC characters 8..11>"
    if (txt.isEmpty()) {
      val model = deviceSettingViewModel.device.value?.model
      val mac = deviceSettingViewModel.device.value?.mac?.substring(8, 12)
      nickname = "$model-$mac"
    } else {
      nickname = txt
    }

    // An unchanged name returns early, so no metadata update is sent.
    if (nickname == deviceSettingViewModel.device.value?.name) return

    deviceSettingViewModel.device.value?.let {
      sharedDeviceViewModel.updateMetaInfo(
        UiMetaInfo(
          solsalixNo = it.solsaLixNo,
          uid = it.uid,
          idx = it.idx,
        ).apply {
          name = nickname
          // The current access-point SSID is carried into the update, and it is null when the
          // device has no apClientWifi setting.
          wifiSSID = it.setting.apClientWifi?.ssid
        },
        null,
      )
    }
  }

  override fun onStartHook() {
    // The pan/tilt label is rebound from the repository on every start, so a mode changed on
    // another screen is shown on return.
    bindPtControlMode(deviceSettingViewModel.repository.readPTControlMode())

    // The firmware check runs only for a loaded device, passing its current name, the default
    // reload action and callback kind 7.
    deviceSettingViewModel.device.value?.let { device ->
      checkFirmwareUpgrade(
        device,
        device.name,
        NameReloadAction.DEFAULT,
        DeviceReloadCallback(this, device, 7),
        true,
      )
    }
  }
}
