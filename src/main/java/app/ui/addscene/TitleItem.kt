package app.ui.addscene

/** A section title of the add-scene list (kind 1); titleRes is the string shown. */
data class TitleItem(val titleRes: Int) : SceneListItem() {
    override val viewType: Int get() = 1

    /** What tells two section titles apart in the list diff (DiffCallback kind 27). */
    val headerType: Int get() = titleRes
}
