/*
 * Builds the dialogs for an approved login entry when its view is clicked. Type 0 asks the user to
 * confirm removal, and any other type shows a notice with only an OK button. Both list the entry's
 * client names, one per line. Both show the dialog through the fragment's host, which must be a
 * MainActivity or the cast throws.
 */
package app.clientlist

import android.view.View
import com.drarano.uaprepository.model.ApprovedClient
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity
import app.automation2.Button2
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.devicemanage.DispatchingLambda
import java.util.Locale

class ClientActionHandler(
    private val fragment: TwoFactorSettingsFragment,
    private val approvedClient: ApprovedClient,
    private val type: Int
) : Function1<View, Unit> {

    override fun invoke(view: View): Unit {
        when (type) {
            0 -> {
                val clients = approvedClient.clients
                var names = ""
                for (client in clients) {
                    // Every name is preceded by a newline, so clients A and B give "\nA\nB", and
                    // an empty client list gives "". The removal message adds one more newline,
                    // giving "desc\n\nA\nB" with an empty line before the names.
                    names = "$names\n${client.client_name}"
                }
                val dialogController = fragment.dialogHost
                val titleRes = fragment.getString(R.string.two_factor_login_safe_title)
                // approvedClient.name fills the placeholder. The client names are joined to the
                // formatted text after a separating newline.
                val formattedMessage = String.format(
                    Locale.getDefault(),
                    fragment.getString(R.string.two_factor_login_safe_description),
                    approvedClient.name
                ) + "\n" + names
                val neutralButton = NeutralButton(fragment.getString(R.string.pop_btn_cancel), false)
                // Only the Remove button runs this lambda, which gets the fragment and the
                // approved entry; Cancel gets no action here.
                val dispatchingLambda = DispatchingLambda(fragment, 17, approvedClient)
                val button = Button2({ dispatchingLambda() }, fragment.getString(R.string.remove))
                val dialogCondition = DialogCondition(title = titleRes, message = formattedMessage, right = button, left = neutralButton)
                (dialogController as MainActivity).showDialog(dialogCondition)
                return Unit
            }
            else -> {
                val clients = approvedClient.clients
                var names = ""
                for (client in clients) {
                    names = "$names\n${client.client_name}"
                }
                val dialogController = fragment.dialogHost
                val titleRes = fragment.getString(R.string.two_factor_login_safe_delete_title)
                val formattedMessage = String.format(
                    Locale.getDefault(),
                    fragment.getString(R.string.two_factor_login_safe_delete_description),
                    approvedClient.name
                ) + names + "\n"
                // The OK button carries no action.
                val okButton = Button2(null, fragment.getString(R.string.ok))
                val dialogCondition = DialogCondition(title = titleRes, message = formattedMessage, center = okButton)
                (dialogController as MainActivity).showDialog(dialogCondition)
                return Unit
            }
        }
    }
}
