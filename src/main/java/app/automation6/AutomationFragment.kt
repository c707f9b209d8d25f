package app.automation6

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import app.automation2.DialogCondition
import app.automation2.NegativeButton
import app.automation2.NeutralButton
import app.media.AppUtils
import app.schedule.ui.ScheduleDeleteAdapter
import app.schedule2.SwipeDeleteCallback
import app.ui.addscene.DeviceCallback
import app.ui.base.BaseFragment
import app.ui.base.ScreenCallbacks
import com.drarano.unify.R
import com.drarano.unify.model.UiAutomation
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.automation.main.AutomationViewModel
import databinding.FragmentAutomationBinding
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The automation tab: every automation of the account as a row with its on/off switch. A tap
 * opens the automation, a swipe picks it for removal (asked first), the add buttons start a new
 * one.
 */
class AutomationFragment : BaseFragment<FragmentAutomationBinding>(), ScreenCallbacks {
    val viewModel: AutomationViewModel by viewModel()

    val sharedViewModel: SharedAutomationViewModel by activityViewModel()

    val deviceViewModel: Lazy<SharedDeviceViewModel> = activityViewModel()

    /** Rows are AutomationInfo, bound by ItemHolder's automation row (adapter mode 4). */
    val adapter = ScheduleDeleteAdapter(this)

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): FragmentAutomationBinding =
        FragmentAutomationBinding.inflate(inflater, container, false)

    override fun setupViews() {
        viewBinding.automationList.layoutManager = LinearLayoutManager(requireContext())
        viewBinding.automationList.adapter = adapter
        ItemTouchHelper(SwipeDeleteCallback(this, requireContext(), 1)).attachToRecyclerView(viewBinding.automationList)
        AppUtils.observeLiveData(sharedViewModel.automations, this) { automations ->
            val rows = automations.orEmpty().map { toInfo(it) }
            // An empty account shows the empty state with its add button instead of the list.
            AppUtils.setViewVisible(viewBinding.emptyGroup, rows.isEmpty())
            AppUtils.setViewVisible(viewBinding.automationList, rows.isNotEmpty())
            AppUtils.setViewVisible(viewBinding.hintText, rows.isNotEmpty())
            adapter.submitList(rows)
        }
        AppUtils.observeLiveData(sharedViewModel.swipedAutomation, this) { sceneId ->
            if (sceneId != null) confirmRemove(sceneId)
        }
    }

    override fun setupListeners() {
        AppUtils.setDebouncedClick(viewBinding.addButton, 500L) { viewModel.addAutomation() }
        AppUtils.setDebouncedClick(viewBinding.addAutomationButton, 500L) { viewModel.addAutomation() }
    }

    override fun onViewReady() {
        sharedViewModel.refreshAutomations()
    }

    /** Turns the automation of the row on or off, as its switch now shows. */
    fun setEnabled(item: AutomationInfo, enabled: Boolean) = sharedViewModel.updateScene(item.sceneId, true, enabled)

    /** Opens the automation of the row: one with other channels' rules on the multi-scene page. */
    fun open(item: AutomationInfo) {
        sharedViewModel.setSceneId(item.sceneId)
        viewModel.openAutomation(item.sceneId, item.linkedItems.isNotEmpty())
    }

    /** Asks before the swiped automation goes; cancel puts the row back. */
    private fun confirmRemove(sceneId: String) {
        val dialog = DialogCondition(
            getString(R.string.dialog_delete_scene),
            getString(R.string.device_delete_confirmation_message),
            right = NegativeButton(getString(R.string.pop_btn_remove)) { sharedViewModel.deleteScene(sceneId) },
            left = NeutralButton(getString(R.string.nav_left_cancel)) { adapter.notifyDataSetChanged() },
        )
        (dialogController as MainActivity).showDialog(dialog)
    }

    /**
     * The row of one automation: the device of its trigger gives the icon, and whether it is
     * offline or gone from the account (invalid).
     */
    private fun toInfo(automation: UiAutomation): AutomationInfo {
        val device = automation.solsaLixId.takeIf { it.isNotEmpty() }
            ?.let { deviceViewModel.value.findDevice(it, automation.uid, automation.idx, null) }
        val actionCounts = automation.action.distinctBy { it.type }
            .map { action -> action to automation.action.count { it.type == action.type } }
        return AutomationInfo(
            isOffline = device?.isOnline == false,
            isInvalid = device == null,
            title = automation.name,
            iconRes = DeviceCallback(2, this)(automation.solsaLixId, automation.uid, automation.idx, automation.hwVersion),
            tagName = getString(R.string.multiple_devices),
            events = automation.event,
            actionCounts = actionCounts,
            linkedItems = automation.workaroundRules,
            enabled = automation.active,
            sceneId = automation.sceneId,
            solsaLixId = automation.solsaLixId,
            uid = automation.uid,
            idx = automation.idx,
        )
    }
}
