/*
 * Shows the automations a user can link to a schedule and reports the one chosen through the
 * screen view model's confirm callback. createViewBinding inflates the layout and checks each
 * required child view. setupListeners finds the schedule being edited from the "key_scene_id"
 * argument and wires the header, list and buttons. setupViews observes the shared automation list:
 * each update is filtered, mapped to SelectAutomationInfo rows, cleared of automations bound to
 * other schedules, marked for the current schedule and stored in automationsLiveData, whose own
 * observer feeds the adapter and enables the confirm button once automationState is set.
 */
package ui.schedule.selectautomation

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.ui.addscene.DeviceCallback
import app.automation2.UiScheduleSettingAutomation as ScheduleSettingAutomation
import app.binding.ScheduleSelectBinding
import app.media.AppUtils
import app.schedule.ui.ScheduleDeleteAdapter
import app.ui.base.BaseFragment
import app.ui.base.ScreenCallbacks
import com.drarano.unify.model.UiAutomation
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import com.drarano.unify.ui.activity.SharedScheduleViewModel
import com.drarano.unify.ui.activity.SharedSceneViewModel
import com.drarano.unify.ui.activity.SharedSettingsViewModel
import com.drarano.unify.ui.schedule.selectAutomation.ScheduleSelectAutomatiomViewModel
import event.filter.FilterCallback

class ScheduleSelectAutomationFragment : BaseFragment<ScheduleSelectBinding>(),
    ScreenCallbacks {

    /**
     * Scoped to this fragment, so the selection state (schedule, automationState,
     * automationsLiveData) lives only with this screen, while the view models below use
     * requireActivity() and are shared with other screens of the activity.
     */
    val scheduleSelectViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(this)[ScheduleSelectAutomatiomViewModel::class.java]
    }
    /**
     * Its scheduleLiveData is read with !! in setupViews and setupListeners, so it must already
     * hold a list before this screen is built.
     */
    val sharedScheduleViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(requireActivity())[SharedScheduleViewModel::class.java]
    }
    val sharedSettingsViewModel = lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(requireActivity())[SharedSettingsViewModel::class.java]
    }
    val sharedAutomationViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(requireActivity())[SharedAutomationViewModel::class.java]
    }
    val sharedSceneViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(requireActivity())[SharedSceneViewModel::class.java]
    }
    val scheduleAdapter = ScheduleDeleteAdapter(this)

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?,
    ): ScheduleSelectBinding {
        // Inflated without attaching to the container; the root is later cast to ConstraintLayout
        // for the binding.
        val view = inflater.inflate(2131493215, container, false)
        // missingId always holds the ID of the view about to be looked up, so whichever lookup
        // returns null, the exception at the end names that view.
        var missingId = 2131297059
        val closeButton = ViewBindings.findChildViewById<ImageView>(view, 2131297059)
        if (closeButton != null) {
            missingId = 2131297860
            val headerLayout = ViewBindings.findChildViewById<ConstraintLayout>(view, 2131297860)
            if (headerLayout != null) {
                missingId = 2131297917
                val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, 2131297917)
                if (recyclerView != null) {
                    missingId = 2131298105
                    // Some views are only checked for presence here and are not passed to the
                    // binding.
                    if (ViewBindings.findChildViewById<TextView>(view, 2131298105) != null) {
                        missingId = 2131298184
                        if (ViewBindings.findChildViewById<View>(view, 2131298184) != null) {
                            missingId = 2131298493
                            val emptyView = ViewBindings.findChildViewById<TextView>(view, 2131298493)
                            if (emptyView != null) {
                                missingId = 2131298607
                                val confirmButton = ViewBindings.findChildViewById<TextView>(view, 2131298607)
                                if (confirmButton != null) {
                                    missingId = 2131298617
                                    if (ViewBindings.findChildViewById<TextView>(view, 2131298617) != null) {
                                        return ScheduleSelectBinding(
                                            view as ConstraintLayout,
                                            closeButton,
                                            headerLayout,
                                            recyclerView,
                                            emptyView,
                                            confirmButton
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the numeric ID into its resource name for the error message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onCreateViewHook() {
        // Only asks for a reload; the result reaches this screen through the automations observer
        // set up in setupViews.
        sharedAutomationViewModel.refreshAutomations()
    }

    override fun setupViews() {
        AppUtils.observeLiveData(
            sharedAutomationViewModel.automations,
            this
        ) { it: List<UiAutomation>? ->
            val binding = this.viewBinding
            val deviceCallback = DeviceCallback(1, this)
            val eventResolverCallback = FilterCallback(this, 8)
            // A null emission throws here; rows survive only if the shared scene view model
            // reports no automation for their sceneId.
            val list = it!!.filter {
                !sharedSceneViewModel.hasAutomationForScene(it.sceneId)
            }
            // Automations with any workaround rules are dropped, so every row built below carries
            // an empty rule list.
            val nonWorkaroundList = list.filter {
                it.workaroundRules.isEmpty()
            }
            // The device icon and device name come from the two callbacks above, each called once
            // per automation with its device identifiers.
            var strList = nonWorkaroundList.map {
                val name = it.name
                val deviceIcon =
                    deviceCallback.invoke(it.solsaLixId, it.uid, it.idx, it.hwVersion)
                val deviceName = eventResolverCallback.invoke(it.solsaLixId, it.uid, it.idx)
                val event = it.event
                // Keeps only the first action of each type, so actions typed A, B, A become A, B.
                val action = it.action.distinctBy { it.type }
                val sceneId = it.sceneId
                SelectAutomationInfo(
                    name,
                    deviceIcon,
                    deviceName,
                    event,
                    action,
                    it.workaroundRules,
                    false,
                    sceneId,
                    false
                )
            }
            // Each assignment to this value notifies the observer registered below, so the adapter
            // can receive the unfiltered list before the final one.
            scheduleSelectViewModel.automationsLiveData.value = strList

            val sharedScheduleViewModel = sharedScheduleViewModel

            val sscb = scheduleSelectViewModel.automationsLiveData
            // Drop automations already linked to another schedule
            if (sscb.value != null) {
                val tasc = sscb.value!!
                val myList = tasc.toMutableList()
                // Requires the shared schedule list to be loaded; a null value throws.
                val schedules = sharedScheduleViewModel.scheduleLiveData.value!!
                schedules.forEach {
                    if (it.automationSceneId != null) {
                        // Iterates the stored list while removing from the copy myList, so the
                        // loop never changes the list it walks. Example: schedules S1 (automation
                        // a1) and S2 (automation a2) while editing S1 removes a2 and keeps a1.
                        sscb.value!!.forEach { it1 ->
                            if (it.automationSceneId == it1.sceneId && it1.sceneId != scheduleSelectViewModel.schedule?.automationSceneId) {
                                myList.remove(it1)
                            }
                        }
                    }
                }
                sscb.value = myList
            }

            // Check the automation linked to the current schedule
            if (sscb.value != null) {
                val zxc = sscb.value!!
                zxc.forEach {
                    // With no schedule found, the right side is null and no row matches, since
                    // sceneId is never null.
                    if (it.sceneId == scheduleSelectViewModel.schedule?.automationSceneId) {
                        it.ischeck = true
                        // automationState is created on first match and never reset here; its
                        // presence is what later enables the confirm button.
                        if (scheduleSelectViewModel.automationState == null) {
                            scheduleSelectViewModel.automationState =
                                ScheduleSettingAutomation()
                        }
                        scheduleSelectViewModel.automationState!!.policyId =
                            it.sceneId
                    } else {
                        it.ischeck = false
                    }
                }
            }

            var tempScheduleList = scheduleSelectViewModel.automationsLiveData.value

            val emptyView = binding.emptyView
            val recyclerView = binding.recyclerView

            // A null list takes the else branch and shows the RecyclerView.
            if (tempScheduleList != null && tempScheduleList.size == 0) {
                emptyView.visibility = View.VISIBLE
                recyclerView.visibility = View.GONE

            } else {
                emptyView.visibility = View.GONE
                recyclerView.visibility = View.VISIBLE
                tempScheduleList =
                    scheduleSelectViewModel.automationsLiveData.value
                scheduleAdapter.submitList(tempScheduleList)
            }
        }
        AppUtils.observeLiveData(
            scheduleSelectViewModel.automationsLiveData,
            this
        ) { it ->
            val binding = this.viewBinding
            scheduleAdapter.submitList(it)

            // Forces every row to rebind, so check marks changed in place on existing row objects
            // are redrawn.
            scheduleAdapter.notifyDataSetChanged()
            binding.confirmButton.apply {
                // The button is enabled and shown in black only once an automation has been
                // recorded; otherwise it stays grey and disabled.
                val isEnable = scheduleSelectViewModel.automationState != null
                AppUtils.setViewEnabled(this, isEnable)
                setTextColor((if (scheduleSelectViewModel.automationState != null) Color.BLACK else Color.GRAY))
            }
        }
    }

    override fun setupListeners() {
        val binding = this.viewBinding
        val bundle = arguments
        // The first schedule whose sceneId matches the argument is used; with no match,
        // vm.schedule keeps its previous value.
        if (bundle != null && bundle.getString("key_scene_id") != null) {
            val vm = scheduleSelectViewModel
            val sceneId = bundle.getString("key_scene_id")!!
            val schedules = sharedScheduleViewModel.scheduleLiveData.value!!
            for (schedule in schedules) {
                if (schedule.sceneId == sceneId) {
                    vm.schedule = schedule
                    break
                }
            }
        }
        // Leave room for the status bar above the header
        binding.headerLayout.apply {
            // Height grows by the status bar height while the padding below pushes content down by
            // the same amount, so the visible header keeps its size. Example: a 56 px header with
            // a 24 px bar becomes 80 px tall with 24 px top padding.
            this.layoutParams = layoutParams.also {
                it.height += AppUtils.getStatusBarHeight(
                    requireActivity()
                )
            }

            setPadding(0, AppUtils.getStatusBarHeight(requireActivity()), 0, 0)
        }

        // Shows any list the view model already holds before the observers deliver fresh data.
        var tempScheduleList = scheduleSelectViewModel.automationsLiveData.value

        val emptyView = binding.emptyView
        val recyclerView = binding.recyclerView

        if (tempScheduleList != null && tempScheduleList.size == 0) {

            emptyView.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE

        } else {
            emptyView.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
        }

        tempScheduleList =
            scheduleSelectViewModel.automationsLiveData.value
        scheduleAdapter.submitList(tempScheduleList)

        // Taps closer than 500 ms apart are debounced before the view model's close callback runs.
        AppUtils.setDebouncedClick(binding.closeButton, 500L) {
            scheduleSelectViewModel.callback()
        }

        binding.confirmButton.apply {
            // Starts disabled; the automationsLiveData observer enables it once automationState is
            // set.
            this.setTextColor(Color.GRAY)
            AppUtils.disableView(this)
        }

        binding.recyclerView.apply {
            adapter = scheduleAdapter
            layoutManager =
                LinearLayoutManager(requireContext())
        }

        // Confirms only when an automation is selected, passing the edited schedule's sceneId
        // (null if none was found) with the selected state.
        AppUtils.setDebouncedClick(binding.confirmButton, 500L) {
            val vm = scheduleSelectViewModel
            val state = vm.automationState
            if (state != null) {
                val sceneId = vm.schedule?.sceneId
                vm.confirmCallback.invoke(sceneId, true, state, null)
            }
        }
    }
}
