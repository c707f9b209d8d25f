/*
 * Predicates that pick out zone-related entries. Kind 0 accepts a Feature equal to VIRTUAL_BORDER,
 * ELECTRIC_FENCE or MOTION_ZONE, and any other kind accepts the matching three SettingType values.
 * The argument is cast to the kind's type first, so an argument of another type throws a
 * ClassCastException.
 */
package app.device.ui

import app.device2.SettingType
import com.drarano.unify.model.Feature
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Lambda

class ZoneFeatureFilter(arity: Int, private val kind: Int) : Function1<Any?, Boolean>, Lambda<Boolean>(arity) {
    override fun invoke(p1: Any?): Boolean {
        when (kind) {
            0 -> {
                p1 as Feature
                return p1 == Feature.VIRTUAL_BORDER || p1 == Feature.ELECTRIC_FENCE || p1 == Feature.MOTION_ZONE
            }
            else -> {
                p1 as SettingType
                return p1 == SettingType.setting_motion_zone || p1 == SettingType.setting_virtual_border || p1 == SettingType.setting_electric_fence
            }
        }
    }

    companion object {
        val featureFilter = ZoneFeatureFilter(1, 0)
        val settingFilter = ZoneFeatureFilter(1, 1)
        /** The feature filter under the name the device settings screen reads. */
        val CHECK: (Feature) -> Boolean = { featureFilter.invoke(it) }
    }

}
