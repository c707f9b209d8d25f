/*
 * Shows the rules of one schedule scene as a list. setupListeners takes the scene id from the
 * arguments, requests that schedule's details and wires up the list. SpecialScheduleObserver
 * rebuilds the item state from the shared schedules and feeds it to the adapter. The
 * ScheduleCallback methods change which items are selected or remove a rule from the scene, using
 * the same sceneId as the observer.
 */
package app.schedule4

import app.schedule3.SpecialDeviceItem
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.callbacks2.ActionLambda
import app.media.AppUtils
import app.media.SpacingItemDecoration
import app.schedule.ui.ScheduleDeleteAdapter
import app.schedule3.ScheduleCallback
import app.schedule3.ScheduleDetailAction
import app.schedule3.ViewModelResolver
import app.schedule3.ViewModelStoreLambda
import app.ui.base.BaseFragment
import app.util.DeviceCommands
import app.binding.ItemListBinding
import com.drarano.unify.model.UiSchedule
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedScheduleViewModel
import com.drarano.unify.ui.schedule.specialDeviceEdit.SpecialDeviceScheduleEditViewModel
import app.widget.RecyclerSelectionHelper

class SpecialScheduleFragment() : BaseFragment<ItemListBinding>(), ScheduleCallback {

    /**
     * Each view model is created through its resolver the first time .value is read.
     */
    val specialDeviceViewModel: Lazy<SpecialDeviceScheduleEditViewModel> =
        DeviceCommands.createLazyByMode(3, ViewModelResolver(this, ViewModelStoreLambda(10, this), 10))
    val sharedScheduleViewModel: Lazy<SharedScheduleViewModel> =
        DeviceCommands.createLazyByMode(3, ViewModelResolver(this, ViewModelStoreLambda(11, this), 11))
    val sharedDeviceViewModel: Lazy<SharedDeviceViewModel> =
        DeviceCommands.createLazyByMode(3, ViewModelResolver(this, ViewModelStoreLambda(12, this), 12))

    init {
        DeviceCommands.createLazyByMode<Any?>(3, ViewModelResolver(this, ViewModelStoreLambda(13, this), 13))
    }

    /**
     * Receives this fragment as its ScheduleCallback.
     */
    val adapter = ScheduleDeleteAdapter(this)
    /**
     * Empty until setupListeners reads scene_id. The observer and onScheduleUpdated match against
     * it, so before then they match only schedules whose scene id is empty.
     */
    var sceneId = ""
    /** The schedule whose rule a swipe removes. */
    val actionId get() = sceneId
    /**
     * Built on first use by ActionLambda kind 26 and attached to the list in setupListeners.
     */
    val itemDecoration: Lazy<RecyclerSelectionHelper> = DeviceCommands.createSynchronizedLazy { ActionLambda(this, 26)() as RecyclerSelectionHelper }

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): ItemListBinding {
        return ItemListBinding.inflate(inflater, container)
    }

    override fun formatScheduleText(startTime: Int, endTime: Int, weekdays: String): String {
        return sharedDeviceViewModel.value.formatScheduleText(startTime, endTime, weekdays)
    }

    override fun formatScheduleTime(startTime: Int, endTime: Int, weekdays: String): String {
        return sharedDeviceViewModel.value.formatScheduleTime(startTime, endTime, weekdays)
    }

    /**
     * Selects only the item whose scene matches the schedule and clears all others. Items change
     * in place, and setting their fields does not change the LiveData value, so observers are
     * notified explicitly.
     */
    override fun onScheduleAdded(schedule: UiSchedule) {
        val liveData = specialDeviceViewModel.value.stateLiveData
        @Suppress("UNCHECKED_CAST")
        val currentItems = liveData.value as List<SpecialDeviceItem>?
        currentItems?.forEach { it.isSelected = it.uiScene.sceneId == schedule.sceneId }
        AppUtils.notifyLiveDataObservers(liveData)
    }

    override fun onScheduleRemoved(schedule: UiSchedule) {
        val liveData = specialDeviceViewModel.value.stateLiveData
        @Suppress("UNCHECKED_CAST")
        val currentItems = liveData.value as List<SpecialDeviceItem>?
        currentItems?.forEach { it.isSelected = false }
        AppUtils.notifyLiveDataObservers(liveData)
    }

    /**
     * Uses this fragment's sceneId, not the schedule argument's, to choose the scene the rule is
     * removed from.
     */
    override fun onScheduleUpdated(schedule: UiSchedule, accountId: Int) {
        sharedScheduleViewModel.value.removeRule(accountId, sceneId)
    }

    override fun setupViews() {
        AppUtils.observeLiveData(specialDeviceViewModel.value.stateLiveData, this, SpecialScheduleObserver(this, 0))
        AppUtils.observeLiveData(sharedScheduleViewModel.value.scheduleLiveData, this, SpecialScheduleObserver(this, 1))
    }

    override fun setupListeners() {
        val binding = viewBinding
        val args = arguments
        if (args != null) {
            // The local variable shadows the field, hence this.sceneId below. With no arguments
            // the field stays empty and no details are loaded.
            val sceneId = args.getString("scene_id")
            this.sceneId = sceneId ?: ""
            val scheduleId = sharedScheduleViewModel.value.scheduleLiveData.value?.find { it.sceneId == this.sceneId }
            val deviceViewModel = sharedDeviceViewModel.value
            // If no shared schedule has this scene, an empty id is requested.
            val id = scheduleId?.solsalixId ?: ""
            deviceViewModel.loadScheduleDetail(id, ScheduleDetailAction(binding, 1))
        }
        val titleText = getString(2131756811)
        binding.titleText.text = titleText
        AppUtils.setDebouncedClick(binding.titleText, 500L, SpecialScheduleObserver(this, 2))
        val listView = binding.listView
        listView.adapter = adapter
        listView.layoutManager = LinearLayoutManager(requireContext())
        // One dp, converted to pixels, between rows.
        val itemSpacing = AppUtils.dpToPx(1)
        listView.addItemDecoration(SpacingItemDecoration(itemSpacing))
        itemDecoration.value.attachToRecyclerView(listView)
    }

}
