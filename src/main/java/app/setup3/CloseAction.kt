/*
 * Click handler: mode 0 asks the owner to confirm exit, and any other mode reloads the owner.
 */
package app.setup3

import android.view.View

class CloseAction(
    private val owner: DeviceUrlFragment,
    private val mode: Int
) : (View) -> Unit {

    override fun invoke(view: View) {
        when (mode) {
            0 -> BaseSetupFragment.showExitConfirm(owner)
            else -> owner.reload()
        }
    }
}
