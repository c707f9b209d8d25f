/*
 * A one-argument callback for AutomationFragment whose behaviour is picked by kind. Kinds 0, 1 and
 * any kind above 7 answer per-scene questions from the fragment's view models. Kind 2 turns
 * UiAutomation entries into AutomationInfo rows and toggles the empty-state views, and kind 3
 * hands rows to the adapter. Kinds 4 to 7 respond to a View. Kind 2 builds kinds 0 and 1 of this
 * same class to fill each row's two flags, so those branches must yield Booleans or its casts
 * throw.
 */
package app.automation6

import app.media.AppUtils.hideView
import app.media.AppUtils.showView
import android.view.View
import com.drarano.unify.R
import com.drarano.unify.model.UiAutomation
import databinding.FragmentAutomationBinding
import devices.DeviceUriLookup
import icons.ActionImageLookup
import kotlin.jvm.internal.Lambda

class AutomationListHandler(
    val owner: AutomationFragment,
    val kind: Int,
) : Lambda<Any>(1), Function1<Any, Any> {
    /**
     * Each branch casts p1 unchecked, so passing the wrong argument type for a kind throws
     * ClassCastException.
     */
    override fun invoke(p1: Any): Any = when (kind) {
        0 -> {
            val sceneId = p1 as String
            owner.sharedSceneVM.isIpcamActive(sceneId)
        }
        1 -> {
            val sceneId = p1 as String
            owner.sharedScheduleVM.findAssociatedSchedule(sceneId)
        }
        2 -> {
            val automationList = p1 as List<UiAutomation>
            val binding = owner.requireBinding() as FragmentAutomationBinding
            val addAuthBtn = binding.addButton
            val addAutomationHint = binding.hintText
            val listView = binding.automationList
            val addAuthBtn1 = binding.addAutomationButton
            val automationListGroup = binding.emptyGroup
            // An empty list shows the empty group and its add button and hides the list and hint;
            // any entry reverses all four.
            if (automationList.isEmpty()) {
                addAutomationHint.hideView()
                automationListGroup.showView()
                addAuthBtn1.showView()
                listView.hideView()
                addAuthBtn.d(true)
            } else {
                addAutomationHint.showView()
                listView.showView()
                automationListGroup.hideView()
                addAuthBtn1.hideView()
                addAuthBtn.g(true)
            }
            val model = owner.requireViewModel()
            // Kind 0 fills each row's first flag and kind 1 its second, both keyed by sceneId.
            val menuReplaceBlock = AutomationListHandler(owner, 0)
            val ipcamReplaceBlock = AutomationListHandler(owner, 1)
            val actionImageLookup = ActionImageLookup(owner, 2)
            val deviceUriLookup = DeviceUriLookup(owner, 9)
            // The mapped rows replace the view model's list whole, in the same order as
            // automationList.
            model.uiAutomationList.value = automationList.map { automation ->
                val menuReplace = menuReplaceBlock(automation.sceneId) as Boolean
                val ipcamReplace = ipcamReplaceBlock(automation.sceneId) as Boolean
                val name = automation.name
                // A non-empty workaroundRules swaps in the warning drawable and skips the image
                // lookup.
                val imgRes = if (automation.workaroundRules.isNotEmpty()) {
                    R.drawable.bg_ipcam_action_warning
                } else
                    (actionImageLookup.lookup(automation.solsaLixId, automation.uid, automation.idx, automation.hwVersion) as Number).toInt()
                val eventIconUri = deviceUriLookup.lookup(automation.solsaLixId, automation.uid, automation.idx) as String
                val eventCaption = automation.event
                // One entry per action type, paired with how often that type occurs
                val actionList = automation.action.distinctBy { it.type }
                    .map { action ->
                        val typeCount = automation.action.count { it.type == action.type }
                        action to typeCount
                    }
                AutomationInfo(
                        menuReplace,
                        ipcamReplace,
                        name,
                        imgRes,
                        eventIconUri,
                        eventCaption,
                        actionList,
                        automation.workaroundRules,
                        automation.active,
                        automation.sceneId,
                        automation.solsaLixId,
                        automation.uid,
                        automation.idx,
                    )
            }
            Unit
        }
        3 -> {
            val list = p1 as List<Pair<*, *>>
            owner.adapter.submitList(list)
        }
        4 -> {
            val view = p1 as View
            owner.requireViewModel().login()
            Unit
        }
        5 -> {
            val view = p1 as View
            owner.requireViewModel().login()
            Unit
        }
        6 -> {
            val view = p1 as View
            owner.requireViewModel().getDevicesOfTenant()
            Unit
        }
        7 -> {
            val view = p1 as View
            owner.reload()
        }
        else -> {
            // Any kind other than 0 to 7 gives true only when an automation with this sceneId
            // exists and has workaround rules; a null list or no match gives false.
            val sceneId = p1 as String
            owner.viewModel.automations.value?.find { it.sceneId == sceneId }
                ?.run { !workaroundRules.isNullOrEmpty() } == true
        }
    }
}
