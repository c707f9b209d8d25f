/*
 * Predicate over Feature values, where an integer code picks the feature to test. The companion
 * holds one shared instance for each code from 0 to 9, for use as filter arguments.
 */
package app.device.storage

import com.drarano.unify.model.Feature

class FeatureCheck(val featureType: Int) : (Feature) -> Boolean {

    override fun invoke(feature: Feature): Boolean = when (featureType) {
        // Code 0 is the only code that matches two features, accepting either cloud one.
        0 -> feature == Feature.CLOUDNVRAGENT || feature == Feature.CLOUDNVRMODEL
        1 -> feature == Feature.SD_CARD_ACCESS
        2 -> feature == Feature.USB_STORAGE_ACCESS
        3 -> feature == Feature.CONTINUE_RECORDING
        4 -> feature == Feature.SKELETON_DETECTION
        5 -> feature == Feature.RECORDING_PROFILE
        6 -> feature == Feature.CONTINUE_RECORDING
        7 -> feature == Feature.RECORDING_PROFILE
        // Codes 3, 6 and 8 all test CONTINUE_RECORDING, while 5, 7, 9 and any other unlisted code
        // fall through to RECORDING_PROFILE.
        8 -> feature == Feature.CONTINUE_RECORDING
        else -> feature == Feature.RECORDING_PROFILE
    }

    companion object {
        val CLOUD_FEATURE = FeatureCheck(0)
        val SD_CARD_FEATURE = FeatureCheck(1)
        val USB_FEATURE = FeatureCheck(2)
        val CONTINUE_FEATURE = FeatureCheck(3)
        val SKELETON_FEATURE = FeatureCheck(4)
        val PROFILE_FEATURE = FeatureCheck(5)
        val CONTINUE_FEATURE_2 = FeatureCheck(6)
        val PROFILE_FEATURE_2 = FeatureCheck(7)
        val CONTINUE_FEATURE_3 = FeatureCheck(8)
        val PROFILE_FEATURE_3 = FeatureCheck(9)
    }
}
