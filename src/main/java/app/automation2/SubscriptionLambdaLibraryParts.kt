package app.automation2

/**
 * Actions 0 and 1 of SubscriptionLambda.invoke: another version's Boolean error flag, which the
 * view model's errorEvent (a Throwable) no longer takes. Nothing in the app builds these actions.
 */
fun SubscriptionLambda.invokeLibraryParts(action: Int, p1: Any?) {
        when(action) {
            0 -> {
                viewModel.errorEvent.value = p1 as Boolean
            }
            1 -> {
                viewModel.errorEvent.value = p1 as Boolean
            }
        }
}
