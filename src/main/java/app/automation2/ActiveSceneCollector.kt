/*
 * Computes the scene ids that should be active after applying the given scenes, starting from the
 * scene ids of the automations that the view model currently marks active.
 */
package app.automation2

import com.drarano.unify.model.UiAutomation
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import java.util.concurrent.Callable

class ActiveSceneCollector(
  val viewModel: SharedAutomationViewModel,
  val sceneIds: List<String>,
  val activeOnly: Boolean
) : Callable<List<String>> {
  override fun call(): List<String> {
    val activeSceneIds = arrayListOf<String>()
    val currentAutomations = arrayListOf<UiAutomation>().apply {
      viewModel.automationsLiveData.value?.let(this::addAll)
    }
    var uiAutomation = currentAutomations.filter { it.active }
    for (element in uiAutomation) {
      activeSceneIds.add(element.sceneId)
    }
    // Adds the given scenes when activating, removes them otherwise.
    sceneIds.forEach {
      when {
        activeOnly && !activeSceneIds.contains(it) -> activeSceneIds.add(it)
        // remove drops only the first match, so active ids [a, a] with deactivation of a leave
        // [a].
        !activeOnly && activeSceneIds.contains(it) -> activeSceneIds.remove(it)
      }
    }
    return activeSceneIds
  }
}
