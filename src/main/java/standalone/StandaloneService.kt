package standalone

/** A service that depends on nothing, made once as a Koin single. */
class StandaloneService
