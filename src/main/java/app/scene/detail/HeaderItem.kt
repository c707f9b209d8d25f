package app.scene.detail

/** A section header of the scene detail list (kind 2); titleRes is the string shown. */
data class HeaderItem(val titleRes: Int) : SceneDetailItem() {
    override val viewType: Int get() = 2
}
