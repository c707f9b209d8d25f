package app.automation2

import com.drarano.unify.R

/** The input dialog's text listener: it gets the whole text after each change (watcher.InputTextWatcher). */
typealias DeviceLambdaA = (String) -> Unit

/**
 * The edit icon is the default, with the trash icon when pressed.
 */
data class EditCondition(
    val iconIdNormal: Int = R.drawable.uaptheme_edit,
    val iconIdPressed: Int = R.drawable.uaptheme_trash,
    val listener: DeviceLambdaA
)

/** An input field with the default icons whose text goes to listener, as the recovery Wi-Fi page builds it. */
fun TextInput(listener: DeviceLambdaA) = EditCondition(listener = listener)
