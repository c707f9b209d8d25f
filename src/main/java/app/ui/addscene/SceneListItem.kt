package app.ui.addscene

/**
 * A row of the add-scene list. viewType picks the row's layout; kind is the name the list adapter
 * reads it by.
 */
abstract class SceneListItem {
    abstract val viewType: Int
    val kind: Int get() = viewType
}
