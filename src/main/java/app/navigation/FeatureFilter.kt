package app.navigation

import app.device2.SettingType
import com.drarano.unify.model.Feature

/**
 * True only for motion zone, virtual border and electric fence settings.
 */
internal val filterSettingType = { it: SettingType ->
    it == SettingType.setting_motion_zone ||
            it == SettingType.setting_virtual_border ||
            it == SettingType.setting_electric_fence
}

/**
 * The same three-way selection over Feature values.
 */
internal val filterFeature = { it: Feature ->
    it == Feature.MOTION_ZONE ||
            it == Feature.VIRTUAL_BORDER ||
            it == Feature.ELECTRIC_FENCE
}

internal val filterZoneSettingType = { it: SettingType ->
    it == SettingType.setting_motion_zone ||
            it == SettingType.setting_virtual_border ||
            it == SettingType.setting_electric_fence
}
