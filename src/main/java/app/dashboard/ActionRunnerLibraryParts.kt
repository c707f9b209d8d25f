package app.dashboard

/**
 * Kind 1 of ActionRunner, which nothing in the app builds (the dashboard builds only the
 * remove-device kind): it calls a device status helper of another version of the home view
 * model. Kept out of the build.
 */
fun ActionRunner.invokeLibraryParts() {
        when (kind) {
            1 -> {
                val viewModel = owner.homeViewModel
                viewModel.statusHelper(
                    state.mac,
                    state.uid,
                    state.idx
                )
            }
            else -> Unit
        }
}
