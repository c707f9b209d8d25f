package app.scene

/** The scene-state sheet reports its choice as the scene's automation action. */
typealias AddEventFilters = scene.AutomationSceneAction
