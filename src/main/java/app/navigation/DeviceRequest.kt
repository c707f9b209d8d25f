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
    ONVIF_BY_NVR, ONVIF_PASSWORD_CUSTOMIZED,
}
