package app.rule

import app.lambdas.IndexedLambda

/**
 * ScheduleTimeHelper's default-cell lambda (IndexedLambda kind 2, a class of another version that
 * the tree lacks), which nothing in the app reads; kept out.
 */
object ScheduleTimeHelperLibraryParts {
    val defaultCell: IndexedLambda

    init {
        defaultCell = IndexedLambda(2)
    }
}
