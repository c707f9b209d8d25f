package app.boundary2

import app.callbacks2.baseReload
import app.ui.base.BaseFragment

/**
 * The completion callback of the gen 2 boundary screen's save (DispatchingLambda kind 28): once the
 * border is sent, the progress overlay the save showed ends and the screen leaves as the base screen's reload does (its own reload sends the
 * border first). kind 1 is the only one the app builds.
 */
class NavigateBackAction(private val fragment: BaseFragment<*>, private val kind: Int) : () -> Unit {
    override fun invoke() {
        fragment.baseReload()
    }
}
