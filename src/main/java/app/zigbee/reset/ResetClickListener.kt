/*
 * Click handler shared by two views of ZigbeeResetFragment and chosen by index. Index 0 starts the
 * reset through the fragment's view model; any other value asks the user to confirm leaving,
 * through a dialog shown by MainActivity.
 */
package app.zigbee.reset

import app.automation2.PositiveButton
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.ralvalix.MultiLambda

import android.view.View

import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.setup.zigbee.zigbeeResetDevice.ZigbeeResetDeviceViewModel

import kotlin.jvm.internal.Lambda

class ResetClickListener(
    val fragment: ZigbeeResetFragment,
    val index: Int
) : Lambda<Unit>(arity = 1), Function1<View, Unit> {
    override fun invoke(view: View): Unit = when(this.index) {
        0 -> {
            // Reading value resolves the fragment's view model, and the cast throws if that lazy
            // holds another type.
            val viewModel = fragment.viewModel.value as ZigbeeResetDeviceViewModel
            val model = fragment.getSetupModel().setupCoordinator.getSetupData().mSelectModel
            viewModel.resetAction.invoke(model)

            Unit
        }

        else -> {
            // Throws ClassCastException unless the fragment's dialogController is a MainActivity.
            // The leave string serves as both the title and the confirm label, and the cancel
            // button is given no action of its own.
            val dialogController = fragment.dialogController
            val title = fragment.getString(R.string.nav_right_leave)
            val message = fragment.getString(R.string.pop_leave_message)
            val leaveText = fragment.getString(R.string.nav_right_leave)
            val leaveAction = MultiLambda(fragment, 29)
            val leaveButton = PositiveButton({ leaveAction() }, leaveText)
            val cancelText = fragment.getString(R.string.pop_btn_cancel)
            val cancelButton = NeutralButton(cancelText)
            val dialog = DialogCondition(
                title,
                message,
                leaveButton,
                cancelButton,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                false,
                false
            )
            (dialogController as MainActivity).showDialog(dialog)

            Unit
        }
    }

}
