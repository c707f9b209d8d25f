/*
 * Matches exactly three features: VIRTUAL_BORDER, ELECTRIC_FENCE and MOTION_ZONE.
 * DeviceSettingsObserver uses it when counting an IVA_MODE device's features.
 */
package app.motiondetection.multizone

import com.drarano.unify.model.Feature

object MotionZonePredicate : (Feature) -> Boolean {
    override fun invoke(feature: Feature): Boolean {
        return feature == Feature.VIRTUAL_BORDER ||
                feature == Feature.ELECTRIC_FENCE ||
                feature == Feature.MOTION_ZONE
    }
}
