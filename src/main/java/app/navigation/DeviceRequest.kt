package app.navigation

/**
 * Where a device's settings lead: a settings screen (DeviceNavigator.toNextPage) or a feature
 * switch or page (DeviceNavigator.openFeaturePage). The callers name every constant.
 */
enum class DeviceRequest {
    MotionSetting, LanraRa, MovingObjectDetection, VehicleDetection, NightVision, ColorNightVision,
    AutoNightVision, Siren, Spotlight, PTControl, DraviLix, Storage, Timezone, Firmware, RalvaLix,
    AutoHome, DorleLix, TeldeDex, PowerActivity, PowerUsageLimit, Onvif, Password, NonFallDetection,
    MOTION_DETECTION_DISPLAY_BOX_SWITCH, AUTOHOME_SWITCH, COLLECTION_RPT, DEVICE_FW, DEVICE_DETAIL,
    PERSON_DETECTION, VEHICLE_DETECTION, PRIVACY_ZONE, SOUND_DETECTION, SKIN_TONE_ENABLE, CNV,
    CNV_PERIOD, MODE_NV_STATUS, DEVICE_SIREN, DEVICE_SPOTLIGHT, PT_CONTROL, POINT_TO_GO,
    SDCARD_POWER_SAVING_STATUS, GLOBAL_TIME_ZONE_STATUS, EVENT_HISTORY, ASSOCIATED_DEVICE,
    DEVICE_POWER_LIMIT_STATUS, POWER_LIMIT_WATTAGE, POE_STATUS_INCLUDE_DEVICE_SWITCH,
    ONVIF_BY_NVR, ONVIF_PASSWORD_CUSTOMIZED;

    /**
     * The feature request whose branch of DeviceNavigator.openFeaturePage opens this request's page:
     * the settings rows (DeviceSettingViewModel.navigateTo) name their pages, openFeaturePage branches
     * on the feature requests. Night vision: with AUTO_NIGHT_VISION the hub swaps On and Off, as the
     * colour-night page does.
     */
    val page: DeviceRequest
        get() = when (this) {
            MotionSetting -> MOTION_DETECTION_DISPLAY_BOX_SWITCH
            LanraRa -> SOUND_DETECTION
            MovingObjectDetection -> PERSON_DETECTION
            VehicleDetection -> VEHICLE_DETECTION
            NonFallDetection -> PRIVACY_ZONE
            NightVision -> SKIN_TONE_ENABLE
            AutoNightVision -> CNV
            ColorNightVision -> MODE_NV_STATUS
            Siren -> DEVICE_SIREN
            Spotlight -> DEVICE_SPOTLIGHT
            PTControl -> PT_CONTROL
            DraviLix -> POINT_TO_GO
            Storage -> SDCARD_POWER_SAVING_STATUS
            Timezone -> GLOBAL_TIME_ZONE_STATUS
            Firmware -> DEVICE_FW
            RalvaLix -> COLLECTION_RPT
            AutoHome -> AUTOHOME_SWITCH
            DorleLix -> ASSOCIATED_DEVICE
            TeldeDex -> POE_STATUS_INCLUDE_DEVICE_SWITCH
            PowerActivity -> POWER_LIMIT_WATTAGE
            PowerUsageLimit -> DEVICE_POWER_LIMIT_STATUS
            Onvif -> ONVIF_BY_NVR
            Password -> DEVICE_DETAIL
            else -> this
        }
}
