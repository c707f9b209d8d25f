package app.setup3

import android.view.View
import androidx.core.app.NotificationManagerCompat
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import app.settings.NotificationPermissionFragment
import app.settings.SettingsActionFunction
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity

/**
 * The notification permission page's button (kind 2, the one kind the app builds), the same check
 * SetupClickListener runs on the setup step page: with the system's notifications off, a dialog
 * offers the app's system settings or skipping to the result page; with them on, the account's
 * notification setting is checked before the result page opens (SettingsActionFunction modes).
 */
class CallbackLambda(private val fragment: NotificationPermissionFragment, private val kind: Int) : (View) -> Unit {

    override fun invoke(view: View) {
        if (NotificationManagerCompat.from(fragment.requireContext()).areNotificationsEnabled()) {
            SettingsActionFunction(fragment, 3).invoke()
        } else {
            (fragment.dialogController as MainActivity).showDialog(
                DialogCondition(
                    title = fragment.getString(R.string.notification_permission_title),
                    message = fragment.getString(R.string.notification_detail),
                    right = PositiveButton(
                        label = fragment.getString(R.string.pop_btn_setting),
                        action = SettingsActionFunction(fragment, 1)
                    ),
                    left = NeutralButton(
                        label = fragment.getString(R.string.pop_btn_skip),
                        action = SettingsActionFunction(fragment, 0), continueDisplay = false)
                )
            )
        }
    }
}
