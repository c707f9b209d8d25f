/*
 * Handles a tap on one of five tutorial popups: each branch saves that popup's repository flag,
 * hides the shared tutorial overlay and asks the fragment for the next step. Branches chain, with
 * the scene popup leading to privacy, privacy to reorder and camera to welbenor.
 */
package app.dashboard

import android.view.View
import app.binding.HomeBinding
import app.media.AppUtils

// Dismisses one of the dashboard tutorial popups, stores the matching preference
// and moves on to the following tutorial step; kind selects the popup.
internal class TutorialDismissAction(
    private val fragment: DashboardFragment,
    private val binding: HomeBinding,
    private val kind: Int
) : (View) -> Unit {

    override fun invoke(v: View) {
        val repo = fragment.viewModelMain.repository
        when (kind) {
            0 -> {
                repo.saveCameraDisplayTutorial(false)
                AppUtils.hideView(binding.tutorialOverlay)
                fragment.setHeaderVisible(false)
                fragment.showWelbenorTutorial()
                fragment.showNextTutorial()
            }
            1 -> {
                // Unlike the other branches, which save false, this one stores true.
                repo.setWelbenorTutorial(true)
                AppUtils.hideView(binding.tutorialOverlay)
                AppUtils.hideView(binding.welbenorTutorialView)
                fragment.showNextTutorial()
            }
            2 -> {
                repo.savePrivacyModeTutorial(false)
                AppUtils.hideView(binding.tutorialOverlay)
                fragment.setSecondaryVisible(false)
                fragment.showReorderTutorial()
            }
            3 -> {
                repo.saveReOrdertutorial(false)
                AppUtils.hideView(binding.tutorialOverlay)
                fragment.setTertiaryVisible(false)
                fragment.showNextTutorial()
                // Kind 3 also toggles the camera tutorial after moving on.
                fragment.toggleCameraTutorial()
            }
            else -> {
                // Dismissing the scene popup clears two flags, the visit and setup scene entries,
                // before hiding its view.
                repo.saveVisitScene(false)
                repo.saveSetupScenetutorial(false)
                AppUtils.hideView(binding.tutorialOverlay)
                AppUtils.hideView(binding.sceneTutorialView)
                fragment.showPrivacyTutorial()
                fragment.showNextTutorial()
            }
        }
    }
}
