/*
 * Rx mapping step that takes the scenes of the current schedule, edits their list of scene ids by
 * this scene's id, and returns whatever the repository's activeSchedule call gives for the edited
 * list.
 */
package app.automation2

import io.reactivex.rxjava3.functions.Function

import com.drarano.uaprepository.activeSchedule
import com.drarano.uaprepository.model.Schedule
import com.drarano.unify.model.UiSceneSchedule
import com.drarano.unify.ui.activity.SharedSceneViewModel

// Mode 0 drops the scene from the active schedule, any other mode adds it.
class ScheduleSceneMapper(
    val viewModel: SharedSceneViewModel,
    val scene: UiSceneSchedule,
    val mode: Int
): Function<Any, Any> {

    override fun apply(t: Any): Any {
        // The cast checks only for a List, so a wrong element type fails later inside map when
        // sceneId is read.
        val scenesInModes = t as List<Schedule.Scene>

        return when (mode) {
            0 -> {
                viewModel.repository.activeSchedule((scenesInModes.map { it.sceneId }.toMutableList().run {
                    // remove drops only the first matching id and leaves the list unchanged if the
                    // id is absent, e.g. [a, b, a] minus a gives [b, a].
                    remove(scene.sceneId)
                    this
                }))
            }
            1 -> {
                viewModel.repository.activeSchedule((scenesInModes.map { it.sceneId }.toMutableList().run {
                    // add does not check for duplicates, so an id already present ends up listed
                    // twice.
                    add(scene.sceneId)
                    this
                }))
            }
            else -> {
                viewModel.repository.activeSchedule((scenesInModes.map { it.sceneId }.toMutableList().run {
                    add(scene.sceneId)
                    this
                }))
            }
        }
    }
}
