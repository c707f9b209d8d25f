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

/**
 * The automation summary's check on a device's feature list: an economic camera's event
 * thresholds can't be edited. Takes any list element, as the summary's untyped feature query gives.
 */
object EditBlockPredicate : (Any?) -> Boolean {
    override fun invoke(feature: Any?): Boolean = feature is Feature && EconomicCameraPredicate(feature)
}
