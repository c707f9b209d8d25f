package app.scene.detail

/**
 * The placeholder row of an empty section of the scene detail (a scene without devices or without
 * automations): row type 5, whose layout holds the text. All placeholders are equal.
 */
class FunctionFilter : SceneDetailItem() {
    override val viewType: Int get() = 5

    override fun equals(other: Any?): Boolean = other is FunctionFilter

    override fun hashCode(): Int = viewType
}
