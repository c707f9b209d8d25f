package app.automation2

import app.media.AppUtils.hideView
import com.drarano.unify.ui.activity.MainActivity

/**
 * ActivityRefreshRunnable phase 0 (MainActivity.refreshView), merged by R8: nothing in the app constructs these kinds, and they need members or classes of another version that the tree lacks, so they stay out of the build.
 */
fun ActivityRefreshRunnable.runLibraryParts() {
        when (phase) {
            0 -> {
                act.binding().loadingView.hideView()
                MainActivity.refreshView(act, false, false, 7)
            }
            else -> Unit
        }
}
