/*
 * Holds an ActivityHost so it can be passed around as one value.
 */
package app.navigation

import app.navigator.ActivityHost

class NavigatorHolder(
     val navigator: ActivityHost
)
