package app.checkout

/**
 * SubscriptionActionFunction kinds 1 and 2 (another version's event list refresh flag, eventViewModel.refreshRequested,
 * which the tree lacks), merged by R8: nothing in the app constructs these kinds, so they stay out of the build.
 */
fun SubscriptionActionFunction.invokeLibraryParts(host: FilterCheckOutFragment, caseIndex: Int) {
        when (caseIndex) {
            // Index 1 and every other index both flag a refresh, so completion callbacks 1 and 2
            // behave the same.
            1 -> host.eventViewModel.refreshRequested.setValue(true)
            else -> host.eventViewModel.refreshRequested.setValue(true)
        }
}
