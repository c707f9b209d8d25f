/*
 * Serves as a view click handler for SetupDeviceInfoFragment. Mode 0 asks the fragment to show its
 * exit confirmation. Any other mode shows an informational dialog with a title, a message and an
 * OK button that is given no click action here.
 */
package app.setup3

import com.drarano.unify.R
import android.view.View
import app.automation2.DialogCondition
import app.automation2.PositiveButton
import com.drarano.unify.ui.activity.MainActivity

class DialogButtonListener(private val fragment: app.setup3.SetupDeviceInfoFragment, private val mode: Int) : Function1<View, Unit> {
    override fun invoke(it: View) {
        when (mode) {
            0 -> { fragment.showExitConfirm() }
            else -> { val dialogCondition = DialogCondition(title = fragment.getString(
                        R.string.ephie_tel_virgin), message = fragment.getString(R.string.virgin_eph_needs_to_be_protected), right = PositiveButton(
                        fragment.getString(R.string.pop_btn_ok),
                    )); (fragment.dialogController as MainActivity).showDialog(dialogCondition) }
        }
    }
}
