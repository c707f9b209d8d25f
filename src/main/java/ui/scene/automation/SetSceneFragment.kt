/*
 * Shows one automation as its name plus a row of icons, and lets the user link it to the Home,
 * Away and Sleep scenes, choosing one action for each. The "scene_id" argument selects the
 * automation into automationLive, and an observer redraws the icon row from it. Each of the three
 * buttons opens a picker that writes into its own action LiveData, and observers put the chosen
 * title on that button. Save copies the shared scene list, updates each matching scene's
 * automation entries and hands the list to saveScene. Because the view models are activity-scoped,
 * the choices are held by the activity rather than by this fragment.
 */
package ui.scene.automation

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.annotation.DrawableRes
import androidx.lifecycle.MutableLiveData

import app.automation.addevent.ContentHelper
import app.automation2.DialogCondition
import app.automation2.PositiveButton
import app.binding.SetSceneBinding
import app.scene.SceneStateFragment
import app.ui.base.BaseFragment
import app.media.AppUtils.dpToPx
import app.media.AppUtils.getSettingIconRes
import app.media.AppUtils.observeLiveData
import app.media.AppUtils.generateRandomString as randomString
import scene.AutomationSceneAction as FunctionFilter
import app.media.AppUtils.setDebouncedClick

import com.drarano.unify.R
import com.drarano.unify.model.SceneType
import com.drarano.unify.model.UiScene
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedSceneViewModel
import com.drarano.unify.ui.automation.setScene.SetSceneForAutomationViewModel

import org.koin.androidx.viewmodel.ext.android.activityViewModel

class SetSceneFragment : BaseFragment<SetSceneBinding>(){

    // 獲取 Activity 範圍的共享 ViewModel
    private val setSceneModel: SetSceneForAutomationViewModel by activityViewModel()
    /**
     * Activity-scoped, so this instance is the one held by the host activity and outlives the
     * fragment's view.
     */
    private val automationViewModel: SharedAutomationViewModel by activityViewModel()
    private val deviceViewModel: SharedDeviceViewModel by activityViewModel()
    private val sceneViewModel: SharedSceneViewModel by activityViewModel()
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): SetSceneBinding {
        // Passes false for attachToRoot so that the fragment system, not the inflater, attaches
        // the view to the container.
        return SetSceneBinding.bind(inflater.inflate(R.layout.element_set_scene, container, false))
    }

    override fun onCreateViewHook() {
        // With no "scene_id" argument, automationLive keeps whatever value the shared model
        // already holds.
        arguments?.let { args ->
            args.getString("scene_id")?.let { sceneId ->
                setSceneModel.automationLive.value = automationViewModel.findAutomation(sceneId)
            }
        }
    }

    override fun setupViews() {

        // 監聽自動化數據變化
        setSceneModel.automationLive.observeLiveData(this@SetSceneFragment) { automation ->
            // Observers get the value as nullable; there is nothing to show before one is set.
            automation ?: return@observeLiveData
            with(viewBinding) {
                tvName.text = automation.name

                // The observer can fire more than once, and without clearing, each update would
                // append a second copy of the icons.
                layoutIcons.removeAllViews()

                // These three identifiers stay the same for every event and are passed with each
                // event's type to find its detection type.
                val mac = automation.solsaLixId
                val deviceId = automation.uid
                val compId = automation.idx

                // 添加條件圖標
                automation.event.forEach { event ->
                    val getDevice = deviceViewModel.getDetectionType(mac, deviceId, compId, event.type)
                    // The icon depends on both the detection type and the event's value, so the
                    // same type can draw different icons.
                    val condition = ContentHelper.getIconRes(getDevice, event.value)
                    val icon = createIcon(condition)
                    layoutIcons.addView(icon)
                }

                // The arrow separates conditions from actions. For example, two events and one
                // action give four views: c1, c2, arrow, a1.
                layoutIcons.addView(createIcon(R.drawable.ic_point_right))

                // 添加動作圖標
                automation.action.forEach { action ->
                    val icon = createIcon(action.type.getSettingIconRes())
                    layoutIcons.addView(icon)
                }
            }
        }

        // 監聽動作變化
        setSceneModel.firstAction.observeLiveData(this@SetSceneFragment){
            // A null value leaves the button's current label in place.
            it ?: return@observeLiveData
            viewBinding.btnHome.text = getString(it.titleRes)
        }
        setSceneModel.secondAction.observeLiveData(this@SetSceneFragment){
            it ?: return@observeLiveData
            viewBinding.btnAway.text = getString(it.titleRes)
        }
        setSceneModel.thirdAction.observeLiveData(this@SetSceneFragment){
            it ?: return@observeLiveData
            viewBinding.btnSleep.text = getString(it.titleRes)
        }
    }

    override fun setupListeners() = with(viewBinding) {
        // The 500 ms debounce keeps a quick double tap from opening two pickers.
        btnHome.setDebouncedClick(500L) {
            showActionPicker(setSceneModel.firstAction)
        }

        btnAway.setDebouncedClick(500L) {
            showActionPicker(setSceneModel.secondAction)
        }

        btnSleep.setDebouncedClick(500L) {
            showActionPicker(setSceneModel.thirdAction)
        }

        tvSave.setDebouncedClick(500L) {
            // If the scene list is null, nothing is saved, no dialog appears and onSaveFinished is
            // not called.
            sceneViewModel.sceneListLiveData.value?.let { list ->
                val sceneList = list.toMutableList()
                for (scene in sceneList) {
                    // Scenes are matched by name. A scene whose name is none of the three types is
                    // saved unchanged.
                    if (scene.name == SceneType.HOME.value){
                        val action = setSceneModel.firstAction.value
                        // If the action is unset or DO_NOTHING, this scene's list is left as it
                        // was, including any entry this automation already has.
                        if (action != null && action != FunctionFilter.DO_NOTHING){
                            // As a set, the list drops exact duplicates. Kotlin's toMutableSet
                            // keeps insertion order.
                            val automationList = scene.automationList.toMutableSet()

                            val sceneId = setSceneModel.automationLive.value?.sceneId ?: randomString()

                            val element = UiScene.SceneAutomation(sceneId, action.code)
                            // Removing by id first makes a re-save replace the old entry. For
                            // example, [(a,1),(b,2)] with id a and code 3 becomes [(b,2),(a,3)].
                            automationList.removeAll { (id, _) -> id == sceneId }
                            automationList.add(element)

                            scene.automationList = automationList.toList()
                        }
                    }

                    else if (scene.name == SceneType.AWAY.value){
                        val action = setSceneModel.secondAction.value
                        if (action != null && action != FunctionFilter.DO_NOTHING){
                            val automationList = scene.automationList.toMutableSet()

                            val sceneId = setSceneModel.automationLive.value?.sceneId ?: randomString()

                            val element = UiScene.SceneAutomation(sceneId, action.code)
                            automationList.removeAll { (id, _) -> id == sceneId }
                            automationList.add(element)

                            scene.automationList = automationList.toList()
                        }
                    }

                    else if (scene.name == SceneType.SLEEP.value){
                        val action = setSceneModel.thirdAction.value
                        if (action != null && action != FunctionFilter.DO_NOTHING){
                            val automationList = scene.automationList.toMutableSet()

                            val sceneId = setSceneModel.automationLive.value?.sceneId ?: randomString()

                            val element = UiScene.SceneAutomation(sceneId, action.code)
                            automationList.removeAll { (id, _) -> id == sceneId }
                            automationList.add(element)

                            scene.automationList = automationList.toList()
                        }
                    }
                }

                // The dialog appears only on success, but onSaveFinished is called whether or not
                // the save succeeded.
                sceneViewModel.saveScene(sceneList){ success ->
                    if (success){
                        // The automation name is formatted into the title and may be null if no
                        // automation was loaded.
                        dialogController.showDialog(DialogCondition(
                            title = getString(
                                R.string.is_completed_set_for_tomrrow_warning_title,
                                setSceneModel.automationLive.value?.name
                            ),

                            message = getString(R.string.add_automation_success_message),

                            right = PositiveButton(label = getString(R.string.pop_btn_ok)),
                            topImageResId = R.drawable.ic_success
                        ))
                    }

                    setSceneModel.onSaveFinished()
                }

            }
        }
    }

    /**
     * Writing the picked value into the given LiveData fires that button's observer, which updates
     * its label.
     */
    private fun showActionPicker(live: MutableLiveData<FunctionFilter>) {
        SceneStateFragment().apply {
            onSelected = { live.value = it }
        }.show(parentFragmentManager, "SelectActionBottomSheet")
    }

    private fun createIcon(@DrawableRes iconRes: Int): ImageView {
        return ImageView(requireContext()).apply {
            // Each icon is 24 dp square with an 8 dp gap on its right, converted to pixels for
            // this device.
            layoutParams = LinearLayout.LayoutParams(dpToPx(24), dpToPx(24)).apply {
                setMargins(0, 0, dpToPx(8), 0)
            }

            setImageResource(iconRes)
        }
    }
}
