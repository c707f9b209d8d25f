package app.scene.detail

/**
 * A row of the scene detail list. viewType picks the row's layout; kind is the name the list
 * adapter reads it by. Rows are told apart by itemId, which is the row itself unless a subclass
 * gives a narrower one.
 */
abstract class SceneDetailItem {
    abstract val viewType: Int
    val kind: Int get() = viewType
    open fun itemId(): Any = this
}
