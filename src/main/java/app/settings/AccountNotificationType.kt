package app.settings

import com.drarano.uaprepository.NotificationType
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel

/** The account's notification type, under the name the setup steps read it by. */
val SharedAccountInfoViewModel.notificationType: NotificationType get() = getNotificationType()
