package com.drarano.unify.model

/**
 * Every field except isPanoramaScanning is nullable and defaults to null, so Setting() builds with
 * nothing set. isPanoramaScanning defaults to false. As a data class with var fields, equals and
 * hashCode read the current values, so changing a field changes the hash of an instance already
 * stored in a hash-based collection.
 */
data class Setting(
    var plug: Plug?                   = null,
    var apClientWifi: ApClientWifi?   = null,
    var cameraEnable: Boolean?        = null,
    var motionMask: Motion?           = null,
    var nightVision: NightVision?     = null,
    var mic: Mic?                     = null,
    var alarm: Alarm?                 = null,
    var sdCard: SDCard?               = null,
    var hardDiskDrive: HardDiskDrive? = null,
    var speaker: Speaker?             = null,
    var ptzPreset: PtzPreset?         = null,
    var ptzRange: PtzRange?           = null,
    var panorama: Panorama?           = null,
    var ptz: Ptz?                     = null,
    var antiFlicker: AntiFlicker?     = null,
    var statusLed: StatusLed?         = null,
    var lanraRa: LanraRa? = null,
    var temperature: Temperature?     = null,
    var fishEye: FishEye?             = null,
    var mountType: MountType?         = null,
    var rotate: Rotate?               = null,
    var timezone: Timezone?           = null,
    var autoHome: AutoHome?           = null,
    var colorNightVision: ColorNightVision? = null,
    var spotlight: Spotlight?         = null,
    var ivaMotionZone: List<IvaMotionZone>?           = null,
    var ivaVirtualBorder: List<IvaVirtualBorder>?     = null,
    var ivaElectricFence: List<IvaElectricFence>?     = null,
    var bravoBex: BravoBex ?            = null,
    var zalreTec: List<ZalreTec>?            = null,
    var isAutoTrackingEnable: Boolean?                = null,
    var videoProfiles: List<VideoProfile>?            = null,
    var isPanoramaScanning: Boolean                   = false,
    var autoFirmwareUpdateRemind: Int?                = null,
    var autoFirmwareUpdateTime: String?               = null,
    var autoFirmwareUpdateEnable: Boolean?            = null,
    var powerUsageLimit: PowerUsageLimit?             = null,
    var streamQuality: UiDevice.StreamQuality?        = null,
    var ContinueRecording: ContinueRecordingType?     = null,
    var isCheckingAround: Boolean?                    = null,
    var isOnvifEnable: Boolean?                       = null,
    var skeletonLiveEnable: Boolean?                  = null,
    var skeletonRecordEnable: Boolean?                = null,
    var healthThreshold: HealthThreshold?             = null,
    var ivaQuavoLix: List<IvaQuavoLix>?         = null,
) {
    data class AutoHome(
        val enable: Boolean
    )

    data class Mic(
        val switch: Boolean
    )

    data class Speaker(
        val volume: Int
    )

    // Each constant pairs an Int code with an Android string resource id for its label.
    enum class ContinueRecordingType(val value: Int, val stringResId: Int) {
        /**
         * Codes are 0 for Event and 1 for ContinueRecording.
         */
        Event(0, R.string.event_based),
        ContinueRecording(1, R.string.continuous_recording)
    }
}
