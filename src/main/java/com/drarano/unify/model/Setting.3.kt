package com.drarano.unify.model

/**
 * equals, hashCode and copy cover every constructor property. Since all are var, changing one
 * while the object is a key in a hash-based collection changes its hash. Only isPanoramaScanning
 * is non-null.
 */
data class Setting(
    var plug: Plug?,
    var apClientWifi: ApClientWifi?,
    var cameraEnable: Boolean?,
    var motionMask: Motion?,
    var nightVision: NightVision?,
    var mic: Mic?,
    var alarm: Alarm?,
    var sdCard: SDCard?,
    var hardDiskDrive: HardDiskDrive?,
    var speaker: Speaker?,
    var ptzPreset: PtzPreset?,
    var ptzRange: PtzRange?,
    var panorama: Panorama?,
    var ptz: Ptz?,
    var antiFlicker: AntiFlicker?,
    var statusLed: StatusLed?,
    var lanraRa: LanraRa?,
    var temperature: Temperature?,
    var fishEye: FishEye?,
    var mountType: MountType?,
    var rotate: Rotate?,
    var timezone: Timezone?,
    var autoHome: AutoHome?,
    var colorNightVision: ColorNightVision?,
    var spotlight: Spotlight?,
    var ivaMotionZone: List<IvaMotionZone>?,
    var ivaVirtualBorder: List<IvaVirtualBorder>?,
    var ivaElectricFence: List<IvaElectricFence>?,
    var bravoBex: BravoBex?,
    var zalreTec: List<ZalreTec>?,
    var isAutoTrackingEnable: Boolean?,
    var videoProfiles: List<VideoProfile>?,
    var isPanoramaScanning: Boolean,
    var autoFirmwareUpdateRemind: Int?,
    var autoFirmwareUpdateTime: String?,
    var autoFirmwareUpdateEnable: Boolean?,
    var powerUsageLimit: PowerUsageLimit?,
    var streamQuality: UiDevice.StreamQuality?,
    var ContinueRecording: ContinueRecordingType?,
    var isCheckingAround: Boolean?,
    var isOnvifEnable: Boolean?,
    var skeletonLiveEnable: Boolean?,
    var skeletonRecordEnable: Boolean?,
    var healthThreshold: HealthThreshold?,
    var ivaQuavoLix: List<IvaQuavoLix>?
) {
    data class Mic(val switch: Boolean)

    data class Speaker(val volume: Int)

    data class AutoHome(val enable: Boolean)

    // Prints only the basic device settings, one per line.
    override fun toString(): String {
        /**
         * Panorama, every field declared after ptz, and isPanoramaScanning never appear in this
         * text. Equality still compares them, so two settings that print the same can be unequal.
         */
        return "Setting(\nplug=$plug\n apClientWifi=$apClientWifi\n cameraEnable=$cameraEnable" +
            "\n motionMask=$motionMask\n nightVision=$nightVision\n mic=$mic\n alarm=$alarm" +
            "\n sdCard=$sdCard\n hardDiskDrive=$hardDiskDrive\n speaker=$speaker" +
            "\n ptzPreset=$ptzPreset\n ptzRange=$ptzRange\n ptz=$ptz)"
    }

    // The values are stored as given. Nothing here checks that limit lies between min and max.
    data class PowerUsageLimit(
        val enable: Boolean,
        val limit: Int,
        val max: Int,
        val min: Int
    )
}
