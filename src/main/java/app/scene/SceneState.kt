package app.scene

/** A scene row of a list, known by its name. */
data class SceneState(val name: String)
