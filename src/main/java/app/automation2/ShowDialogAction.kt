/*
 * Shows a one-button dialog on the activity, and the caller's callback is wrapped in a ClickAction
 * on the OK button. When branch is 0 it shows a group-removal confirmation with action code 15.
 * Any other branch shows a storage-permission notice with action code 16 and a centred image.
 */
package app.automation2

import app.action.ClickAction
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity

// Dialog actions; branch selects which dialog is shown
class ShowDialogAction(val activity: MainActivity, val callback: Function0<Unit>, val branch: Int) : Function0<Unit> {
    override fun invoke() {
        if (branch == 0) {
            val title = activity.getString(R.string.removeGroupConfirmation)
            val message = activity.getString(R.string.afterRemovingThisGroupEverythingSet)
            val okText = activity.getString(R.string.pop_btn_ok)
            val clickAction = ClickAction(15, callback)
            val button = PositiveButton(clickAction, okText)
            activity.showDialog(DialogCondition(title, message, button))
        } else {
            // 0 and 8 are the landscape orientations
            val landscape = if (activity.requestedOrientation != 0 && activity.requestedOrientation != 8) 0 else 1
            val title = activity.getString(R.string.titleStoragePermitted)
            val message = activity.getString(R.string.bodyStoragePermitted)
            // A flag of 0 picks the portrait image. For example, requested orientation 1 gives
            // flag 0 and the portrait drawable.
            val imageRes = if (landscape == 0) R.drawable.img_storage_permission_portrait_en else R.drawable.img_storage_permission_landscape_en
            val okText = activity.getString(R.string.pop_btn_ok)
            val clickAction = ClickAction(16, callback)
            val button = PositiveButton(clickAction, okText)
            val imageId: Int? = imageRes
            activity.showDialog(DialogCondition(title, message, button, centerImageResId = imageId))
        }
    }
}
