package app.automation2

import android.app.Dialog

/**
 * The activity that shows dialog conditions, one at a time. showDialog, showPopup,
 * showDialogCondition and addCondition are the names fragments use for showCondition.
 */
interface DialogHost {
    fun showCondition(condition: Condition2)
    fun showLoadingDialog(): Dialog?

    fun showDialog(condition: Condition2) = showCondition(condition)
    fun showPopup(condition: Condition2) = showCondition(condition)
    fun showDialogCondition(condition: Condition2) = showCondition(condition)
    fun addCondition(condition: Condition2) = showCondition(condition)
}

/** The name fragments hold the DialogHost by. */
typealias DialogHost2 = DialogHost
