package app.navigation

import app.device.ui.ZoneFeatureFilter
import app.device2.SettingType
import com.drarano.unify.model.Feature

/**
 * The zone detection kinds DeviceNavigator routes the person and vehicle requests by: motion zone,
 * virtual border and electric fence, as IVA sub-modes (setting types) of a motion-detection-V2
 * device or as features of an older one (ZoneFeatureFilter's two kinds).
 */
object FeatureFilter {
    val motionSupModes: (SettingType) -> Boolean = { ZoneFeatureFilter.settingFilter.invoke(it) }
    val vehicleSupModes: (SettingType) -> Boolean = { ZoneFeatureFilter.settingFilter.invoke(it) }
    val motionFeatures: (Feature) -> Boolean = ZoneFeatureFilter.CHECK
}
