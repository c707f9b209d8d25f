/*
 * Handles updates for the scene detail screen, with the index it was built with choosing which
 * one. Depending on that index, it writes results into the fragment's sceneDetailViewModel,
 * refreshes the scene through updateScene, or updates the header and list shown by the fragment.
 * The header cases cast the fragment's viewBinding to FloatingListBinding.
 */
package app.scene.detail

import app.binding.FloatingListBinding
import com.drarano.unify.R
import com.drarano.unify.model.SceneType
import com.drarano.unify.model.UiScene
import com.drarano.unify.model.UiSceneSchedule

class SceneDetailUpdateHandler(
    private val fragment: SceneDetailFragment,
    val index: Int,
) : (Any?) -> Unit {
    override fun invoke(arg: Any?) {
        // Any index outside 0 to 8 falls through to saveAction.
        when (index) {
            0 -> {
                arg as List<SceneDetailItem>
                // Only the first value is kept; later values are dropped while detailResult is
                // non-null. Index 1 does the same for detailStatus.
                if (fragment.sceneDetailViewModel.detailResult.value == null) {
                    fragment.sceneDetailViewModel.detailResult.value = arg
                }
            }
            1 -> {
                arg as List<Nothing>
                if (fragment.sceneDetailViewModel.detailStatus.value == null) {
                    fragment.sceneDetailViewModel.detailStatus.value = arg
                }
            }
            2 -> {
                arg as List<Nothing>
                // Refreshes the scene held in detailError, which may be null, using a new
                // DeviceStatusFetcher. Index 3 does the same with a fetcher built with 1.
                fragment.sceneDetailViewModel.updateScene(
                    fragment.sceneDetailViewModel.detailError.value as UiScene?,
                    DeviceStatusFetcher(fragment, 0)
                )
            }
            3 -> {
                arg as List<Nothing>
                fragment.sceneDetailViewModel.updateScene(
                    fragment.sceneDetailViewModel.detailError.value as UiScene?,
                    DeviceStatusFetcher(fragment, 1)
                )
            }
            4 -> {
                arg as List<UiScene>
                // Keeps the scene whose name matches the scene_type argument. The value is null
                // when no scene matches or the fragment has no arguments.
                fragment.sceneDetailViewModel.detailError.value =
                    arg.firstOrNull { scene: UiScene ->
                        scene.name == fragment.arguments?.getString("scene_type")
                    }
                with(fragment.viewBinding as FloatingListBinding) {}
            }
            5 -> {
                arg as UiScene
                with(fragment.viewBinding as FloatingListBinding) {
                    // Built-in scene names get their localized labels; any other name, such as a
                    // custom scene's, is shown as it is.
                    subtitleView.text = when (arg.name) {
                        SceneType.AWAY.value -> fragment.getString(R.string.away_mode)
                        SceneType.HOME.value -> fragment.getString(R.string.home_mode)
                        SceneType.SLEEP.value -> fragment.getString(R.string.sleep_mode)
                        else -> arg.name
                    }
                }
                fragment.sceneDetailViewModel.updateScene(
                    arg,
                    DeviceStatusFetcher(fragment, 2)
                )
            }
            6 -> {
                arg as List<Nothing>
                fragment.adapter.submitList(arg.toList())
            }
            7 -> {
                arg as UiSceneSchedule
                with(fragment.viewBinding as FloatingListBinding) {
                    // Shows the triggered icon while the schedule is active and the not-triggered
                    // icon otherwise.
                    rightIcon.setImageResource(if (arg.isActive)
                        R.drawable.ic_scene_triggered_24dp else R.drawable.ic_scene_not_triggered_24dp)
                }
            }
            8 -> {
                fragment.arguments?.let {
                    // Does nothing when there are no arguments, but the !! throws if the arguments
                    // lack scene_type.
                    fragment.sceneDetailViewModel.deviceAction(it.getString("scene_type")!!)
                }
            }
            else -> fragment.sceneDetailViewModel.saveAction()
        }
    }
}
