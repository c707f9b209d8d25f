/*
 * Handles a click by kind: 0 asks BaseSetupFragment to show the exit confirmation, and any other
 * value opens the PIN page.
 */
package app.setup3

import android.view.View

class ClickHandler(private val owner: ProductIntroFragment, private val kind: Int) : (View) -> Unit {
    override fun invoke(view: View) {
        when (kind) {
        0 -> {
            BaseSetupFragment.showExitConfirm(owner)
        }

        else -> {
            owner.getSetupModel().openPinPage()
        }
    }
    }
}
