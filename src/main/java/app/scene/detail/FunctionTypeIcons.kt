package app.scene.detail

import app.media.AppUtils

/**
 * The icon of a scene device's function. Function types are setting codes (16 plug, 19 siren, 513
 * privacy mode ...), so the icon is the one the automation screens show for that setting.
 */
object FunctionTypeIcons {
    fun iconRes(functionType: Int): Int = AppUtils.getSettingIconRes(functionType)
    fun getFunctionIconRes(functionType: Int): Int = iconRes(functionType)
}

/** The scene editor's name for the same icons. */
typealias SceneDetailIcons = FunctionTypeIcons
