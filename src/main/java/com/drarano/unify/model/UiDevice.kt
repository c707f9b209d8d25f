/*
 * Holds one device as the screens see it: its identity, network endpoints, firmware state,
 * storage, battery and feature flags, all in one mutable data class. The boolean checks combine
 * these fields, such as the feature list with the battery level, or the firmware flags with the
 * manual update time. String builders turn them into display text or image URLs, and Glide loads
 * that URL into an ImageView. The class holds no logic for keeping its fields consistent, so
 * callers that change several fields together must do so themselves.
 */
package com.drarano.unify.model

import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.drarano.uaprepository.model.DeviceInfo
import com.drarano.uaprepository.model.DeviceType
import com.drarano.uaprepository.utils.containBy
import com.drarano.unify.R
import java.io.Serializable
import java.util.Locale
import java.util.concurrent.TimeUnit
import app.tunnel2.TunnelConnType
import app.media.AppUtils.filterBy

/**
 * As a data class, equals compares every constructor property, including syncLock. Each default
 * syncLock is a new Any, so two separately built instances never compare equal, while copy() keeps
 * the same lock reference. Use isSameTo to match devices.
 */
data class UiDevice(
    val syncLock: Any = Any(),
    var deviceType: DeviceType = DeviceType.OTHER,
    var version: String = "",
    var solsaLixNo: String = "",
    var model: String = "",
    var name: String = "",
    var isOnline: Boolean = false,
    var photo_index: String = "",
    var mac: String = "",
    var deviceToken: String = "",
    var statusList: MutableList<Int> = ArrayList(),
    var settingList: MutableList<Int> = ArrayList(),
    var uid: Int = 0,
    var idx: Int = -1,
    var type: Int = 0,
    var room_type: String = "",
    var gen: Int = -1,
    var displayMac: String = "",
    var isSubItem: Boolean = false,
    var lat: Long = -1,
    var firmwareVersion: String = "",
    var latestFirmwareVersion: String = "",
    var latestAgentVersion: String = "",
    var lastSignInTime: String = "",
    var socketType: String = "",
    var setting: Setting = Setting(),
    var status: Status = Status(),
    var sdState: DeviceInfo.SdStateInfo.SdState = DeviceInfo.SdStateInfo.SdState.Unknow_State,
    var daUrl: String = "",
    var daUrlV6: String = "",
    var ralvaLix: List<RalvaLix>? = null,
    var feature: List<Feature> = emptyList(),
    var presetIcon1: String? = "",
    var presetIcon2: String? = "",
    var presetIcon3: String? = "",
    var presetIcon4: String? = "",
    var streamType: StreamType = StreamType.NONE,
    var timezone: String = "",
    var controlledBy3rdParty: Boolean = false,
    var autoTimezone: Boolean? = null,
    var unitList: List<Unit> = emptyList(),
    var manualFirmwareUpdateTime: Long? = null,
    var pinCode: String = "",
    var fwUpdateStatus: FwUpdateStatus = FwUpdateStatus.None,
    var imageBaseUrl: String = "",
    var promotionInfo: DeviceInfo.PromotionInfo? = null,
    var isCheckingFWUpdate: Boolean = false,
    var outfit: String = "",
    var authKey: String? = "",
    var upnpIp: String? = "",
    var upnpPort: Int = -1,
    var localeIp: String? = "",
    var localePort: Int = -1,
    var site: String? = "",
    var cap: Int = 0,
    var connectType: TunnelConnType? = null,
    var httpsPort: Int = -1,
    var streamPort: Int? = -1,
    var devicePassword: String? = "",
    var cameraVendor: CameraModel = CameraModel.UNKNOWN,
    var agentVersion: String = "",
    var hardwareVersion: String = "",
    var isStreamParse11x: Boolean = false,
    var isStreamParse942: Boolean = false,
    var isStreamParse940L: Boolean = false,
    var fwUpToDate: Boolean = false,
    var fwForce: Boolean = false,
    var localLiveView: String = "",
    var localLiveViewV6: String = "",
    var offlineSSID: String = "",
    var imageTimestamp: String = "",
    var isCamera: Boolean = false,
    var isGateway: Boolean = false,
    var isSensor: Boolean = false,
    var isPlug: Boolean = false,
    var isRouter: Boolean = false,
    var isNas: Boolean = false,
    var isNvr: Boolean = false,
    var isOther: Boolean = false,
    var isSupportMultiScene : Boolean = true,
    var hasFreePlan : Boolean = false,
) {

    // evaluated once, from the model given at construction
    val isOutOfRule: Boolean = model.contains("W245") || model.contains("W320")

    // Inside UiDevice the name Unit refers to this type and not to kotlin.Unit, so unitList holds
    // these records.
    data class Unit(
        val uid: Int = 0,
        val model: String,
        val mac: String
    )

    // Serializable so it can be passed where Java serialization is needed; name and phone satisfy
    // DesignatedContact.
    data class RalvaLix(override val name: String, override val phone: String) : Serializable, DesignatedContact

    // getStreamTypeStatus reads stringResId to label each storage type.
    enum class StreamType(val value: Int, val stringResId: Int) {
        NONE(0, R.string.none),
        SD(1, R.string.sd_card),
        CLOUD(2, R.string.cloud),
        HDD(3, R.string.hdd);
    }

    // Values rise with quality, HIGH_2K being 3 and STANDARD 1.
    enum class StreamQuality(val value: Int, val stringResId: Int) {
        HIGH_2K(3, R.string._2k),
        HIGH(2, R.string.high),
        STANDARD(1, R.string.standard)
    }

    // NONE yields an empty string; the other types start with their resource label, and SD and HDD
    // add the storage status and, when Working, a used-space percentage.
    fun getStreamTypeStatus(getString: (id: Int) -> String): String {
        var status: String = ""
        when (streamType) {
            StreamType.NONE -> {
            }
            StreamType.SD -> {
                status = getString(StreamType.SD.stringResId)
                val statusStr = setting.sdCard?.status?.let { getString(it.stringResId) }
                var usage = ""
                if (setting.sdCard?.status == Setting.StorageStatus.Working) {
                    // working 要顯示百分比
                    val percent =
                        (((setting.sdCard?.total?.toFloat() ?: 0F) - (setting.sdCard?.free?.toFloat()
                            ?: 0F)) / (setting.sdCard?.total?.toFloat() ?: 0F) * 100).toInt()
                    usage = " ${getString(R.string.working)} $percent%"
                }
                status += " Status: $statusStr$usage"
            }
            StreamType.CLOUD -> {
                status = getString(StreamType.CLOUD.stringResId)
            }
            StreamType.HDD -> {
                status = getString(StreamType.HDD.stringResId)
                val statusStr = setting.hardDiskDrive?.status?.let { getString(it.stringResId) }
                var usage = ""
                if (setting.hardDiskDrive?.status == Setting.StorageStatus.Working) {
                    // working 要顯示百分比
                    val percent =
                        (((setting.hardDiskDrive?.volumes?.getOrNull(0)?.total?.toFloat() ?: 0F) - (setting.hardDiskDrive?.volumes?.getOrNull(
                            0
                        )?.free?.toFloat() ?: 0F)) /
                                (setting.hardDiskDrive?.volumes?.getOrNull(0)?.total?.toFloat() ?: 0F) * 100).toInt()
                    usage = " ${getString(R.string.working)} $percent%"
                }
                status += " Status: $statusStr$usage"
            }
        }
        return status
    }

    fun isFWUpgrading(): Boolean {
        // 15 minutes converts to 900000 ms.
        val timeLimit = TimeUnit.MILLISECONDS.convert(15L, TimeUnit.MINUTES)
        // True only while the firmware is not up to date and a manual update began under 15
        // minutes ago: started 10 minutes ago gives true, 16 minutes gives false, and a null start
        // time always gives false.
        return !fwUpToDate && manualFirmwareUpdateTime != null && (System.currentTimeMillis() - (manualFirmwareUpdateTime ?: 0L)) < timeLimit
    }

    // Checks the features argument, not this device's own feature list, after converting the
    // setting code with toFeature.
    fun isFeatureContain(features: List<Feature>, setting: Int): Boolean {
        return features.contains(setting.toFeature())
    }

    fun isInsufficientBattery(): Boolean {
        // Devices with EXTREME_LOW_POWER_CONSUMPTION count as insufficient at 5 or below, others
        // at 10 or below; without a battery status the result is false.
        return status.battery?.let { battery ->
            if (this@UiDevice.feature.contains(Feature.EXTREME_LOW_POWER_CONSUMPTION)) {
                return@let battery.value <= 5
            } else {
                return@let battery.value <= 10
            }
        } ?: false
    }

    // With solsaLixNo "ABC" and uid 3 this gives "ABC.3"; a uid of 0 or below leaves just "ABC".
    val solsalixNoWithUid: String
        get() = buildString {
            append(solsaLixNo)
            uid.takeIf { it > 0 }?.let { append(".$uid") }
        }

    fun isLowBattery(): Boolean {
        // Extreme low power devices never report low here; others do at 20 or below, so a level of
        // 8 is both low and insufficient.
        return status.battery?.let { battery ->
            if (this@UiDevice.feature.contains(Feature.EXTREME_LOW_POWER_CONSUMPTION)) {
                return@let false
            } else {
                return@let battery.value <= 20
            }
        } ?: false
    }

    fun isMotionDetectionV2(): Boolean {
        // The predicate skips null entries before handing each setting code to
        // MotionDetectionV2Check.
        return settingList.containBy { it != null && MotionDetectionV2Check(it) }
    }

    /** The screens' property form of [isFWUpgrading], [isInsufficientBattery] and [isMotionDetectionV2]. */
    val isFWUpgrading: Boolean
        // A property named isX gets the JVM getter isX(), which would clash with the function of
        // the same name, so each getter is renamed.
        @JvmName("getFWUpgradingNow") get() = isFWUpgrading()

    val isInsufficientBattery: Boolean
        @JvmName("getInsufficientBatteryNow") get() = isInsufficientBattery()

    val isMotionDetectionV2: Boolean
        @JvmName("getMotionDetectionV2Now") get() = isMotionDetectionV2()

    fun isMovingObjectDetection(): Boolean {
        // IVA_MODE itself starts with "IVA_", so it counts toward the three distinct IVA_ features
        // required.
        return feature.contains(Feature.IVA_MODE) && feature.filterBy { it.name.startsWith("IVA_") }.distinct().size == 3
    }

    fun isPromotionDevice(): Boolean {
        // With promotionInfo null, the first two comparisons are null != 0 and true, but the last
        // is null == 0 and false, so the result is false.
        return promotionInfo?.level != 0 && promotionInfo?.token != 0 && promotionInfo?.sid == 0
    }

    // Matches the same physical unit by mac, uid and idx, ignoring every other field.
    fun isSameTo(other: UiDevice) =
        mac == other.mac && uid == other.uid && idx == other.idx

    val isSupportCloudRecording: Boolean
        get() = feature.containsAll(listOf(Feature.STORAGE, Feature.CLOUDNVRAGENT, Feature.CLOUDNVRMODEL))
                && feature.contains(Feature.CAMERA_FUNCTION)


    fun bindImageWith(type: DeviceImageType, to: ImageView) {
        // Loads the URL from getImage and shows the placeholder from getImagePlaceHolderBy while
        // it loads.
        Glide.with(to).load(getImage(type)).placeholder(getImagePlaceHolderBy(type))
            .into(to)
    }


    private fun getImagePlaceHolderBy(type: DeviceImageType): Int {
        // The when has no else, so adding a DeviceImageType fails to compile until it gets a
        // branch here; every type currently maps to 0.
        return when (type) {
            DeviceImageType.STATUS_ON,
            DeviceImageType.STATUS_OFF,
            DeviceImageType.STATUS_NORMAL,
            DeviceImageType.STATUS_DISABLE,
            DeviceImageType.DETAIL,
            DeviceImageType.DETAIL_OUTLET,
            DeviceImageType.NORMAL,
            DeviceImageType.SELECTED,
            DeviceImageType.SETUP,
            DeviceImageType.SETUP_LARGE,
            DeviceImageType.EVENT -> 0
        }
    }

    // Each value becomes part of the image file name built in getImage.
    enum class DeviceImageType(val value: String) {
        STATUS_ON("status_on"),
        STATUS_OFF("status_off"),
        STATUS_NORMAL("status_normal"),
        STATUS_DISABLE("status_disable"),
        DETAIL("detail"),
        DETAIL_OUTLET("detail_outlet"),
        NORMAL("normal"),
        SELECTED("selected"),
        SETUP("setup"),
        SETUP_LARGE("setup_large"),
        EVENT("event"),
    }

    fun getImage(imageType: DeviceImageType): String {
        // With base "B/", model "X10", type 1, idx 0, socketType "a" and DETAIL, the result is
        // "B/X10/img_x10_detail_1_a.png"; type 0 drops the index suffix. The model is lowercased
        // with the device's default locale rules.
        val index = if (type != 0) "_${idx + 1}" else ""
        val socket =
            if (socketType.isNotEmpty()) "_$socketType" else ""
        return "$imageBaseUrl${model}/img_${
            model.lowercase(Locale.getDefault())
        }_${imageType.value}${index}$socket.png"
    }

    @DrawableRes
    fun getNormalIconByOutfit(): Int {
        // An empty or unlisted outfit falls to the default icon.
        return when (outfit) {
            "outfit_bullet" -> R.drawable.ic_outfit_bullet
            "outfit_alien" -> R.drawable.ic_outfit_alien
            "outfit_sopher" -> R.drawable.ic_outfit_sopher
            "outfit_cube" -> R.drawable.ic_outfit_cube
            "outfit_dome" -> R.drawable.ic_outfit_dome
            "outfit_lollipop" -> R.drawable.ic_outfit_lollipop
            "outfit_telescope" -> R.drawable.ic_outfit_telescope
            "outfit_powderbox" -> R.drawable.ic_outfit_powderbox
            else -> R.drawable.ic_outfit_default
        }
    }

    /** [getNormalIconByOutfit] in the property form the device settings screen reads. */
    val normalIconByOutfit: Int
        @JvmName("normalIconByOutfitNow") get() = getNormalIconByOutfit()

    @DrawableRes
    fun getSelectedIconByOutfit(): Int {
        // Uses the same outfit keys as getNormalIconByOutfit with the _on drawables, so a new
        // outfit needs an entry in both.
        return when (outfit) {
            "outfit_bullet" -> R.drawable.ic_outfit_bullet_on
            "outfit_alien" -> R.drawable.ic_outfit_alien_on
            "outfit_sopher" -> R.drawable.ic_outfit_sopher_on
            "outfit_cube" -> R.drawable.ic_outfit_cube_on
            "outfit_dome" -> R.drawable.ic_outfit_dome_on
            "outfit_lollipop" -> R.drawable.ic_outfit_lollipop_on
            "outfit_telescope" -> R.drawable.ic_outfit_telescope_on
            "outfit_powderbox" -> R.drawable.ic_outfit_powderbox_on
            else -> R.drawable.ic_outfit_default_on
        }
    }


}

/** Marks the device as controlled by a third-party service, as its third-party event reports. */
fun UiDevice.updateControlledBy3rdParty() {
    // Only ever sets the flag to true; nothing here clears it.
    controlledBy3rdParty = true
}
