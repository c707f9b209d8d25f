package app.device.query

import com.drarano.unify.model.Feature

/**
 * Fits any (Feature) -> Boolean filter and matches exactly one feature.
 */
object EconomicCameraPredicate : (Feature) -> Boolean {
    override fun invoke(feature: Feature): Boolean {
        return feature == Feature.ECONOMIC_CAMERA
    }
}
