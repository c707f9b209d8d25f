package app.ui.addscene

/** A section title of the add-scene list (kind 1); titleRes is the string shown. */
data class TitleItem(val titleRes: Int) : SceneListItem() {
    override val viewType: Int get() = 1
}
