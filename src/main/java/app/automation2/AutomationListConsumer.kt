/*
 * Publishes a newly loaded automation list to the view model. When single selection is requested
 * and exactly one scene was being activated, it also selects that scene, then runs the optional
 * completion callback.
 */
package app.automation2

import com.drarano.unify.model.UiAutomation
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import reactive.Consumer

class AutomationListConsumer(
    val viewModel: SharedAutomationViewModel,
    val selectWhenSingle: Boolean,
    val sceneId: List<String>,
    val activate: Boolean,
    val onComplete: (() -> Unit)?
) : Consumer<List<UiAutomation>> {
    override fun accept(automations: List<UiAutomation>) {
        viewModel.automationsLiveData.value = automations
        if (selectWhenSingle && sceneId.size == 1 && activate) {
            viewModel.selectedSceneIdLiveData.value = sceneId[0]
        }
        onComplete?.invoke()
    }
}
