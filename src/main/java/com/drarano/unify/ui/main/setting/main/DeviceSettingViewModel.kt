package com.drarano.unify.ui.main.setting.main

import androidx.lifecycle.MutableLiveData
import com.drarano.uaprepository.Repository
import com.drarano.unify.model.Feature
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.base.BaseViewModel
import app.device.ui.ZoneFeatureFilter
import app.navigation.DeviceRequest
import app.media.AppUtils.filterBy

class DeviceSettingViewModel(
    private val openApi: Repository,
    private val navigator: (UiDevice, DeviceRequest) -> Unit,
    val settingsStore: () -> Unit,
) : BaseViewModel() {

    val device = MutableLiveData<UiDevice>()

    val featureList: List<Feature> get() = device.value?.feature.orEmpty()

    /**
     * With setting type 62 listed, only the motion mode's supported modes count and the feature
     * list is never read.
     */
    fun supportsMultiZone(): Boolean {
        // Setting type 62: the device reports its IVA modes in the V2 format
        if (device.value?.settingList?.contains(62) == true) {
            val smdSettingTypes = device.value
                ?.setting
                ?.zalreTec
                ?.find { it.value == Setting.ZalreTec.Mode.MOTION }
                ?.supMode
            val motionModeFeatures =
                smdSettingTypes.filterBy { ZoneFeatureFilter.settingFilter(it) }
            return motionModeFeatures.size > 1
        }
        // With no device or no feature list this is false, not an error.
        val value = device.value ?: return false
        val features = value.feature ?: return false
        // Example: features [MOTION_ZONE, ELECTRIC_FENCE] give 2 zone features, so true; one zone
        // feature alone gives false.
        val zoneFeatures = features.filter {
            it == Feature.MOTION_ZONE
                    || it == Feature.ELECTRIC_FENCE
                    || it == Feature.VIRTUAL_BORDER
        }
        return zoneFeatures.size > 1
    }

    val isCameraEnabled: Boolean
        get() = device.value?.setting?.cameraEnable == false

    fun navigateTo(to: DeviceRequest) {
        // With no device loaded yet, nothing is sent to the navigator.
        device.value?.let { device ->
            navigator.invoke(device, to)
        }
    }

    /** The repository the settings screen and its handlers read and save through. */
    val repository: Repository get() = openApi

    /** The features the handlers check a row's support against: the device's feature list. */
    fun supportedFeatures(): List<Feature> = featureList

    /** The handlers' form of [isCameraEnabled]. */
    @JvmName("isCameraEnabledNow")
    fun isCameraEnabled(): Boolean = isCameraEnabled

    /** A request of this view model is still running (its loading flag is set). */
    fun isRunning(): Boolean = isLoading.value == true
}
