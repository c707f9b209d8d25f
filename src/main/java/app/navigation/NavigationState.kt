package app.navigation

/** What a drawer item asks MainCoordinator.onMenuClick to open. */
abstract class NavigationState

object DrawerCloseEvent : NavigationState()
object SettingsEvent : NavigationState()
object AccountEvent : NavigationState()
object HelpEvent : NavigationState()
object ShopUnavailableEvent : NavigationState()
object LogoutEvent : NavigationState()
object AboutEvent : NavigationState()
object NavigationEvent : NavigationState()
object DeviceEvent : NavigationState()
object ScheduleEvent : NavigationState()
object EventListEvent : NavigationState()
object NotificationEvent : NavigationState()
object PermissionRequiredEvent : NavigationState()
