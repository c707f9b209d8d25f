/*
 * Keeps an ActivityHost as navigator and defines no navigation methods.
 */
package app.navigation

import app.navigator.ActivityHost

class PlaceholderCoordinator(
    val navigator: ActivityHost
) {
}
