package app.dashboard

import com.drarano.uaprepository.model.DeviceInfo
import com.drarano.uaprepository.model.DeviceType
import com.drarano.unify.model.Feature
import com.drarano.unify.model.Setting
import com.drarano.unify.model.Status
import com.drarano.unify.model.UiDevice

/**
 * isUpdating, isPlaying, timer, notifyResolutionChanged and hideSwitcher are mutable but still part of equals
 * and hashCode, so changing them changes equality.
 */
data class DashboardInfo(
    val deviceType: DeviceType,
    val mac: String,
    val solsalixNo: String = "",
    val uid: Int,
    val idx: Int,
    val type: Int = -1,
    val deviceName: String = "",
    val status: Status = Status(),
    val setting: Setting = Setting(),
    val streamType: UiDevice.StreamType = UiDevice.StreamType.NONE,
    val sdState: DeviceInfo.SdStateInfo.SdState = DeviceInfo.SdStateInfo.SdState.Unknow_State,
    val addDeviceRatio: Float = 1f,
    val isOnline: Boolean = false,
    val controlledBy3rdParty: Boolean = false,
    val isOnvif: Boolean = false,
    val isPrivacyMode: Boolean = false,
    val socketType: String,
    var isUpdating: Boolean = false,
    val gen: Int = 2,
    val model: String = "",
    val feature: List<Feature> = emptyList(),

    var isPlaying: Boolean = false,
    var timer: Long? = null,
    var notifyResolutionChanged: Boolean = false,

    val dashboardState: ColumnLayout = ColumnLayout.ONE_COLUMN,
    val viewType: DashboardViewType = DashboardViewType.ITEM,
    var hideSwitcher: Boolean = false
) {
    /** The device name under the name the dashboard cards read. */
    val name: String get() = deviceName
    /** Whether the camera title's column switcher is hidden; the camera tutorial, which points at it, needs it shown. */
    val hidden: Boolean get() = hideSwitcher


    /**
     * A missing battery reading counts as not low. The threshold is 5 with
     * EXTREME_LOW_POWER_CONSUMPTION and 10 otherwise; for example, 8 is low only without that
     * feature.
     */
    val isBatteryLow: Boolean get() {
        return status.battery?.let {
            if (feature.contains(Feature.EXTREME_LOW_POWER_CONSUMPTION)) {
                it.value <= 5
            } else {
                it.value <= 10
            }
        } == true
    }

    /**
     * This is never true with EXTREME_LOW_POWER_CONSUMPTION or without a reading. Otherwise any
     * value of 20 or below warns, including low ones.
     */
    val isBatteryWarning: Boolean get() {
        return status.battery?.let {
            if (!feature.contains(Feature.EXTREME_LOW_POWER_CONSUMPTION)) {
                it.value <= 20
            } else {
                false
            }
        } == true
    }
}

enum class DashboardViewType {
    TITLE,
    ITEM
}
