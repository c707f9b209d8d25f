/*
 * Handles taps on the game-mode tutorial and edit-mode controls by a fixed kind, flipping the live
 * view model's pendingState flag and showing or hiding parts of a MainScreenBinding. Kinds 0 and 1
 * first ask the repository whether the tutorial was already seen. If not, they bring layouts back.
 * If so, they toast the new mode and flip the flag. Kinds 2 and 3 hide a layout and flip the flag.
 * Any other kind hides the footer, the dividers and the panel. The second constructor only swaps
 * the first two arguments.
 */
package app.liveview3

import android.view.View
import android.widget.Toast
import app.binding.MainScreenBinding
import app.media.AppUtils
import com.drarano.unify.R

/**
 * Click handler for the game-mode tutorial views, selected by kind.
 */
class TutorialClickHandler(
    private val owner: LiveViewFragment,
    private val binding: MainScreenBinding,
    private val kind: Int
) : (View) -> Unit {

    // The confirm buttons of the game-mode tutorial pass the binding first.
    constructor(binding: MainScreenBinding, owner: LiveViewFragment, kind: Int) : this(owner, binding, kind)

    override fun invoke(it: View) {
        when (kind) {
            0 -> {
                // Chưa xem hướng dẫn: đặt lại hướng màn hình, hiển thị toolbar hoặc content
                if (!owner.liveViewModel.repository.alreadyGameModeTutorial()) {
                    // The orientation is restored from owner.currentPage, and then the toolbar or
                    // the content layout is shown depending on isLandscape.
                    owner.activity?.requestedOrientation = owner.currentPage
                    if (owner.isLandscape) {
                        AppUtils.showView(binding.toolbarLayout)
                    } else {
                        AppUtils.showView(binding.contentLayout)
                    }
                } else {
                    // Toast hướng dẫn thay đổi trạng thái
                    val msgId = if ((owner.liveViewModel.pendingState.value == true)) {
                        R.string.edit_mode_off
                    } else R.string.edit_mode_on
                    Toast.makeText(owner.activity, owner.getString(msgId), Toast.LENGTH_SHORT).show()
                    owner.liveViewModel.pendingState.value = !(owner.liveViewModel.pendingState.value ?: false)
                }
            }
            1 -> {
                // Hiển thị content layout
                if (!owner.liveViewModel.repository.alreadyGameModeTutorial()) {
                    AppUtils.showView(binding.contentLayout)
                } else {
                    val msgId = if ((owner.liveViewModel.pendingState.value == true)) {
                        R.string.edit_mode_off
                    } else R.string.edit_mode_on
                    Toast.makeText(owner.activity, owner.getString(msgId), Toast.LENGTH_SHORT).show()
                    owner.liveViewModel.pendingState.value = !(owner.liveViewModel.pendingState.value ?: false)
                }
            }
            2 -> { // ẩn content layout
                AppUtils.hideView(binding.contentLayout)
                // The flag is toggled, not set, yet the toast always uses the edit-mode-on text
                // whatever the flag ends up as.
                owner.liveViewModel.pendingState.value = !(owner.liveViewModel.pendingState.value ?: false)
                Toast.makeText(owner.activity, owner.getString(R.string.edit_mode_on), Toast.LENGTH_SHORT).show()
            }
            3 -> { // ẩn toolbar layout
                AppUtils.hideView(binding.toolbarLayout)
                owner.liveViewModel.pendingState.value = !(owner.liveViewModel.pendingState.value ?: false)
                Toast.makeText(owner.activity, owner.getString(R.string.edit_mode_on), Toast.LENGTH_SHORT).show()
            }
            else -> { // ẩn footer, các divider và panel
                // This branch leaves pendingState untouched, so hiding the footer does not change
                // edit mode.
                AppUtils.hideView(binding.footerLayout)
                AppUtils.hideView(binding.dividerB)
                AppUtils.hideView(binding.dividerA)
                AppUtils.hideView(binding.dividerD)
                owner.setPanelVisible(false)
            }
        }
    }
}
