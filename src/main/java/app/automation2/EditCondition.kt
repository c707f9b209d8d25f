package app.automation2

/**
 * The edit icon is the default, with the trash icon when pressed.
 */
data class EditCondition(
    val iconIdNormal: Int = R.drawable.uaptheme_edit,
    val iconIdPressed: Int = R.drawable.uaptheme_trash,
    val listener: DeviceLambdaA
)
