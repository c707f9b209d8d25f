/*
 * Handles game mode controls on the dashboard binding. caseIndex chooses a tutorial-aware toggle,
 * two toggles that hide a layout first, or a delayed start. Each toggle flips gameModeEnabled and
 * treats null as false.
 */
package app.liveview3

import android.view.View
import android.widget.Toast
import app.binding.DashboardBinding
import app.media.AppUtils
import com.drarano.unify.R

/**
 * Game mode toggles of [LiveViewFragment2]; [caseIndex] selects the action.
 */
class GameModeToggleHandler(
    private val owner: LiveViewFragment2,
    private val binding: DashboardBinding,
    private val caseIndex: Int,
) : (Any?) -> Unit {

    /**
     * This constructor swaps the parameter order and fixes caseIndex to 1.
     */
    constructor(binding: DashboardBinding, owner: LiveViewFragment2) : this(owner, binding, 1)

    override fun invoke(arg: Any?) {
        when (caseIndex) {
            0 -> { arg as View
                // If the tutorial has not been seen, fullscreen is locked and the toolbar shown
                // without flipping the mode. Otherwise the toast, picked before the flip, names
                // the state being entered.
                if (!owner.liveViewModel.tutorialPrefs.alreadyGameModeTutorial()) {
                    owner.isFullscreenLocked = true
                    AppUtils.showView(binding.toolbarLayout)
                } else {
                    Toast.makeText(
                        owner.activity,
                        owner.getString(if (owner.liveViewModel.gameModeEnabled.value != true) R.string.enable_game_mode else R.string.disable_game_mode),
                        Toast.LENGTH_SHORT
                    ).show()
                    owner.liveViewModel.gameModeEnabled.value =
                        !(owner.liveViewModel.gameModeEnabled.value ?: false)
                }
                Unit }
            1 -> { arg as View
                AppUtils.hideView(binding.contentLayout)
                owner.liveViewModel.gameModeEnabled.value =
                    !(owner.liveViewModel.gameModeEnabled.value ?: false)
                Toast.makeText(
                    owner.activity,
                    owner.getString(R.string.enable_game_mode),
                    Toast.LENGTH_SHORT
                ).show()
                Unit }
            2 -> { arg as View
                // Unlocks fullscreen and hides the toolbar before flipping. The toast text is
                // always enable_game_mode.
                owner.isFullscreenLocked = false
                AppUtils.hideView(binding.toolbarLayout)
                owner.liveViewModel.gameModeEnabled.value =
                    !(owner.liveViewModel.gameModeEnabled.value ?: false)
                Toast.makeText(
                    owner.activity,
                    owner.getString(R.string.enable_game_mode),
                    Toast.LENGTH_SHORT
                ).show()
                Unit }
            else -> { arg as Boolean
                // Any index above 2 casts arg to Boolean, then schedules LiveViewStarter index 0
                // after 3000 ms.
                val runnable = LiveViewStarter(owner, binding, 0)
                owner.runDelayed(runnable, 3000L)
                Unit }
        }
    }
}
