package app.ui.base

/** The screen that holds the local storage player as its child: the device player (PlayerFragment). */
typealias ContainerFragment = app.calendar.PlayerFragment
