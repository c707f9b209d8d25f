package app.scene

/**
 * What the scene-setting screen sets, from its "sceneType" argument: a device's action (1) or an
 * automation's (2). SetSceneViewModel.mode holds the value; only the device mode can save.
 */
object SceneMode {
    const val DEVICE = 1
    const val AUTOMATION = 2
}
