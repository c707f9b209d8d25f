package app.picker
import app.binding.ToggleRowBinding
import app.media.AppUtils

/**
 * FocusChangeListener's mode 1, the focus swap of another version's toggle row (ToggleRowBinding, not in the tree). Nothing in the app creates a FocusChangeListener of this mode, so it stays out of the build.
 */
fun FocusChangeListener.onFocusChangeLibraryParts(target: Any, kind: Int, hasFocus: Boolean) {
        when (kind) {
            1 -> {
                val tabLink = target as ToggleRowBinding
                tabLink.apply {
                    AppUtils.setViewVisible(toggleIcon, hasFocus)
                    AppUtils.setViewVisible(toggleLabel, !hasFocus)
                }
            }
        }
}
