package navigation

import app.navigation.NavigationEvent

/**
 * Where the dashboard's scene button leads while no scene holds a device or automation: the scene
 * page, which the drawer's NavigationEvent opens.
 */
typealias HomeDestination = NavigationEvent
