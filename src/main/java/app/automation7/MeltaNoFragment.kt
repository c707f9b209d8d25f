/*
 * Shows an edit screen for one multi-scene automation, picked by the "scene_id" argument.
 * setupListeners puts a deep copy of that automation into the shared view model's
 * currentAutomation. The currentAutomation observer in setupViews turns its rules into
 * MultiSceneRuleInfo rows and writes them to multiSceneEditViewModel.saveResult. A second observer
 * passes saveResult to the rule adapter. Rule deletion and rule adding both ask for confirmation
 * in a dialog shown by MainActivity. The name button saves the typed name through the top-level
 * rename helper and then calls reload().
 */
package app.automation7

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import app.automation2.Button2
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.binding.MeltaNoBinding
import app.callbacks2.ActionLambda
import app.ralvalix.TextChangeHandler
import app.media.AppUtils.deepCopy
import app.media.AppUtils.observeLiveData
import app.media.AppUtils.setDebouncedClick
import app.schedule.ui.ScheduleDeleteAdapter
import app.setup.SetupActionLambda
import app.ui.base.BaseFragment
import app.ui.multiscene.AutomationApi
import app.ui.multiscene.MultiSceneRuleInfo
import app.util.Lazies.createLazyByMode
import app.viewmodel2.ViewModelResolver
import app.viewmodel2.ViewModelStoreProvider
import com.drarano.uaprepository.model.AutomationEventRule
import com.drarano.unify.R
import com.drarano.unify.model.UiAutomation
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.automation.multiSceneEdit.MultiSceneEditViewModel
import clicks.saveAutomation

/** Renames the automation on this page (a blank name keeps its own) and saves it. */
private fun SharedAutomationViewModel.updateAutomationName(name: String?) {
    // With no automation loaded there is nothing to rename, so the call does nothing.
    val automation = currentAutomation.value ?: return
    // Only a null name falls back to the stored one; callers such as the save button turn an empty
    // name into the current name first. After saving, the callback reloads currentAutomation from
    // automationLiveData.
    saveAutomation(automation.copy(name = name ?: automation.name)) { currentAutomation.value = automationLiveData.value }
}

class MeltaNoFragment : BaseFragment<MeltaNoBinding>(), AutomationApi {

    /**
     * Each view model is resolved on first access. The getters below cast the untyped lazy value,
     * so a wrong type shows up as a ClassCastException when first used.
     */
    private val multiSceneEditViewModelLazy: Lazy<Any?> =
        createLazyByMode(3, ViewModelResolver(this, ViewModelStoreProvider(26, this), 26))
    private val sharedAutomationViewModelLazy: Lazy<Any?> =
        createLazyByMode(3, ViewModelResolver(this, ViewModelStoreProvider(24, this), 24))
    private val sharedDeviceViewModelLazy: Lazy<Any?> =
        createLazyByMode(3, ViewModelResolver(this, ViewModelStoreProvider(25, this), 25))
    private val ruleAdapter = ScheduleDeleteAdapter(this)

    val sharedAutomationViewModel: SharedAutomationViewModel
        get() = sharedAutomationViewModelLazy.value as SharedAutomationViewModel

    val multiSceneEditViewModel: MultiSceneEditViewModel
        get() = multiSceneEditViewModelLazy.value as MultiSceneEditViewModel

    private val sharedDeviceViewModel: SharedDeviceViewModel
        get() = sharedDeviceViewModelLazy.value as SharedDeviceViewModel

    /**
     * Asks before deleting a rule; the title carries the rule's 1-based index, and the delete
     * button runs SetupActionLambda with this rule. The host must be a MainActivity, or the cast
     * throws.
     */
    override fun register(infoData: MultiSceneRuleInfo) {
        val dialogHost = progressController
        val title = getString(R.string.contacts_detailed_conflict_developer, infoData.index)
        val message = getString(R.string.title_multi_scene_detection)
        val deleteButton = Button2(SetupActionLambda(this, infoData, 1), getString(R.string.pop_btn_delete))
        val cancelButton = NeutralButton(getString(R.string.pop_btn_cancel))
        (dialogHost as MainActivity).showDialog(DialogCondition(title, message, deleteButton, cancelButton))
    }

    override fun findDevice(uid: Int, idx: Int, solsaLixId: String): UiDevice? {
        // The repository lookup takes the id first, then uid and idx. A null result makes
        // setupViews leave that rule out of the list.
        return sharedDeviceViewModel.getDevice(solsaLixId, uid, idx, null)
    }

    // Binds the layout's views, failing with the name of the first required view that is missing
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): MeltaNoBinding {
        // The view is inflated detached (attachToRoot false) and returned as the binding root.
        val view = inflater.inflate(2131492928, container, false)
        // id always holds the view being checked, so on failure the exception names the first
        // missing one. For example, if the edit field is absent, the checks stop there and its
        // resource name is reported.
        var id = 2131296455
        val addRuleView = ViewBindings.findChildViewById<Button>(view, 2131296455)
        if (addRuleView != null) {
            id = 2131296604
            // Some views are only checked for presence and are not kept in the binding.
            if (ViewBindings.findChildViewById<ConstraintLayout>(view, 2131296604) != null) {
                id = 2131296820
                val editSceneName = ViewBindings.findChildViewById<EditText>(view, 2131296820)
                if (editSceneName != null) {
                    id = 2131297268
                    val editNameIcon = ViewBindings.findChildViewById<ImageView>(view, 2131297268)
                    if (editNameIcon != null) {
                        id = 2131297879
                        val ruleRecyclerView = ViewBindings.findChildViewById<RecyclerView>(view, 2131297879)
                        if (ruleRecyclerView != null) {
                            id = 2131297888
                            if (ViewBindings.findChildViewById<RelativeLayout>(view, 2131297888) != null) {
                                id = 2131298105
                                if (ViewBindings.findChildViewById<TextView>(view, 2131298105) != null) {
                                    id = 2131298107
                                    if (ViewBindings.findChildViewById<TextView>(view, 2131298107) != null) {
                                        id = 2131298184
                                        if (ViewBindings.findChildViewById<View>(view, 2131298184) != null) {
                                            id = 2131298291
                                            val addEventView =
                                                ViewBindings.findChildViewById<TextView>(view, 2131298291)
                                            if (addEventView != null) {
                                                id = 2131298599
                                                val saveSceneName =
                                                    ViewBindings.findChildViewById<TextView>(view, 2131298599)
                                                if (saveSceneName != null) {
                                                    // The root is cast to ConstraintLayout, so the
                                                    // layout's root element must be one.
                                                    return MeltaNoBinding(
                                                        view as ConstraintLayout, addRuleView, editSceneName,
                                                        editNameIcon, ruleRecyclerView, addEventView, saveSceneName
                                                    )
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Returns the first rule whose status equals the event type, or null if none match. With
     * duplicates, the earlier rule wins.
     */
    override fun toEventRule(event: UiAutomation.Event): AutomationEventRule? {
        return multiSceneEditViewModel.automationEventRule.getEventRules().firstOrNull {
            it.status == event.type
        }
    }

    override fun setupViews() {

        sharedAutomationViewModel.currentAutomation.observeLiveData(this) {
            // A null automation leaves the current list unchanged.
            it ?: return@observeLiveData Unit
            if (it.workaroundRules.isNotEmpty()) {
                // Once the automation has any rules, the rename icon is hidden; nothing here shows
                // it again.
                viewBinding.editNameIcon.visibility = View.GONE
            }
            // Map each rule to a MultiSceneRuleInfo; rules without a known device are skipped but still counted
            val devices = it.workaroundRules.mapIndexedNotNull { index, rule ->
                val device = findDevice(rule.uid, rule.idx, rule.solsaLixId) ?: return@mapIndexedNotNull null
                // Numbers come from the position in the full rule list. With rules at positions 0,
                // 1 and 2 and no device for position 1, the rows are numbered 1 and 3.
                MultiSceneRuleInfo(
                    index + 1, device, rule, isEdit = true
                )
            }
            // Writing here triggers the saveResult observer below, which refreshes the adapter.
            multiSceneEditViewModel.saveResult.value = devices
        }

        multiSceneEditViewModel.saveResult.observeLiveData(this) {
            // Every new list replaces the adapter's contents.
            ruleAdapter.submitList(it)
        }

    }

    override fun setupListeners() {
        viewBinding.apply {
            // The screen edits a deep copy, so the automations list stays unchanged until a save.
            // A missing argument or unmatched id sets null, which the observer ignores.
            sharedAutomationViewModel.currentAutomation.value = sharedAutomationViewModel.automations.value?.find { it.sceneId == arguments?.getString("scene_id") }?.deepCopy()
            // Falls back to an empty name when no automation matches, which the save button later
            // replaces with the current name.
            multiSceneEditViewModel.sceneName = sharedAutomationViewModel.automations.value?.find { it.sceneId == arguments?.getString("scene_id") }?.deepCopy()?.name ?: ""
            editSceneName.setText(multiSceneEditViewModel.sceneName)
            editSceneName.addTextChangedListener(TextChangeHandler(this, 11, this@MeltaNoFragment))
            editNameIcon.setDebouncedClick {
                // Tapping the icon focuses the name field and opens the keyboard.
                showKeyboard(editSceneName)
            }
            // Adding a rule also goes through a confirmation dialog. Its confirm button runs
            // ActionLambda and the neutral button cancels.
            addRuleView.setDebouncedClick {
                val dialogHost = progressController
                val title = getString(R.string.device_installer_head_video)
                val message = getString(R.string.scene_profile_feature_description)
                val deleteButton = Button2(ActionLambda(this@MeltaNoFragment, 23)::invoke, getString(R.string.pop_btn_delete))
                val cancelButton = NeutralButton(getString(R.string.pop_btn_cancel))
                (dialogHost as MainActivity).showDialog(DialogCondition(title, message, deleteButton, cancelButton))
            }

            saveSceneName.setDebouncedClick {
                // An empty typed name falls back to the current name. For example, clearing
                // "Night" and saving keeps "Night", while typing "Away" saves "Away".
                sharedAutomationViewModel.updateAutomationName(multiSceneEditViewModel.sceneName.ifEmpty { sharedAutomationViewModel.currentAutomation.value?.name })
                // reload runs as soon as saveAutomation returns, not from its completion callback.
                reload()
            }

            // This replaces the text set above. The watcher is already attached, so this setText
            // also goes through TextChangeHandler.
            editSceneName.setText(sharedAutomationViewModel.currentAutomation.value?.name)
            addEventView.setDebouncedClick {
                reload()
            }

            // Rules are listed vertically with the shared adapter.
            ruleRecyclerView.layoutManager = LinearLayoutManager(requireContext())
            ruleRecyclerView.adapter = ruleAdapter
        }
    }
}
