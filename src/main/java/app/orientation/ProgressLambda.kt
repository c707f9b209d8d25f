/*
 * Reports download progress: invoke turns fraction into a whole percentage by truncating (0.456
 * becomes 45). It sets that value on the downloadProgress LiveData of the view model belonging to
 * the owner type picked by kind. setValue must run on the main thread.
 */
package app.orientation

import app.background3.SdCardVideoClipFragment
import app.calendar.LocalStoragePlaybackFragment
import app.ui.base.BaseFragment

class ProgressLambda(val owner: BaseFragment, val fraction: Float, val kind: Int)
    : Function0<Any> {

    override fun invoke(): Any = when (kind) {
        0 -> {
            val percentage = (fraction * 100F).toInt()
            (owner as CloudClipPlayerFragment).clipViewModel.downloadProgress.setValue(percentage)
        }
        1 -> {
            val percentage = (fraction  * 100F).toInt()
            (owner as SdCardVideoClipFragment).clipViewModel.downloadProgress.setValue(percentage)
        }
        else -> {
            val percentage = (fraction  * 100F).toInt()
            (owner as LocalStoragePlaybackFragment).localStorageClipViewModel.downloadProgress.setValue(percentage)
        }
    }

}
