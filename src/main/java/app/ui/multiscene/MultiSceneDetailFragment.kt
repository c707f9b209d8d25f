/*
 * Shows the rules of one scene automation as a list. setupListeners looks up the automation whose
 * sceneId matches the scene_id argument and stores a copy as the activity-shared selection. The
 * observer in setupViews reacts to that selection by resolving a device for each rule, wrapping
 * each match in MultiSceneRuleInfo and putting the list into this screen's view model. That view
 * model's detail observer then hands the list to the adapter. The action text runs the view
 * model's scene action for the same scene_id.
 */
package app.ui.multiscene

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings

import app.binding.MultiSceneDetailBinding
import app.media.AppUtils
import app.schedule.ui.ScheduleDeleteAdapter
import app.ui.base.BaseFragment

import com.drarano.uaprepository.model.AutomationEventRule
import com.drarano.unify.model.UiAutomation
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.automation.multiSceneDetail.MultiSceneDetailViewModel

import event.filter.EventFilterCallback

import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class MultiSceneDetailFragment : BaseFragment<MultiSceneDetailBinding>(), AutomationApi {

    private val multiSceneViewModel: MultiSceneDetailViewModel by viewModel()

    /**
     * Activity-scoped, so the selected automation it holds is shared with other fragments of the
     * same activity.
     */
    private val sharedAutomationViewModel: SharedAutomationViewModel by activityViewModel()

    private val sharedDeviceViewModel: SharedDeviceViewModel by activityViewModel()

    /**
     * Handed this fragment, which implements AutomationApi with findDevice, toEventRule and
     * register below.
     */
    private val ruleAdapter = ScheduleDeleteAdapter(this@MultiSceneDetailFragment)

    /**
     * Checks the required children one by one in nesting order. id always holds the view being
     * checked, so the exception names the first missing one. Only the two text views, the root and
     * the RecyclerView end up in the binding; the other lookups only make inflation fail early.
     */
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): MultiSceneDetailBinding {
        val view = inflater.inflate(2131492926, container, false)
        // 依次检查布局中必需的子视图，缺失时报告其资源名
        var id = 2131297018
        if (ViewBindings.findChildViewById<ImageView>(view, 2131297018) != null) {
            id = 2131297717
            if (ViewBindings.findChildViewById<View>(view, 2131297717) != null) {
                id = 2131297879
                val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, 2131297879)
                if (recyclerView != null) {
                    id = 2131297888
                    if (ViewBindings.findChildViewById<RelativeLayout>(view, 2131297888) != null) {
                        id = 2131298107
                        if (ViewBindings.findChildViewById<TextView>(view, 2131298107) != null) {
                            id = 2131298184
                            if (ViewBindings.findChildViewById<View>(view, 2131298184) != null) {
                                id = 2131298361
                                val firstText = ViewBindings.findChildViewById<TextView>(view, 2131298361)
                                if (firstText != null) {
                                    id = 2131298480
                                    val secondText = ViewBindings.findChildViewById<TextView>(view, 2131298480)
                                    if (secondText != null) {
                                        // The root is cast to ConstraintLayout, so a layout with a
                                        // different root type throws ClassCastException here
                                        // instead.
                                        return MultiSceneDetailBinding(firstText, secondText, view as ConstraintLayout, recyclerView)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null, and id still holds that view's ID.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

     override fun setupViews() {

        // Fires on every change to the selection. A null selection is skipped, so the previous
        // list stays shown.
        AppUtils.observeLiveData(sharedAutomationViewModel.selectedAutomation,this){
            uiAutomation->
            if (uiAutomation!=null){
                viewBinding.titleText.setText(uiAutomation.name)
                // 获取当前自动化的所有规则
                val eventFilter = EventFilterCallback(this, 10)

                val ruleList = arrayListOf<MultiSceneRuleInfo>()

                val list = uiAutomation.workaroundRules

                // Rules whose device cannot be resolved are dropped, but index still counts from
                // the full rule list. For example, with three rules where the second has no
                // device, the rows show indexes 1 and 3.
                list.forEachIndexed { i, rule ->
                    
                    //获取设备信息
                    eventFilter.resolveDevice(rule.solsaLixId,
                        rule.uid, rule.idx)?.let { device ->
                            ruleList.add(
                                MultiSceneRuleInfo(
                                    i+1,
                                    device, rule,
                                    false
                                )
                            )
                    }
                }

                if (ruleList.isEmpty()){
                }

                // Assigning value directly must happen on the main thread; the detail observer
                // below then submits the list.
                multiSceneViewModel.detail.value = ruleList
            }
        }

        AppUtils.observeLiveData(multiSceneViewModel.detail,this){
            if (it!=null)
                // Null values are ignored, so the adapter keeps its last list.
                ruleAdapter.submitList(it as List<Any>)
        }


    }


    // 获取设备信息
    override fun findDevice(uid: Int, idx: Int, solsaLixId: String): UiDevice? {
        // Note that the argument order differs from this method's: solsaLixId comes first, then
        // uid and idx.
        return sharedDeviceViewModel.getDevice(solsaLixId,uid,idx,null)
    }

    // 根据类型获取对应的规则
    override fun toEventRule(event: UiAutomation.Event): AutomationEventRule? {
        val eventRules = multiSceneViewModel.automationEventRule.rules()
        // Returns the first rule whose status equals the event type, or null when none matches.
        return eventRules.find { eventRule -> eventRule.status == event.type }
    }

    override fun register(rule: MultiSceneRuleInfo) {

    }

    override fun setupListeners() {
        val binding = viewBinding
        // If automations is not loaded yet or no sceneId matches, the selection becomes null,
        // which the setupViews observer ignores.
        sharedAutomationViewModel.selectedAutomation.value = sharedAutomationViewModel.automations.value?.find {
            it.sceneId == arguments?.getString("scene_id")
        }?.let { AppUtils.deepCopy(it) }

        binding.recyclerView.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = ruleAdapter
        }

        // Does nothing when the fragment has no scene_id argument.
        AppUtils.setDebouncedClick(binding.actionText, 500L) {
            val sceneAction = multiSceneViewModel.sceneAction
            arguments?.getString("scene_id")?.let { sceneId ->
                sceneAction(sceneId)
            }
        }

    }
}
