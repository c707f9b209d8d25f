/*
 * Hosts the add-action screen, a list of devices and their action functions drawn through a
 * MultiTypeAdapter. Its views are bound once, and it then observes the device list, the add-action
 * list and its state. The view models are created lazily and are shared with callback classes.
 * Those classes reach them through the getX() functions and run steps such as submitActions by
 * kind. On submit, every checked function of every checked device becomes a UiAutomation.Action in
 * a copy of the automation being built. A new automation also fires onSubmitted.
 */
package addaction

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.RecyclerWithTitleBinding
import app.callbacks2.ActionLambda
import app.common.ViewProvider
import app.ralvalix.MultiTypeAdapter
import app.device.ui.ViewModelLazyInitializer
import app.device.ui.ViewModelStoreFactory
import app.forgotpassword.ServiceResolver
import app.media.AppUtils
import app.ui.base.BaseFragment
import app.ui.base.ScreenCallbacks
import app.util.Lazies
import com.drarano.unify.R
import com.drarano.unify.model.UiAutomation
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.drarano.unify.ui.automation.addAutomation.action.AddActionViewModel
import addaction.DeviceFilter as DebounceClickListener

/**
 * Whether the automation being built is one the account already has, i.e. its actions are being
 * edited rather than chosen for a new automation (which goes on to the summary page).
 */
private fun SharedAutomationViewModel.isEditing() = findAutomation(automationLiveData.value?.sceneId) != null

class AddActionFragment : BaseFragment<RecyclerWithTitleBinding>(), ScreenCallbacks {

    private val deviceVm: Lazy<SharedDeviceViewModel> =
        Lazies.createLazyByMode(3, ViewModelLazyInitializer(this, ViewModelStoreFactory(12, this), 12))

    private val automationVm: Lazy<SharedAutomationViewModel> =
        Lazies.createLazyByMode(3, ViewModelLazyInitializer(this, ViewModelStoreFactory(13, this), 13))

    init {
        Lazies.createLazyByMode<Any?>(1, ServiceResolver(this, 13))
    }

    private val subscriptionVm: Lazy<SharedSubscriptionViewModel> =
        Lazies.createLazyByMode(3, ViewModelLazyInitializer(this, ViewModelStoreFactory(14, this), 14))

    private val addActionVm: Lazy<AddActionViewModel> =
        Lazies.createLazyByMode(3, ViewModelLazyInitializer(this, ViewModelStoreFactory(15, this), 15))

    /**
     * It is public so the callbacks that observe actions can feed it. It is attached to the list
     * in setupListeners.
     */
    val adapter = MultiTypeAdapter(this)

    // The names AutomationHandler reads the view models by (the JVM names keep clear of the
    // getX() functions below, which other callers use).
    @get:JvmName("automationViewModelValue") val automationViewModel get() = automationVm.value
    @get:JvmName("deviceViewModelValue") val deviceViewModel get() = deviceVm.value
    @get:JvmName("subscriptionViewModelValue") val subscriptionViewModel get() = subscriptionVm.value
    @get:JvmName("addActionViewModelValue") val addActionViewModel get() = addActionVm.value

    fun getAutomationViewModel(): SharedAutomationViewModel = automationVm.value

    fun getDeviceViewModel(): SharedDeviceViewModel = deviceVm.value

    fun getSubscriptionViewModel(): SharedSubscriptionViewModel = subscriptionVm.value

    fun getAddActionViewModel(): AddActionViewModel = addActionVm.value

    /**
     * Each required child view is looked up before the binding is built. The first one missing
     * stops inflation through nullBinding, so a layout without any of them fails at once and not
     * later. Only the root, itemList and titleView are kept in the binding.
     */
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): RecyclerWithTitleBinding {
        val root = inflater.inflate(R.layout.fragment_recycler_with_title, container, false)
        root.findViewById<LinearLayout>(2131296891)
            ?: return nullBinding(root, 2131296891)
        root.findViewById<ImageView>(R.id.imgSkip)
            ?: return nullBinding(root, R.id.imgSkip)
        root.findViewById<RelativeLayout>(R.id.notificationLayout)
            ?: return nullBinding(root, R.id.notificationLayout)
        val itemList = root.findViewById<RecyclerView>(R.id.itemList)
            ?: return nullBinding(root, R.id.itemList)
        root.findViewById<TextView>(2131298107)
            ?: return nullBinding(root, 2131298107)
        root.findViewById<View>(2131298184)
            ?: return nullBinding(root, 2131298184)
        val titleView = root.findViewById<TextView>(R.id.titleView)
            ?: return nullBinding(root, R.id.titleView)
        return RecyclerWithTitleBinding(root as ConstraintLayout, itemList, titleView)
    }

    /**
     * The return type is Nothing, so the elvis branches above can return its result while it
     * always throws. The message names the view by its resource name, not its number.
     */
    private fun nullBinding(root: android.view.View, id: Int): Nothing {
        val name = root.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $name")
    }

    /**
     * Three observers share the fragment's lifecycle. Kinds 4, 5 and 6 of AnimationCallback react
     * to device, action-list and state changes.
     */
    override fun setupViews() {
        AppUtils.observeLiveData(deviceVm.value.uiDevices, this, AnimationCallback(this, 4))
        AppUtils.observeLiveData(addActionVm.value.actions, this, AnimationCallback(this, 5))
        AppUtils.observeLiveData(addActionVm.value.state, this, AnimationCallback(this, 6))
    }

    override fun setupListeners() {
        val binding = viewBinding as RecyclerWithTitleBinding
        binding.itemList.adapter = adapter
        binding.itemList.layoutManager = LinearLayoutManager(requireContext())
        // Taps on the title are debounced to one per 500 ms and handled by AnimationCallback kind
        // 7.
        AppUtils.setDebouncedClick(binding.titleView, 500L, AnimationCallback(this, 7))
    }

    override fun onStartHook() {
        val vm = addActionVm.value
        // Nothing is refreshed until the device list has a value. The subscription is passed on
        // even when it is null.
        val devices = deviceVm.value.uiDevices.value ?: return
        val subscription = subscriptionVm.value.subscriptionLiveData.value
        vm.refreshDevices(devices, AnimationCallback(this, 8), subscription)
    }

    /**
     * Each selected function becomes one action. Unchecked devices are dropped first. Then every
     * checked function of a checked device is kept, whatever kind of item it is. For example, two
     * checked devices with 3 and 1 checked functions give 4 actions.
     */
    fun submitActions() {
        val vm = addActionVm.value
        val automation = automationVm.value.automationLiveData.value
        val callback = AnimationCallback(this, 2)
        if (automation != null) {
            val actions = vm.actions.value
            if (actions != null) {
                val functions = actions
                    .filter { it.isCheck && it is AddActionDevice }
                    .filterIsInstance<AddActionDevice>()
                    .flatMap { it.functions.filterIsInstance<AddActionFunction>() }
                    .filter { it.isCheck }
                    .map { fn ->
                        val solsaLixId = if (fn.solsaLixId.isEmpty()) automation.solsaLixId else fn.solsaLixId
                        val hwVersion = AppUtils.orDefault(fn.hwVersion, ActionLambda(automation, 13))
                        // A function with an empty solsaLixId takes the automation's id instead.
                        // hwVersion falls back through orDefault.
                        UiAutomation.Action(solsaLixId, hwVersion, fn.uid, fn.idx, fn.actionType, fn.value)
                    }
                // AnimationCallback kind 2 receives a copy of the automation whose action list is
                // replaced entirely by the selected functions, not appended to. This is skipped
                // when the automation or the action list is null.
                callback.invoke(automation.copy(action = functions))
            }
        }
        // This runs even when nothing was handed to the callback above. It fires only for an
        // automation the account does not yet have.
        if (!automationVm.value.isEditing()) {
            addActionVm.value.onSubmitted.invoke()
        }
    }

    companion object {
        /**
         * The current device list is filtered by a DebounceClickListener built from the item.
         * Those devices are added to the subscription. On completion, ActionCallback kind 0
         * selects the device matching the item.
         */
        fun subscribeDevice(fragment: AddActionFragment, item: AddActionFunction) {
            val subVm = fragment.getSubscriptionViewModel()
            val devices = AppUtils.filterBy(
                fragment.getDeviceViewModel().uiDevices.value,
                DebounceClickListener(item, 0)
            )
            subVm.addDevicesToSubscription(devices, ActionCallback(fragment, item, 0))
        }
    }
}
