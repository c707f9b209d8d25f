package com.drarano.unify.model

import androidx.annotation.StringRes

/**
 * Every property has a default, so Setting() yields an instance with all values unset. equals
 * below compares each property, and null counts as its own value.
 */
data class Setting(
    var plug: Plug? = null,
    var apClientWifi: ApClientWifi? = null,
    var cameraEnable: Boolean? = null,
    var motionMask: Motion? = null,
    var nightVision: NightVision? = null,
    var mic: Mic? = null,
    var alarm: Alarm? = null,
    var sdCard: SDCard? = null,
    var hardDiskDrive: HardDiskDrive? = null,
    var speaker: Speaker? = null,
    var ptzPreset: PtzPreset? = null,
    var ptzRange: PtzRange? = null,
    var panorama: Panorama? = null,
    var ptz: Ptz? = null,
    var antiFlicker: AntiFlicker? = null,
    var statusLed: StatusLed? = null,
    var lanraRa: LanraRa? = null,
    var temperature: Temperature? = null,
    var fishEye: FishEye? = null,
    var mountType: MountType? = null,
    var rotate: Rotate? = null,
    var timezone: Timezone? = null,
    var autoHome: Setting.AutoHome? = null,
    var colorNightVision: ColorNightVision? = null,
    var spotlight: Spotlight? = null,
    var ivaMotionZone: List<Setting.IvaMotionZone>? = null,
    var ivaVirtualBorder: List<Setting.IvaVirtualBorder>? = null,
    var ivaElectricFence: List<Setting.IvaElectricFence>? = null,
    var bravoBex: Setting.BravoBex? = null,
    var zalreTec: List<ZalreTec>? = null,
    private var isAutoTrackingEnable: Boolean? = null,
    var videoProfiles: List<Setting.VideoProfile>? = null,
    private var isPanoramaScanning: Boolean = false,
    var autoFirmwareUpdateRemind: Int? = null,
    var autoFirmwareUpdateTime: String? = null,
    var autoFirmwareUpdateEnable: Boolean? = null,
    var powerUsageLimit: Setting.PowerUsageLimit? = null,
    var streamQuality: UiDevice.StreamQuality? = null,
    var ContinueRecording: Setting.ContinueRecordingType? = null,
    private var isCheckingAround: Boolean? = null,
    private var isOnvifEnable: Boolean? = null,
    var skeletonLiveEnable: Boolean? = null,
    var skeletonRecordEnable: Boolean? = null,
    var healthThreshold: Setting.HealthThreshold? = null,
    var ivaQuavoLix: List<Setting.IvaQuavoLix>? = null
) {

    // Data classes give value equality, which the Setting comparison relies on for these nested
    // settings.
    data class Mic(val switch: Boolean)
    data class Speaker(val volume: Int)
    data class AutoHome(val enable: Boolean)

    // The value codes equal the declaration order here, but reordering entries changes ordinal and
    // not value.
    enum class ContinueRecordingType(val value: Int, @StringRes val stringResId: Int) {
        Event(0, 2131756273),
        ContinueRecording(1, 2131755778)
    }

    // Replaces the generated data class equals, while hashCode stays generated from all
    // constructor properties. Every property, private ones included, must be compared here, or
    // equal objects could hash differently. A new property needs its own line.
    override fun equals(other: Any?): Boolean =
        if (this === other) {
            true
        } else if (other is Setting) {
            // The && chain stops comparing once any field differs.
            var equals = this.plug == other.plug
            equals = equals && this.apClientWifi == other.apClientWifi
            equals = equals && this.cameraEnable == other.cameraEnable
            equals = equals && this.motionMask == other.motionMask
            equals = equals && this.nightVision == other.nightVision
            equals = equals && this.mic == other.mic
            equals = equals && this.alarm == other.alarm
            equals = equals && this.sdCard == other.sdCard
            equals = equals && this.hardDiskDrive == other.hardDiskDrive
            equals = equals && this.speaker == other.speaker
            equals = equals && this.ptzPreset == other.ptzPreset
            equals = equals && this.ptzRange == other.ptzRange
            equals = equals && this.panorama == other.panorama
            equals = equals && this.ptz == other.ptz
            equals = equals && this.antiFlicker == other.antiFlicker
            equals = equals && this.statusLed == other.statusLed
            equals = equals && this.lanraRa == other.lanraRa
            equals = equals && this.temperature == other.temperature
            equals = equals && this.fishEye == other.fishEye
            equals = equals && this.mountType == other.mountType
            equals = equals && this.rotate == other.rotate
            equals = equals && this.timezone == other.timezone
            equals = equals && this.autoHome == other.autoHome
            equals = equals && this.colorNightVision == other.colorNightVision
            equals = equals && this.spotlight == other.spotlight
            // List equality is element-wise and depends on order. The same zones in a different
            // order compare unequal.
            equals = equals && this.ivaMotionZone == other.ivaMotionZone
            equals = equals && this.ivaVirtualBorder == other.ivaVirtualBorder
            equals = equals && this.ivaElectricFence == other.ivaElectricFence
            equals = equals && this.bravoBex == other.bravoBex
            equals = equals && this.zalreTec == other.zalreTec
            equals = equals && this.isAutoTrackingEnable == other.isAutoTrackingEnable
            equals = equals && this.videoProfiles == other.videoProfiles
            // Non-null with default false, so an unset value and false compare equal.
            equals = equals && this.isPanoramaScanning == other.isPanoramaScanning
            equals = equals && this.autoFirmwareUpdateRemind == other.autoFirmwareUpdateRemind
            equals = equals && this.autoFirmwareUpdateTime == other.autoFirmwareUpdateTime
            equals = equals && this.autoFirmwareUpdateEnable == other.autoFirmwareUpdateEnable
            equals = equals && this.powerUsageLimit == other.powerUsageLimit
            equals = equals && this.streamQuality == other.streamQuality
            equals = equals && this.ContinueRecording == other.ContinueRecording
            equals = equals && this.isCheckingAround == other.isCheckingAround
            equals = equals && this.isOnvifEnable == other.isOnvifEnable
            equals = equals && this.skeletonLiveEnable == other.skeletonLiveEnable
            equals = equals && this.skeletonRecordEnable == other.skeletonRecordEnable
            equals = equals && this.healthThreshold == other.healthThreshold
            equals = equals && this.ivaQuavoLix == other.ivaQuavoLix
            equals
        } else {
            false
        }
}
