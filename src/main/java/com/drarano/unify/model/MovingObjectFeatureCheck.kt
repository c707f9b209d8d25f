/*
 * A function-typed object that returns true for virtual border, electric fence and motion zone
 * only.
 */
package com.drarano.unify.model

internal object MovingObjectFeatureCheck : (Feature) -> Boolean {
    override fun invoke(feature: Feature): Boolean =
        (feature == Feature.VIRTUAL_BORDER
                || feature == Feature.ELECTRIC_FENCE
                || feature == Feature.MOTION_ZONE)
}
