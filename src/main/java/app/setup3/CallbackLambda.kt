package app.setup3

import android.view.View
import androidx.core.app.NotificationManagerCompat
import app.settings.NotificationPermissionFragment
import app.settings.SettingsActionFunction
import app.settings.showNotificationDialog
import app.ui.base.BaseFragment

/**
 * Kind 3: the multiple-device step's button (app.settings.DeviceListFragment) ends the setup as
 * successful, as its device settings step does when no second device shares the MAC. Kind 4: the
 * reset step's close icon asks to leave the setup, as the other setup steps' close icons do.
 * Kind 2: the notification permission page's button, the same check
 * SetupClickListener runs on the setup step page: with the system's notifications off, a dialog
 * offers the app's system settings or skipping to the result page; with them on, the account's
 * notification setting is checked before the result page opens (SettingsActionFunction modes).
 */
class CallbackLambda(private val owner: BaseFragment<*>, private val kind: Int) : (View) -> Unit {

    override fun invoke(view: View) {
        when (kind) {
            3 -> (owner as BaseSetupFragment<*>).completeSetup(true)
            4 -> (owner as BaseSetupFragment<*>).showExitConfirm()
            else -> askNotifications(owner as NotificationPermissionFragment)
        }
    }

    private fun askNotifications(fragment: NotificationPermissionFragment) {
        if (NotificationManagerCompat.from(fragment.requireContext()).areNotificationsEnabled()) {
            SettingsActionFunction(fragment, 3).invoke()
        } else {
            showNotificationDialog(fragment, SettingsActionFunction(fragment, 1), SettingsActionFunction(fragment, 0))
        }
    }
}
