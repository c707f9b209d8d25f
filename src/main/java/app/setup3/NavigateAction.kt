/*
 * Runs one of two setup-step actions: kind 0 shows the exit confirmation in the setup-code flow
 * and otherwise advances a step; any other kind starts the connection check.
 */
package app.setup3

class NavigateAction(
    private val fragment: WifiSetupFragment,
    private val kind: Int
) : Function0<Unit> {

    override fun invoke() {
        when (kind) {
            0 -> {
                if (fragment.getSetupModel().isSetupCodeFlow) {
                    BaseSetupFragment.showExitConfirm(fragment)
                } else {
                    fragment.getSetupModel().goToNextSetupStep()
                }
            }
            else -> fragment.setupViewModel.startConnectionCheck()
        }
    }
}
