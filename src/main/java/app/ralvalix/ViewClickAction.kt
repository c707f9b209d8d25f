/*
 * Click handler for ActionFragment: kind 0 shows the exit confirmation, any other kind calls the
 * fragment's reload().
 */
package app.ralvalix

import android.view.View
import app.setup3.BaseSetupFragment

internal class ViewClickAction(private val owner: ActionFragment, private val kind: Int) : Function1<View, Unit> {
    override fun invoke(view: View) {
        when (this.kind) {
            0 -> BaseSetupFragment.showExitConfirm(owner)
            else -> owner.reload()
        }
    }
}
