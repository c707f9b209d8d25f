package store

/** The app-wide state store that the store interactors share; one Koin single. */
class StateStore
