package actions

/**
 * The SD recording list's way to a gen 1 clip page: the coordinator's function reference that the
 * view model factory hands in (MainCoordinator::toSdCardVideoClipGen1Page).
 */
typealias ListenerEntry = Function<*>
