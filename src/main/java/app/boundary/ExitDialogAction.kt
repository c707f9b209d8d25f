package app.boundary

import app.callbacks2.baseReload
import app.ui.base.BaseFragment

/**
 * The completion callback of the boundary screen's save (DispatchingLambda kind 23): once the border
 * is sent, the progress overlay the save showed ends and the screen leaves as the base screen's
 * reload does. The screen's own reload sends the border first, so it cannot be called here. kind 1
 * is the only one the app builds.
 */
class ExitDialogAction(private val fragment: BaseFragment<*>, private val kind: Int) : () -> Unit {
    override fun invoke() {
        fragment.baseReload()
    }
}
