/*
 * Lists schedule rows and routes row events to the special-device schedule view model. View models
 * are resolved lazily on their first read and cast to their concrete types where they are used.
 * setupViews subscribes to the device schedules and to the shared schedule list. setupListeners
 * reads the scene id argument, looks up its schedule to request the device, and wires the title
 * click, the list and the selection helper. The adapter calls back through ScheduleCallback, and
 * only removal and the formatters do any work here.
 */
package app.schedule3

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.automation2.UiScheduleSettingDevice
import app.binding.ItemListBinding
import app.callbacks2.ActionLambda
import app.common.ViewProvider
import app.recycler.RecyclerSelectionHelper
import app.schedule.ui.ScheduleDeleteAdapter
import app.ui.base.BaseFragment
import app.media.AppUtils as DeviceCommands
import app.media.SpacingItemDecoration
import app.viewmodel2.ViewModelResolver as ViewModelProducer
import app.viewmodel2.ViewModelStoreProvider
import com.drarano.unify.model.UiSchedule
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedScheduleViewModel
import com.drarano.unify.ui.schedule.specialDevcie.SpecialDeviceScheduleViewModel

class SpecialDeviceScheduleFragment :
    BaseFragment<ItemListBinding>(), ScheduleCallback {

    /**
     * This is resolved through ViewModelProducer with selector 29. The lazy holds it as Any, so
     * every use casts it to SpecialDeviceScheduleViewModel.
     */
    private val specialDeviceViewModel by lazy(
        LazyThreadSafetyMode.NONE,
        ViewModelProducer(this, ViewModelStoreProvider(29, this), 29)
    )

    /**
     * Selectors 0, 1 and 2 of ViewModelResolver yield the shared schedule, device and automation
     * view models. The NONE mode means the first read is not synchronized.
     */
    val scheduleViewModel by lazy(
        LazyThreadSafetyMode.NONE,
        ViewModelResolver(this, ViewModelOwnerProducer(0, this), 0)
    )

    private val deviceViewModel by lazy(
        LazyThreadSafetyMode.NONE,
        ViewModelResolver(this, ViewModelOwnerProducer(1, this), 1)
    )

    private val automationViewModel by lazy(
        LazyThreadSafetyMode.NONE,
        ViewModelResolver(this, ViewModelOwnerProducer(2, this), 2)
    )

    /**
     * The adapter takes this fragment as its ScheduleCallback, so row events come back to the
     * overrides below.
     */
    val adapter = ScheduleDeleteAdapter(this)

    // The view models under the names and types ScheduleLambda reads them by.
    val sharedScheduleViewModel: Lazy<SharedScheduleViewModel> = lazy(LazyThreadSafetyMode.NONE) { scheduleViewModel as SharedScheduleViewModel }
    val specialDeviceScheduleViewModel: Lazy<SpecialDeviceScheduleViewModel> =
        lazy(LazyThreadSafetyMode.NONE) { specialDeviceViewModel as SpecialDeviceScheduleViewModel }

    /**
     * This stays empty until setupListeners copies the scene_id argument, and it stays empty if
     * that argument is absent.
     */
    var sceneId = ""
    /** The schedule whose rule a swipe removes. */
    val actionId get() = sceneId

    private val touchHelper by lazy(ActionLambda(this, 24))

    override fun createViewBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?
    ): ItemListBinding {

        return ItemListBinding.inflate(inflater, parent)
    }

    override fun setupViews() {

        // Each observer uses this fragment as owner, and each feeds its own
        // ScheduleFragmentCallback selector.
        DeviceCommands.observe(
            (specialDeviceViewModel as SpecialDeviceScheduleViewModel).deviceSchedules,
            this,
            ScheduleFragmentCallback(this, 0)
        )

        DeviceCommands.observe(
            (scheduleViewModel as SharedScheduleViewModel).scheduleLiveData,
            this,
            ScheduleFragmentCallback(this, 1)
        )
    }

    override fun onScheduleUpdated(schedule: UiSchedule, idx: Int) {
        // Not used here
    }

    override fun setupListeners() {

        val binding = viewBinding

        // Populate arguments if passed

        arguments?.let { args ->

            sceneId = args.getString("scene_id").orEmpty()

            // This takes the first schedule in the list's current value whose sceneId matches. If
            // there is no value yet or no match, the device is requested with an empty id.
            val schedule = (scheduleViewModel as SharedScheduleViewModel).scheduleLiveData

                .value

                ?.firstOrNull { it.sceneId == sceneId }

            (deviceViewModel as SharedDeviceViewModel).requestDevice(

                schedule?.solsalixId.orEmpty(),

                BindingCallback(binding, 0)
            )
        }

        DeviceCommands.setDebouncedClick(
            binding.titleText,
            500L,
            ScheduleFragmentCallback(this, 2)
        )

        // The list gets the shared adapter, a vertical linear layout and a 1 dp spacing
        // decoration. The selection helper is then attached to the same RecyclerView.
        binding.listView.apply {

            adapter = this@SpecialDeviceScheduleFragment.adapter

            layoutManager =
                LinearLayoutManager(requireContext())

            addItemDecoration(

                SpacingItemDecoration(
                    DeviceCommands.dpToPx(1)
                )
            )
        }

        (touchHelper as RecyclerSelectionHelper).attachToRecyclerView(
            binding.listView
        )
    }

    /**
     * Both formatters pass straight through to the shared device view model.
     */
    override fun formatScheduleTime(
        startTime: Int,
        endTime: Int,
        mode: String?
    ): String = (deviceViewModel as SharedDeviceViewModel).formatScheduleTime(
        startTime,
        endTime,
        mode
    )

    override fun formatScheduleText(
        startTime: Int,
        endTime: Int,
        mode: String?
    ): String = (deviceViewModel as SharedDeviceViewModel).formatScheduleText(
        startTime,
        endTime,
        mode
    )


    /**
     * The row's tap opens the calendar of that outlet's rule (its idx), with the outlet's setting
     * as the entry, which the calendar's save needs to keep the rule on the device.
     */
    override fun onScheduleRemoved(schedule: UiSchedule) {

        val viewModel = specialDeviceViewModel as SpecialDeviceScheduleViewModel

        // A null uid or idx becomes 0 inside the setting, while idx is also passed alone as given.
        // For a null uid and an idx of 3, the setting gets (0, 3, type, solsalixId) and the last
        // argument is 3.
        viewModel.openCalendar(schedule.sceneId, false, UiScheduleSettingDevice(schedule.uid ?: 0, schedule.idx ?: 0, schedule.type, schedule.solsalixId), schedule.idx)
    }

    override fun onScheduleAdded(schedule: UiSchedule) {

        // Do nothing
    }
}
