package callbacks

import com.drarano.unify.model.Feature

/**
 * The branch of DeviceUtils.loadDeviceFeatures for each Feature, by ordinal; 0 for features that
 * load no setting there.
 */
object FeatureWhenMappings {
    @JvmField
    val featureSwitch = IntArray(Feature.values().size).also {
        it[Feature.MOTION_DETECTION.ordinal] = 1
        it[Feature.SOUND_DETECTION.ordinal] = 2
        it[Feature.THERMAL_DETECTION.ordinal] = 3
        it[Feature.NIGHT_VISION.ordinal] = 4
        it[Feature.WIFI_24G.ordinal] = 5
        it[Feature.FISHEYE.ordinal] = 6
        it[Feature.SD_CARD_ACCESS.ordinal] = 7
        it[Feature.ROTATE_IMAGE.ordinal] = 8
        it[Feature.STATUS_LED.ordinal] = 9
        it[Feature.PRIVACY.ordinal] = 10
        it[Feature.SCHEDULE.ordinal] = 11
        it[Feature.TWOWAY_AUDIO.ordinal] = 12
    }
}
