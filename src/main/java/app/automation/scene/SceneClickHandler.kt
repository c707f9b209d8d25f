/*
 * Handles clicks on the scene buttons. Each handler reads the "sceneId" argument from the fragment
 * at tap time, marks that scene pending in the shared view model, then calls an action on the
 * active view model. If the arguments bundle or sceneId is missing, the click does nothing. Enable
 * marks the scene enabled, while start and stop mark it disabled.
 */
package app.automation.scene

import android.view.View
import app.automation2.UiScheduleSettingAutomation
import com.drarano.unify.R
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import com.drarano.unify.ui.automation.active.ActiveAutomationViewModel

// Abstract base class for scene click handlers
sealed class SceneClickHandler(
    protected val fragment: AutomationSceneFragment
) : (View) -> Unit

// Enable button handler
class EnableClickHandler(
    fragment: AutomationSceneFragment
) : SceneClickHandler(fragment) {

    override fun invoke(view: View) {
        fragment.arguments?.getString("sceneId")?.let { sceneId ->
            (fragment.sharedViewModel.value as SharedAutomationViewModel).updateScene(
                sceneId,
                pending = true,
                enable = true
            )

           // After updating the scene, enabling also turns on the fragment's slide-up enter
           // animation and then runs the repository call.
           fragment.apply {
                animationsEnabled = true
                enterAnimationRes =R.anim.animate_slide_up_enter
                (activeViewModel.value as ActiveAutomationViewModel).automationRepository.invoke()
            }

        }
    }


}

// Start button handler
class StartClickHandler(
    fragment: AutomationSceneFragment
) : SceneClickHandler(fragment) {

    override fun invoke(view: View) {
        // Start wraps the sceneId in UiScheduleSettingAutomation for startAction, whereas stop
        // passes the plain sceneId to stopAction.
        fragment.arguments?.getString("sceneId")?.let { sceneId ->
            (fragment.sharedViewModel.value as SharedAutomationViewModel).updateScene(
                sceneId,
                pending = true,
                enable = false
            )
            (fragment.activeViewModel.value as ActiveAutomationViewModel).startAction.invoke(UiScheduleSettingAutomation(sceneId))

        }
    }


}

// Stop button handler
class StopClickHandler(
    fragment: AutomationSceneFragment
) : SceneClickHandler(fragment) {

    override fun invoke(view: View) {
        fragment.arguments?.getString("sceneId")?.let { sceneId ->
            (fragment.sharedViewModel.value as SharedAutomationViewModel).updateScene(
                sceneId,
                pending = true,
                enable = false
            )
            (fragment.activeViewModel.value as ActiveAutomationViewModel).stopAction(sceneId)
        }
    }


}
