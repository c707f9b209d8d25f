package app.automation2

/** The fence-zone screen (app.setup.PriorityZoneFragment) names the zone rectangle CameraSortSecondary. */
typealias CameraSortSecondary = MotionData

/** The fence-zone screen's touch-rectangle listener: RepositoryCallbacks kind 13, which captures nothing. */
typealias ActionNoop = RepositoryCallbacks
