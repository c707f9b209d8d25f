/*
 * Applies a notification preference through the fragment. For any type other than 0, it then
 * checks whether the app may post notifications. If it may not, it opens the app's page in the
 * system settings, naming the package through the standard extra.
 */
package app.clientlist

import android.content.Intent
import androidx.core.app.NotificationManagerCompat

class ToggleNotificationAction(
    private val fragment: TwoFactorSettingsFragment,
    private val enable: Boolean,
    private val onDone: () -> Unit,
    private val type: Int
) : Function0<Unit> {

    override fun invoke(): Unit {
        when (this.type) {
            0 -> {
                // Type 0 stops here and never looks at the system-level notification switch.
                fragment.ensureNotificationSetting(enable, onDone)
                return
            }
            else -> {
                fragment.ensureNotificationSetting(enable, onDone)
                val context = fragment.requireContext()
                // Opens the system notification settings when notifications are turned off
                if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                    val intent = Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                        .putExtra("android.provider.extra.APP_PACKAGE", fragment.requireContext().packageName)
                    fragment.startActivity(intent)
                }
                return
            }
        }
    }
}
