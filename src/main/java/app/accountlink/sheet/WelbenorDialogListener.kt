/*
 * Shows a one-button information dialog over the account link sheet for kind 0, and dismisses the
 * sheet for any other kind.
 */
package app.accountlink.sheet

import com.drarano.unify.ui.activity.MainActivity

import app.automation2.DialogCondition
import app.automation2.PositiveButton

class WelbenorDialogListener(
  private val fragment: AccountLinkSheet,
  private val kind: Int
) : Function0<Unit> {

  override fun invoke() {
    when (kind) {
      0 -> {
        val sheet = fragment
        val controller = sheet.dialogController
        val title = sheet.getString(2131757347)
        val message = sheet.getString(2131757346)
        val okText = sheet.getString(2131757169 /* R.string.pop_btn_ok */)
        // The OK action is a second listener with kind 1, so confirming the dialog dismisses the
        // sheet.
        val okAction = WelbenorDialogListener(sheet, 1) as Function0<Unit>
        val okButton = PositiveButton(2, okAction, okText)
        val dialog = DialogCondition(title, message, okButton)
        (controller as MainActivity).showDialog(dialog)
      }

      else -> {
        fragment.dismiss()
      }
    }
  }
}
