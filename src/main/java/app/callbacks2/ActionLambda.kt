package app.callbacks2

import app.binding.ListScreenBinding
import app.automation7.MeltaNoFragment as AutomationEditFragment
import com.drarano.uaprepository.model.DeviceInfo
import com.drarano.unify.model.UiAutomation
import com.drarano.unify.model.UiScene
import com.drarano.unify.ui.activity.SharedSceneViewModel
import app.ui.base.BaseFragment
import com.drarano.unify.ui.activity.MainActivity
import kotlin.jvm.internal.Lambda
import app.automation2.SettingsPage
import app.rule.SchedulePickerDialog
import app.schedule.DayEntry
import app.scene.SetSceneActionHandler
import app.scene.SetSceneFragment
import scene.SceneFragment
import app.setup3.SetupDeviceInfoFragment
import app.schedule3.SpecialDeviceScheduleFragment
import app.schedule4.SpecialScheduleFragment
import app.schedule2.SwipeDeleteCallback
import androidx.recyclerview.widget.ItemTouchHelper as RecyclerSelectionHelper
import app.media.AppUtils

/**
 * A no-argument function whose body is chosen by [kind]; each body acts on [target].
 */
class ActionLambda(
    private val target: Any?,
    private val kind: Int,
) : Lambda<Any?>(0), Function0<Any?> {
    /**
     * The cast at the start of each branch must match kind; a target of another type throws
     * ClassCastException. Branches that only act return Unit, and the others return the value they
     * compute.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val fragment = target as WelbenorProfileFragment
                AppUtils.showMessage(fragment, fragment.resolveString(2131756931))
                Unit
            }
            8 -> (target as DeviceInfo).deviceModel
            9 -> {
                val sceneFragment = target as SceneFragment
                sceneFragment.getSceneFragmentViewModel().reload.invoke()
                Unit
            }
            11 -> {
                val setSceneFragment = target as SetSceneFragment
                (setSceneFragment.requireActivity() as MainActivity).setCurrentPage(SettingsPage.Scene)
                val viewModel = setSceneFragment.getSharedSceneViewModel()
                // All three pending changes are cleared before the merge below reads the scene
                // list.
                setSceneFragment.getSetSceneViewModel().primaryChange.setValue(null)
                setSceneFragment.getSetSceneViewModel().secondaryChange.setValue(null)
                setSceneFragment.getSetSceneViewModel().tertiaryChange.setValue(null)
                val setSceneViewModel = setSceneFragment.getSetSceneViewModel()
                val scenes: List<UiScene>? = setSceneFragment.getSharedSceneViewModel().scenes.value
                val mergedScene = if (scenes == null) {
                    null
                } else {
                    setSceneViewModel.mergeScenes(scenes)
                }

                if (mergedScene != null) {
                    viewModel.saveScene(mergedScene, SetSceneActionHandler(setSceneFragment, 13))
                }
                Unit
            }
            13 -> (target as UiAutomation).hwVersion
            14 -> {
                val dialog = target as SchedulePickerDialog
                val onScheduleNext = dialog.onScheduleNext
                // Without a next handler nothing happens. The dialog closes only when the handler
                // returns true, and onConfirmed, if set, runs before it closes.
                if (onScheduleNext != null) {
                    val times: List<DayEntry> = dialog.timeCells.map { cell ->
                        DayEntry(day = cell.day, startTime = cell.startTime, stopTime = cell.stopTime)
                    }
                    val result: Boolean = onScheduleNext(times)
                    if (result) {
                        val onDismissCallback = dialog.onConfirmed
                        onDismissCallback?.invoke()
                        dialog.dismissDialog(false, false)
                    }
                }
                Unit
            }
            15 -> {
                // Scroll the list back to its first item.
                (target as ListScreenBinding).recyclerView.scrollToPosition(0)
                Unit
            }
            16 -> {
                val fragment = target as app.motiondetection.multizone.MultiZoneMotionDetectionFragment
                // Once the zones are sent, the base screen's reload runs; kinds 17, 20 and 22 do
                // the same.
                fragment.baseReload()
                Unit
            }
            17 -> {
                val fragment = target as app.zone.PriorityZoneFragment
                fragment.baseReload()
                Unit
            }
            // Kinds 18 and 19 both return an iterator over the target: 18 for an array, 19 for any
            // iterable.
            18 -> (target as Array<*>).iterator()
            19 -> {
                val iterable = target as Iterable<Any?>
                iterable.iterator()
            }
            20 -> {
                val fragment = target as app.zalretec.multizone.MultiZoneMotionDetectionFragment
                fragment.baseReload()
                Unit
            }
            22 -> {
                val fragment = target as app.setup.PriorityZoneFragment
                app.setup.PriorityZoneFragment.callSuperReload(fragment)
                Unit
            }
            23 -> {
                val fragment = target as AutomationEditFragment
                // When scene_id is absent from the arguments, or there are no arguments,
                // setSceneId receives null.
                fragment.getSharedAutomationViewModel().setSceneId(fragment.arguments?.getString("scene_id"))
                fragment.getSharedAutomationViewModel().editingCondition.setValue(null)
                fragment.getMultiSceneEditViewModel().refresh.invoke()
                Unit
            }
            24 -> {
                val fragment = target as SpecialDeviceScheduleFragment
                // Kinds 24 and 26 build the same helper for two schedule screens, differing only
                // in the last argument passed to SwipeDeleteCallback.
                RecyclerSelectionHelper(SwipeDeleteCallback(fragment, fragment.requireContext(), 2))
            }
            26 -> {
                val fragment = target as SpecialScheduleFragment
                RecyclerSelectionHelper(SwipeDeleteCallback(fragment, fragment.requireContext(), 3))
            }
            28 -> {
                (target as SetupDeviceInfoFragment).setupViewModel.continueSetup()
                Unit
            }
            else -> Unit
        }
    }
}

// The scene editor reads its two view models through these getters.
private fun SetSceneFragment.getSetSceneViewModel() = setSceneModel
private fun SetSceneFragment.getSharedSceneViewModel() = sharedSceneModel

// The profile screen reports a failed address lookup as a short message.
private fun AppUtils.showMessage(fragment: androidx.fragment.app.Fragment, message: String?) = showToast(fragment, message)
private fun androidx.fragment.app.Fragment.resolveString(resId: Int) = getString(resId)

// Kind 23 runs on the automation editor, which keeps its two view models as properties.
private fun AutomationEditFragment.getSharedAutomationViewModel() = sharedAutomationViewModel
private fun AutomationEditFragment.getMultiSceneEditViewModel() = multiSceneEditViewModel

// The scene list that kind 11 merges is the shared scene model's live list.
private val SharedSceneViewModel.scenes get() = sceneListLiveData

// The zone screens override reload to send their zones first; their completion callbacks then
// hide the progress their save showed (the activity's, as the first commit resolves it first) and
// run the base screen's reload, which cannot be reached as super from here (the boundary screens'
// completions, ExitDialogAction and NavigateBackAction, end the same way).
internal fun BaseFragment<*>.baseReload() {
    progressController.hide()
    onBeforeReload()
    presenter.navigateBack()
}

// The device info page's shared setup view model, under the name the continue step uses.
private val SetupDeviceInfoFragment.setupViewModel get() = setupModel
