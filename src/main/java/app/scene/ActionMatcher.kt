/*
 * Implements a predicate that tests whether a list item is the device action or the automation
 * described by the given SetSceneViewModel, with caseId choosing which of the two it checks.
 */
package app.scene

import com.drarano.unify.model.UiScene
import com.drarano.unify.ui.scene.setScene.SetSceneViewModel

class ActionMatcher(
    private val model: SetSceneViewModel,
    private val caseId: Int
) : (Any?) -> Boolean {

    override fun invoke(item: Any?): Boolean {
        return when (caseId) {
            // even cases match the device action of this scene
            0, 2, 4, 6, 8, 10 -> {
                // Any caseId outside the listed even values takes the automation branch. An item
                // of the other type, or null, makes the cast throw instead of returning false.
                val sceneDevice = item as UiScene.SceneDevice
                sceneDevice.solsaLixId == model.sceneLocation &&
                    sceneDevice.uid == model.automationIndex &&
                    sceneDevice.idx == model.sceneIndex &&
                    sceneDevice.type == model.deviceIndex
            }
            // odd cases match the automation of this scene
            else -> {
                val sceneAutomation = item as UiScene.SceneAutomation
                sceneAutomation.sceneId == model.sceneDescription
            }
        }
    }
}
