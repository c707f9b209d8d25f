package app.background

import android.content.Context
import androidx.core.app.NotificationManagerCompat

/**
 * Gives the settings screens the notification manager they ask whether the system lets the app
 * post notifications.
 */
class NotificationPermissionChecker(context: Context) {
    val notificationManager: NotificationManagerCompat = NotificationManagerCompat.from(context)
}
