package app.schedule3

/** The special-device schedule screen's observers and title click, as the screen names them. */
typealias ScheduleFragmentCallback = ScheduleLambda
