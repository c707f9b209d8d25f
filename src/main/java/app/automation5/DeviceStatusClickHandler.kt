/*
 * Decides which blocking dialog to show when a device row is tapped. It checks the device's state
 * in a fixed priority order and shows at most one dialog. Every dialog is built from the given
 * fragment's string resources and shown through its dialogController. The two modes follow the
 * same order and differ only in the firmware-upgrade message and in which no-op callback the
 * third-party button gets.
 */
package app.automation5

import android.view.View
import app.ui.base.BaseFragment
import app.automation2.Button2
import app.automation2.DialogCondition
import app.automation2.NegativeButton
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity

// Explains with a dialog why the device can't be used right now.
class DeviceStatusClickHandler(
    private val uiDevice: UiDevice,
    private val fragment: BaseFragment<*>,
    private val isActionType: Boolean,
    private val mode: Int
) : (View) -> Unit {

    override fun invoke(view: View) {
        when (mode) {
            0 -> {
                // Firmware upgrade is checked first. A device that is also offline or controlled
                // by a third party still gets the upgrade dialog.
                if (uiDevice.isFWUpgrading) {
                    // The host must be a MainActivity, because the cast before showDialog throws
                    // otherwise.
                    val host = fragment.dialogController
                    val title = fragment.getString(2131758461)
                    val message = fragment.getString(2131755869)
                    val ok = fragment.getString(2131757169)
                    // Every dialog except the third-party one uses Button2(label = ok) with the
                    // same ok label.
                    val button = Button2(label = ok)
                    val dialog = DialogCondition(title, message, button)
                    (host as MainActivity).showDialog(dialog)
                } else if (uiDevice.controlledBy3rdParty) {
                    val host = fragment.dialogController
                    val title = fragment.getString(2131757022)
                    val message = fragment.getString(2131757028)
                    val ok = fragment.getString(2131757169)
                    val button = NegativeButton(EmptyActionLambda.noOpFirst, ok, false)
                    // The three nulls leave the third to fifth dialog slots empty, and the button
                    // goes in the sixth.
                    val dialog = DialogCondition(title, message, null, null, null, button)
                    (host as MainActivity).showDialog(dialog)
                } else if (!uiDevice.isOnline) {
                    val host = fragment.dialogController
                    val title = fragment.getString(2131758461)
                    val message = fragment.getString(2131755883)
                    val ok = fragment.getString(2131757169)
                    val button = Button2(label = ok)
                    val dialog = DialogCondition(title, message, button)
                    (host as MainActivity).showDialog(dialog)
                } else if (isActionType) {
                    val host = fragment.dialogController
                    val title = fragment.getString(2131758461)
                    val message = fragment.getString(2131757217)
                    val ok = fragment.getString(2131757169)
                    val button = Button2(label = ok)
                    val dialog = DialogCondition(title, message, button)
                    (host as MainActivity).showDialog(dialog)
                }
            }
            else -> {
                // Runs the same checks as mode 0. The upgrade case shows a different message
                // resource, and the third-party case passes noOpSecond.
                if (uiDevice.isFWUpgrading) {
                    val host = fragment.dialogController
                    val title = fragment.getString(2131758461)
                    val message = fragment.getString(2131757226)
                    val ok = fragment.getString(2131757169)
                    val button = Button2(label = ok)
                    val dialog = DialogCondition(title, message, button)
                    (host as MainActivity).showDialog(dialog)
                } else if (uiDevice.controlledBy3rdParty) {
                    val host = fragment.dialogController
                    val title = fragment.getString(2131757022)
                    val message = fragment.getString(2131757028)
                    val ok = fragment.getString(2131757169)
                    val button = NegativeButton(EmptyActionLambda.noOpSecond, ok, false)
                    val dialog = DialogCondition(title, message, null, null, null, button)
                    (host as MainActivity).showDialog(dialog)
                } else if (!uiDevice.isOnline) {
                    val host = fragment.dialogController
                    val title = fragment.getString(2131758461)
                    val message = fragment.getString(2131755883)
                    val ok = fragment.getString(2131757169)
                    val button = Button2(label = ok)
                    val dialog = DialogCondition(title, message, button)
                    (host as MainActivity).showDialog(dialog)
                } else if (isActionType) {
                    val host = fragment.dialogController
                    val title = fragment.getString(2131758461)
                    val message = fragment.getString(2131757217)
                    val ok = fragment.getString(2131757169)
                    val button = Button2(label = ok)
                    val dialog = DialogCondition(title, message, button)
                    (host as MainActivity).showDialog(dialog)
                }
            }
        }
    }
}
