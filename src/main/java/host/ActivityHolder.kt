package host

/** The name MainActivity injects the ActivityHost by. */
typealias ActivityHolder = app.navigator.ActivityHost
