package app.automation2

/**
 * name is private and read only through getTitle; the subtitle is the scene id.
 */
data class Pure(
    val sceneId: String,
    private val name: String
) : LabelProvider() {
    override fun getTitle(): String = name

    override fun getSubtitle(): String = sceneId
}

/** The name the automation screens give the plain scene label. */
typealias PureScene = Pure
