package app.ui.addscene

/** The placeholder text of an empty add-scene section (kind 4); textRes is the string shown. */
data class EmptyItem(val textRes: Int) : SceneListItem() {
    override val viewType: Int get() = 4
}
