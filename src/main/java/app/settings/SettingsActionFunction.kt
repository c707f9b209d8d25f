/*
 * A no-argument callback for NotificationPermissionFragment whose mode picks the action. Mode 1
 * opens the app's page in the system settings. Mode 3 runs the notification check and then
 * continues as mode 2. Every other mode opens the result page.
 */
package app.settings

import android.content.Intent
import android.net.Uri

class SettingsActionFunction(
    private val fragment: NotificationPermissionFragment,
    private val mode: Int
) : () -> Unit {

    override fun invoke() {
        when (mode) {
            0 -> {
                fragment.setupViewModel.openResultPage()
            }

            1 -> {
                // The context is null when the fragment is not attached, and then the call does
                // nothing.
                val context = fragment.context
                if (context != null) {
                    val intent = Intent(
                        "android.settings.APPLICATION_DETAILS_SETTINGS",
                        Uri.parse("package:${context.packageName}")
                    )
                    intent.addCategory("android.intent.category.DEFAULT")
                    // Assigning flags replaces any set earlier. NEW_TASK lets the start succeed
                    // from a context that is not an activity.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                }
            }

            2 -> {
                fragment.setupViewModel.openResultPage()
            }

            3 -> {
                NotificationPermissionFragment.checkNotificationsThen(
                    fragment,
                    SettingsActionFunction(fragment, 2)
                )
            }

            else -> {
                fragment.setupViewModel.openResultPage()
            }
        }
    }
}
