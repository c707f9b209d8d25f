package promo

import android.app.Dialog
import android.view.View
import app.automation2.PromotionDialogCondition

/** The close icon of a promotion dialog: its cancel action runs, then the dialog goes. */
class PromotionCloseClick(val dialog: Dialog, val kind: Int, val condition: PromotionDialogCondition) : (View) -> Unit {
    override fun invoke(view: View) {
        condition.cancelButton?.action?.invoke()
        dialog.dismiss()
    }
}
