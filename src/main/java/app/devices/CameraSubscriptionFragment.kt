/*
 * Shows the outcome of activating cameras on a subscription plan and lets the user choose which
 * cloud-recording cameras the plan covers. setupListeners reads the two argument flags, wires the
 * list and the debounced buttons, and paints a first state with zero cameras, while setupViews
 * observes the activation event bus, the loading flag, the shared subscription and the activation
 * result. Each subscription emission that is not null runs queryCameraActivated, which publishes
 * one row per camera. Observing those rows refills the adapter, counts the checked rows and calls
 * refreshSubscriptionState, which sets the state texts and visibilities from plan level, flags,
 * expiry and that count. The confirm buttons call open(), which hands the checked rows to the
 * shared subscription view model.
 */
package app.devices

import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.accountlink.handlers.LinkSpan
import app.automation2.AlertButtonAction
import app.automation2.DialogCondition
import app.binding.CameraSubscriptionBinding
import androidx.viewbinding.ViewBindings
import app.ralvalix.MultiTypeAdapter
import app.media.AppUtils.dpToPx as dpInPixels
import app.media.AppUtils.formatDate
import app.media.AppUtils.getExpiryDate
import app.media.AppUtils.hideView as hide
import app.media.AppUtils.observeLiveData
import app.media.AppUtils.setDebouncedClick
import app.media.AppUtils.showView as show
// Activation results show as plain toasts, success and failure alike.
import app.media.AppUtils.showToast as showToastSuccess
import app.media.AppUtils.showToast as showToastError
import app.ui.base.BaseFragment
import app.viewmodel.ViewModelResolver
import app.ui.base.ScreenCallbacks
import com.drarano.uaprepository.DeviceUniqueId
import com.drarano.unify.R
import com.drarano.unify.model.UiSubscription
import com.drarano.unify.model.isExpired
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.drarano.unify.ui.subscription.activate.ActivateCameraViewModel
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Every method that touches viewBinding, including refreshSubscriptionState, needs the binding
 * built by createViewBinding first, so calling it before the view exists or after it is destroyed
 * is not supported by this code.
 */
class CameraSubscriptionFragment : BaseFragment<CameraSubscriptionBinding>(), ScreenCallbacks {

    /**
     * Defaults to true but is overwritten in setupListeners from the "key_after_subscript"
     * argument, which reads as false when the key is absent. It picks the top-level branch in
     * refreshSubscriptionState and, together with isActivating, decides whether reload() does
     * anything.
     */
    var isAfterSubscription = true

    /**
     * Scoped to this fragment through Koin's viewModel(), so the activation rows and isActivating
     * belong to this screen alone. The subscription and device view models below come from
     * activityViewModel() and are shared with the host activity and its other fragments.
     */
    val activateCameraViewModel: ActivateCameraViewModel by viewModel()
    val sharedSubscriptionViewModel: SharedSubscriptionViewModel by activityViewModel()
    val sharedDeviceViewModel: SharedDeviceViewModel by activityViewModel()
    /** The activity's automations, which AutomationAction applies to the checked cameras. */
    val unusedLazy: Lazy<SharedAutomationViewModel> = activityViewModel()
    /** The host activity, which the failure state's button finishes. */
    val component get() = requireActivity()

    /**
     * Holds the rows shown in listSubscription; observeActivationResult replaces its whole list on
     * each result and then calls notifyDataSetChanged.
     */
    val adapter = MultiTypeAdapter(this)

    // Devices of the plan that are missing from the activation result.
    val pendingDevices = ArrayList<String>()

    /**
     * Saves the choice: the checked rows become the plan's cameras (the plan's other cameras of the
     * account leave it), and once the plan is read again the page goes back.
     */
    private fun open() {
        // Reads the current rows, or an empty list when no result exists yet. An empty list still
        // calls enableDevicesInSubscription, with no cameras.
        val checked = activateCameraViewModel.activationResult.value.orEmpty().filter { it.isCheck }
        // Each chosen row becomes a DeviceUniqueId built from its device's solsaLixNo, uid and
        // idx. The current uiDevices, or an empty list, go as the second argument. The callback
        // calls the base reload directly, so this class's guard in reload() does not skip it.
        sharedSubscriptionViewModel.enableDevicesInSubscription(
            checked.map { DeviceUniqueId(solsaLixId = it.device.solsaLixNo, uid = it.device.uid, idx = it.device.idx) },
            sharedDeviceViewModel.uiDevices.value.orEmpty()
        ) { super.reload() }
    }

    /**
     * Requires dialogController to be a MainActivity, otherwise the cast throws. The dialog's
     * single button, of type 2, has an empty action, so it only dismisses with the OK label.
     */
    fun showAlertDialog() {
        (dialogController as MainActivity).showDialog(
            DialogCondition(
                getString(R.string.term_of_sale),
                getString(R.string.activate_camera_page_deactivate_camera),
                AlertButtonAction(2, {
                }, getString(R.string.pop_btn_ok)),
            )
        )
    }

    /**
     * Sets state, freeTrial, cameraActivated and exit texts and the visibility of inactivePeriod,
     * firstSuccessState and failureState. The choice depends first on the plan level, then on
     * isAfterSubscription, then on isActivating or expiry, then on hasActiveFreeTrial and whether
     * activeCamera is above zero. Example: paid plan, after subscription, activating, no active
     * free trial, activeCamera 3 gives the success text with the free-trial product's expiry and
     * the activated message with "3".
     */
    fun refreshSubscriptionState(
        activeCamera: Int,
        isUserAcceptedPolicy: Boolean,
        isSwitchingCamera: Boolean,
    ) {
        with(viewBinding) {
            // A null subscription or a null planLevel fails the second test, so it is painted by
            // the free-trial branch at the bottom rather than here. Both values are read fresh on
            // every call.
            if (sharedSubscriptionViewModel.subscriptionLiveData.value?.planLevel != UiSubscription.PlanLevel.FREE_TRAIL &&
                sharedSubscriptionViewModel.subscriptionLiveData.value?.planLevel != null
            ) {
                // After a subscription on a paid plan: the outcome depends on isActivating, which
                // comes from the "is_one_year_free" argument.
                if (isAfterSubscription) {
                    if (activateCameraViewModel.isActivating) {
                        // With an active free trial, isUserAcceptedPolicy chooses between the
                        // free-trial product's expiry date and the current subscription's expiry
                        // date.
                        if (sharedSubscriptionViewModel.hasActiveFreeTrial()) {
                            inactivePeriod.hide()
                            state.text = getString(R.string.success)
                            if (isUserAcceptedPolicy) {
                                // firstOrNull yields null when productsLiveData is empty or has no
                                // FREE_TRAIL product. getExpiryDate is called on that nullable
                                // value, so it must be an extension that accepts a null receiver.
                                val subscription = sharedSubscriptionViewModel.productsLiveData.value?.firstOrNull { it.level == UiSubscription.PlanLevel.FREE_TRAIL }
                                freeTrial.text = getString(R.string.activate_camera_page_subscription_one_free_year, subscription.getExpiryDate())
                                cameraActivated.show()
                                // Zero or a negative count shows the declined message instead of
                                // the activated count.
                                cameraActivated.text = if (activeCamera > 0) {
                                    getString(R.string.activate_camera_page_camera_activated, activeCamera.toString())
                                } else {
                                    getString(R.string.activate_camera_page_camera_activation_declined)
                                }
                                exit.text = getText(R.string.exit)
                            } else {
                                // Uses the loaded subscription's own expiredDate, formatted. When
                                // expiredDate is null, null is passed as the format argument.
                                freeTrial.text = getString(
                                    R.string.activate_camera_page_subscription_one_free_year,
                                    sharedSubscriptionViewModel.subscriptionLiveData.value?.expiredDate?.formatDate()
                                )
                                cameraActivated.text = getString(R.string.activate_camera_page_camera_activation_declined)
                                exit.text = getText(R.string.exit)
                            }
                        } else if (activeCamera > 0) {
                            inactivePeriod.hide()
                            state.text = getString(R.string.success)
                            val subscription = sharedSubscriptionViewModel.productsLiveData.value?.firstOrNull { it.level == UiSubscription.PlanLevel.FREE_TRAIL }
                            freeTrial.text = getString(R.string.activate_camera_page_subscription_one_free_year, subscription.getExpiryDate())
                            cameraActivated.text = getString(R.string.activate_camera_page_camera_activated, activeCamera.toString())
                            exit.text = getText(R.string.exit)
                        } else {
                            // No camera was activated: the inactive-period notice is shown, and
                            // the alert dialog also appears only when isSwitchingCamera is true.
                            inactivePeriod.show()
                            state.text = getString(R.string.success)
                            freeTrial.text = getString(R.string.activate_camera_page_subscription_inactive)
                            cameraActivated.text = getString(R.string.activate_camera_page_no_camera_was_activated)
                            exit.text = getText(R.string.exit)
                            if (isSwitchingCamera) {
                                showAlertDialog()
                            }
                        }
                    } else {
                        // Not activating right after a paid subscription: both state images are
                        // hidden and every text shows the failure wording.
                        firstSuccessState.hide()
                        failureState.hide()
                        inactivePeriod.hide()
                        state.text = getString(R.string.error)
                        freeTrial.text = getString(R.string.error_subscription_failed)
                        cameraActivated.text = getString(R.string.no_camera_activated)
                        exit.text = getText(R.string.exit)
                    }
                } else {
                    // Not after a subscription on a paid plan: the failure-state view is shown,
                    // whose click finishes the host activity.
                    firstSuccessState.hide()
                    failureState.show()
                    // Comparing with true treats a null subscription as not expired. Here the
                    // plan-level test above has already required a loaded subscription.
                    if (sharedSubscriptionViewModel.subscriptionLiveData.value?.isExpired() == true) {
                        if (activeCamera > 0) {
                            inactivePeriod.hide()
                            state.text = getString(R.string.success)
                            val subscription = sharedSubscriptionViewModel.productsLiveData.value?.firstOrNull {
                                it.level == UiSubscription.PlanLevel.FREE_TRAIL
                            }
                            freeTrial.text = getString(R.string.activate_camera_page_subscription_one_free_year, subscription.getExpiryDate())
                            cameraActivated.text = getString(R.string.activate_camera_page_camera_activated, activeCamera.toString())
                            exit.text = getText(R.string.exit)
                        } else {
                            inactivePeriod.show()
                            state.text = getString(R.string.success)
                            freeTrial.text = getString(R.string.activate_camera_page_subscription_expired)
                            cameraActivated.text = getString(R.string.activate_camera_page_no_camera_was_activated)
                            exit.text = getText(R.string.exit)
                            if (isSwitchingCamera) {
                                showAlertDialog()
                            }
                        }
                    } else {
                        // A paid plan that is not expired: this branch works out how many plan
                        // slots are used and locks rows once the plan is full.
                        inactivePeriod.hide()
                        state.text = getString(R.string.error)
                        // Collects the plan's device keys, cut to 8 characters each by the
                        // substring below.
                        val listDeviceIsActive = mutableListOf<String>()
                        sharedSubscriptionViewModel.subscriptionLiveData.value?.deviceInPlan?.forEach {
                            // Only the first 8 characters of each plan device are compared with
                            // solsaLixNo. Every deviceInPlan entry must have at least 8 characters,
                            // or substring throws.
                            listDeviceIsActive.add(it.substring(0..7))
                        }
                        // Collects the solsaLixNo of every row in the current activation result,
                        // checked or not.
                        val listDeviceActive = mutableListOf<String>()
                        activateCameraViewModel.activationResult.value?.forEach {
                            listDeviceActive.add(it.device.solsaLixNo)
                        }
                        // Reuses the pendingDevices field and clears it first, so every refresh
                        // rebuilds it from scratch rather than appending to an older list.
                        val result = pendingDevices
                        result.clear()
                        // Keeps the plan keys that have no row in the result. Example: plan keys
                        // A, B and C with rows A, D and E leave B and C pending.
                        listDeviceIsActive.forEach {
                            if (it !in listDeviceActive) {
                                result.add(it)
                            }
                        }
                        // Used slots are the pending devices plus the checked rows, with no result
                        // counting as 0 checked. Continuing the example, with A and D checked the
                        // count is 2 + 2 = 4.
                        val count = result.size + (activateCameraViewModel.activationResult.value?.count { it.isChecked } ?: 0)
                        val maxDevice = sharedSubscriptionViewModel.getMaxDeviceCount().toString()
                        // Only exact equality with the maximum locks rows. This loop never makes a
                        // row selectable again, so a row that was locked stays locked until a new
                        // result replaces it.
                        if (count == sharedSubscriptionViewModel.getMaxDeviceCount()) {
                            // Marks every unchecked row as not selectable. observeActivationResult
                            // calls notifyDataSetChanged after this refresh, so the list shows the
                            // change.
                            activateCameraViewModel.activationResult.value?.forEach {
                                if (!it.isChecked) {
                                    it.isSelectable = false
                                }
                            }
                        }
                        // Fills the format with "count/max", for example "4/4" when four of four
                        // slots are used.
                        freeTrial.text = String.format(getString(R.string.activated_camera_of_your_plan), "$count/$maxDevice")
                        // The span is created with this fragment and the number 2.
                        val link = LinkSpan(this@CameraSubscriptionFragment, 2)
                        // The clickable phrase is appended to the message, so the indexOf below
                        // always finds it.
                        val message = "${getString(R.string.activate_camera_page_camera_activated_with_error_message_00)} ${getString(R.string.check_here)}."
                        val ssb = SpannableString(message)
                        // indexOf returns the first occurrence, so if the first message part also
                        // contains the phrase, the span covers that earlier copy.
                        val start = message.indexOf(getString(R.string.check_here))
                        // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge outside the span.
                        // The span ends at the start index plus the phrase length.
                        ssb.setSpan(link, start, getString(R.string.check_here).length + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                        cameraActivated.text = ssb
                        // Without LinkMovementMethod the TextView would not pass taps to the span.
                        cameraActivated.movementMethod = LinkMovementMethod.getInstance()
                        // Only the label changes to retry; the exit click still runs open().
                        exit.text = getText(R.string.activate_camera_page_success_retry)
                        // Fills the expiry description with the date string resource, not a
                        // computed date.
                        val description = getString(R.string.activate_camera_page_free_trial_expires_description, getString(R.string.date))
                        descriptionExpired.text = description
                        // Shows the expiry border and hides the pandemic description in this
                        // branch only. No other branch here resets these two views.
                        borderSubscriptionExpired.visibility = View.VISIBLE
                        descriptionPandemic.visibility = View.GONE
                    }
                }
            } else {
                // Free-trial or unknown plan right after subscribing: the first-success image is
                // shown and the failure view hidden.
                if (isAfterSubscription) {
                    firstSuccessState.show()
                    failureState.hide()
                    // Comparing with false sends both an expired and a null subscription on to the
                    // activating checks below.
                    if (sharedSubscriptionViewModel.subscriptionLiveData.value?.isExpired() == false) {
                        if (activeCamera > 0) {
                            inactivePeriod.hide()
                            state.text = getString(R.string.success)
                            val subscription = sharedSubscriptionViewModel.productsLiveData.value?.firstOrNull { it.level == UiSubscription.PlanLevel.FREE_TRAIL }
                            freeTrial.text = getString(R.string.activate_camera_page_subscription_one_free_year, subscription.getExpiryDate())
                            cameraActivated.text = getString(R.string.activate_camera_page_camera_activated, activeCamera.toString())
                            exit.text = getText(R.string.exit)
                        } else {
                            inactivePeriod.show()
                            state.text = getString(R.string.success)
                            val subscription = sharedSubscriptionViewModel.productsLiveData.value?.firstOrNull { it.level == UiSubscription.PlanLevel.FREE_TRAIL }
                            freeTrial.text = getString(R.string.activate_camera_page_subscription_one_free_year, subscription.getExpiryDate())
                            cameraActivated.text = getString(R.string.no_camera_activated)
                            exit.text = getText(R.string.exit)
                        }
                    } else if (activateCameraViewModel.isActivating) {
                        if (sharedSubscriptionViewModel.hasActiveFreeTrial()) {
                            inactivePeriod.hide()
                            state.text = getString(R.string.success)
                            if (isUserAcceptedPolicy) {
                                // With a policy accepted, the expiry shown is the free-trial
                                // product's when cameras were activated, and otherwise the current
                                // subscription's own date.
                                val expiryDate = if (activeCamera > 0) {
                                    val subscription = sharedSubscriptionViewModel.productsLiveData.value?.firstOrNull { it.level == UiSubscription.PlanLevel.FREE_TRAIL }
                                    subscription.getExpiryDate()
                                } else {
                                    sharedSubscriptionViewModel.subscriptionLiveData.value?.expiredDate?.formatDate()
                                }
                                freeTrial.text = getString(R.string.activate_camera_page_subscription_one_free_year, expiryDate)
                                cameraActivated.show()
                                cameraActivated.text = if (activeCamera > 0) {
                                    getString(R.string.activate_camera_page_camera_activated, activeCamera.toString())
                                } else {
                                    getString(R.string.activate_camera_page_camera_activation_declined)
                                }
                                exit.text = getText(R.string.exit)
                            } else {
                                freeTrial.text = getString(
                                    R.string.activate_camera_page_subscription_one_free_year,
                                    sharedSubscriptionViewModel.subscriptionLiveData.value?.expiredDate?.formatDate()
                                )
                                cameraActivated.text = getString(R.string.activate_camera_page_camera_activation_declined)
                                exit.text = getText(R.string.exit)
                            }
                        } else if (activeCamera > 0) {
                            inactivePeriod.hide()
                            state.text = getString(R.string.success)
                            val subscription = sharedSubscriptionViewModel.productsLiveData.value?.firstOrNull { it.level == UiSubscription.PlanLevel.FREE_TRAIL }
                            freeTrial.text = getString(R.string.activate_camera_page_subscription_one_free_year, subscription.getExpiryDate())
                            cameraActivated.text = getString(R.string.activate_camera_page_camera_activated, activeCamera.toString())
                            exit.text = getText(R.string.exit)
                        } else {
                            inactivePeriod.show()
                            state.text = getString(R.string.success)
                            freeTrial.text = getString(R.string.activate_camera_page_subscription_inactive)
                            cameraActivated.text = getString(R.string.activate_camera_page_no_camera_was_activated)
                            exit.text = getText(R.string.exit)
                            if (isSwitchingCamera) {
                                showAlertDialog()
                            }
                        }
                    } else if (activeCamera > 0) {
                        inactivePeriod.hide()
                        state.text = getString(R.string.success)
                        val subscription = sharedSubscriptionViewModel.productsLiveData.value?.firstOrNull { it.level == UiSubscription.PlanLevel.FREE_TRAIL }
                        freeTrial.text = getString(R.string.activate_camera_page_subscription_one_free_year, subscription.getExpiryDate())
                        cameraActivated.text = getString(R.string.activate_camera_page_camera_activated, activeCamera.toString())
                        exit.text = getText(R.string.exit)
                    } else {
                        inactivePeriod.show()
                        state.text = getString(R.string.success)
                        freeTrial.text = getString(R.string.activate_camera_page_subscription_inactive)
                        cameraActivated.text = getString(R.string.activate_camera_page_no_camera_was_activated)
                        exit.text = getText(R.string.exit)
                        if (isSwitchingCamera) {
                            showAlertDialog()
                        }
                    }
                } else {
                    // Free-trial or unknown plan when not after a subscription: the failure view
                    // is shown.
                    firstSuccessState.hide()
                    failureState.show()
                    // An expired subscription that is not activating changes nothing beyond the
                    // two state views, because the inner if has no else.
                    if (sharedSubscriptionViewModel.subscriptionLiveData.value?.isExpired() == true) {
                        if (activateCameraViewModel.isActivating) {
                            if (sharedSubscriptionViewModel.hasActiveFreeTrial()) {
                                inactivePeriod.hide()
                                state.text = getString(R.string.success)
                                if (isUserAcceptedPolicy) {
                                    val subscription = sharedSubscriptionViewModel.productsLiveData.value?.firstOrNull { it.level == UiSubscription.PlanLevel.FREE_TRAIL }
                                    freeTrial.text = getString(R.string.activate_camera_page_subscription_one_free_year, subscription.getExpiryDate())
                                    cameraActivated.show()
                                    cameraActivated.text = if (activeCamera > 0) {
                                        getString(R.string.activate_camera_page_camera_activated, activeCamera.toString())
                                    } else {
                                        getString(R.string.activate_camera_page_camera_activation_declined)
                                    }
                                    exit.text = getText(R.string.exit)
                                } else {
                                    freeTrial.text = getString(
                                        R.string.activate_camera_page_subscription_one_free_year,
                                        sharedSubscriptionViewModel.subscriptionLiveData.value?.expiredDate?.formatDate()
                                    )
                                    cameraActivated.text = getString(R.string.activate_camera_page_camera_activation_declined)
                                    exit.text = getText(R.string.exit)
                                }
                            } else if (activeCamera > 0) {
                                inactivePeriod.hide()
                                state.text = getString(R.string.success)
                                val subscription = sharedSubscriptionViewModel.productsLiveData.value?.firstOrNull { it.level == UiSubscription.PlanLevel.FREE_TRAIL }
                                freeTrial.text = getString(R.string.activate_camera_page_subscription_one_free_year, subscription.getExpiryDate())
                                cameraActivated.text = getString(R.string.activate_camera_page_camera_activated, activeCamera.toString())
                                exit.text = getText(R.string.exit)
                            } else {
                                inactivePeriod.show()
                                state.text = getString(R.string.success)
                                freeTrial.text = getString(R.string.activate_camera_page_subscription_inactive)
                                cameraActivated.text = getString(R.string.activate_camera_page_no_camera_was_activated)
                                exit.text = getText(R.string.exit)
                                if (isSwitchingCamera) {
                                    showAlertDialog()
                                }
                            }
                        }
                    } else {
                        // A subscription that is not expired, or missing, shows the error state
                        // with a retry label on exit.
                        inactivePeriod.hide()
                        state.text = getString(R.string.error)
                        // With cameras, the activated line is shown again, since the branch below
                        // may have hidden it on an earlier call.
                        if (activeCamera > 0) {
                            val subscription = sharedSubscriptionViewModel.productsLiveData.value?.firstOrNull { it.level == UiSubscription.PlanLevel.FREE_TRAIL }
                            freeTrial.text = getString(R.string.activate_camera_page_subscription_one_free_year, subscription.getExpiryDate())
                            cameraActivated.show()
                            cameraActivated.text = getString(R.string.activate_camera_page_camera_activated, activeCamera.toString())
                            exit.text = getText(R.string.activate_camera_page_success_retry)
                        } else {
                            // With no camera, the current subscription's formatted expiry is shown
                            // and the activated line is hidden.
                            freeTrial.text = getString(
                                R.string.activate_camera_page_subscription_one_free_year,
                                sharedSubscriptionViewModel.subscriptionLiveData.value?.expiredDate?.formatDate()
                            )
                            cameraActivated.hide()
                            exit.text = getText(R.string.activate_camera_page_success_retry)
                        }
                    }
                }
            }
        }
    }

    /**
     * Skips the reload right after a subscription when not activating. open() calls the base
     * reload directly and so is not held back by this check.
     */
    override fun reload() {
        if (isAfterSubscription && !activateCameraViewModel.isActivating) return
        super.reload()
    }

    /**
     * Inflates without attaching to the container, then looks up each required child in turn. A
     * missing one ends the labelled run early, and the error then names it.
     */
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): CameraSubscriptionBinding {
        val view = inflater.inflate(R.layout.fragment_camera_subscription, container, false)
        // Id of the view being looked up, reported when a required view is missing.
        var id = R.id.exit
        // return@missingId leaves only this run block, while the return at the end leaves the
        // whole function with the binding.
        run missingId@{
            val exit = ViewBindings.findChildViewById<Button>(view, id) ?: return@missingId
            id = R.id.bottom_bar
            // Some lookups, such as bottom_bar and the layout containers, are only checked for
            // presence and are not passed to the binding.
            ViewBindings.findChildViewById<View>(view, id) ?: return@missingId
            id = R.id.first_success_state
            val firstSuccessState = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@missingId
            id = R.id.layout_actions
            ViewBindings.findChildViewById<LinearLayoutCompat>(view, id) ?: return@missingId
            id = R.id.layout_border
            ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@missingId
            id = R.id.border_subscription_expired
            val borderSubscriptionExpired = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@missingId
            id = R.id.description_pandemic
            val descriptionPandemic = ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@missingId
            id = R.id.layout_status
            ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@missingId
            id = R.id.layout_header
            ViewBindings.findChildViewById<RelativeLayout>(view, id) ?: return@missingId
            id = R.id.list_subscription
            val listSubscription = ViewBindings.findChildViewById<RecyclerView>(view, id) ?: return@missingId
            id = R.id.description_expired
            val descriptionExpired = ViewBindings.findChildViewById<TextView>(view, id) ?: return@missingId
            id = R.id.title
            val title = ViewBindings.findChildViewById<TextView>(view, id) ?: return@missingId
            id = R.id.failure_state
            val failureState = ViewBindings.findChildViewById<TextView>(view, id) ?: return@missingId
            id = R.id.inactive_period
            val inactivePeriod = ViewBindings.findChildViewById<TextView>(view, id) ?: return@missingId
            id = R.id.free_trial
            val freeTrial = ViewBindings.findChildViewById<TextView>(view, id) ?: return@missingId
            id = R.id.camera_activated
            val cameraActivated = ViewBindings.findChildViewById<TextView>(view, id) ?: return@missingId
            id = R.id.state
            val state = ViewBindings.findChildViewById<TextView>(view, id) ?: return@missingId
            id = R.id.subtitle
            val subtitle = ViewBindings.findChildViewById<TextView>(view, id) ?: return@missingId
            // The root view must be a ConstraintLayout, or this cast throws.
            return CameraSubscriptionBinding(
                view as ConstraintLayout, exit, firstSuccessState, borderSubscriptionExpired,
                descriptionPandemic, listSubscription, descriptionExpired, title, failureState,
                inactivePeriod, freeTrial, cameraActivated, state, subtitle
            )
        }
        // Reached only when a lookup returned null. getResourceName turns the failed id into its
        // resource name for the message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    /**
     * Every observer is registered with this fragment as owner. A non-null subscription triggers
     * queryCameraActivated, whose activationResult reaches the last observer registered here.
     */
    override fun setupViews() {
        with(activateCameraViewModel) {
            eventBus.observeLiveData(this@CameraSubscriptionFragment) { observeEventBus(it) }
            // A null loading value is treated as not loading.
            isLoading.observeLiveData(this@CameraSubscriptionFragment) { observeIsLoading(it == true) }
        }
        with(sharedSubscriptionViewModel) {
            subscriptionLiveData.observeLiveData(this@CameraSubscriptionFragment) { observeSubscriptionLiveData(it) }
        }
        with(activateCameraViewModel) {
            activationResult.observeLiveData(this@CameraSubscriptionFragment) { observeActivationResult(it) }
        }
    }

    /**
     * Arguments are read first because the refreshSubscriptionState call at the end depends on
     * both flags. When there are no arguments, isAfterSubscription keeps its default of true.
     */
    override fun setupListeners() {
        with(viewBinding) {
            arguments?.let {
                isAfterSubscription = it.getBoolean("key_after_subscript")
                activateCameraViewModel.isActivating = it.getBoolean("is_one_year_free")
            }
            listSubscription.adapter = adapter
            listSubscription.layoutManager = LinearLayoutManager(context)
            // Each button ignores repeat taps for 500 ms. The first-success image and exit both
            // save the selection through open().
            firstSuccessState.setDebouncedClick(500L) { open() }
            // The failure view finishes the whole host activity instead of saving.
            failureState.setDebouncedClick(500L) { component.finish() }
            exit.setDebouncedClick(500L) { open() }
            // Adds a 40 dp bottom margin, converted to pixels, so the end of the list is not
            // covered.
            listSubscription.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                setMargins(0, 0, 0, dpInPixels(40))
            }
            // Paints a first state with zero cameras before any observer has delivered data.
            refreshSubscriptionState(0, false, false)
        }
    }

    /**
     * Observes event bus.
     *
     * @param event the event
     */
    private fun observeEventBus(event: ActivateCamera?) {
        // A null event is ignored. Success repaints with the event's activeCamera count, failure
        // repaints with zero, and each shows a toast. Any other event type does nothing.
        event?.run {
            when (this) {
                is ActivateCamera.ActivateSuccess -> {
                    refreshSubscriptionState(this.activeCamera, false, false)
                    showToastSuccess(getString(R.string.activate_camera_congrats_camera_registered))
                }

                is ActivateCamera.ActivateFailed -> {
                    refreshSubscriptionState(0, false, false)
                    showToastError(this.error.errorMessage)
                }
                else -> Unit
            }
        }
    }

    /**
     * Observes the subscription.
     *
     * @param subscriptionResponse the subscription
     */
    private fun observeSubscriptionLiveData(subscriptionResponse: UiSubscription?) {
        with(sharedSubscriptionViewModel) {
            // Runs on every emission, so each change to the shared subscription rebuilds the rows
            // from scratch.
            when (subscriptionResponse) {
                null -> {
                    // With no subscription loaded yet, the page shows zero cameras.
                    refreshSubscriptionState(0, false, false)
                }
                else -> {
                    // Under a loaded plan the activated cameras are queried; their rows and count
                    // are applied when the activation result is observed.
                    activateCameraViewModel.queryCameraActivated()
                }
            }
        }
    }

    /**
     * Observes is loading.
     *
     * @param isLoading the is loading
     */
    private fun observeIsLoading(isLoading: Boolean) {
        setLoading(isLoading)
    }

    /** Shows or hides the activity's progress while the activation query runs. */
    private fun setLoading(isLoading: Boolean) {
        // Shows or hides progress through the activity's progressController.
        if (isLoading) ViewModelResolver.showProgress(progressController) else ViewModelResolver.hideProgress(progressController)
    }

    /**
     * Observes get camera activated result.
     *
     * @param result the result
     */
    private fun observeActivationResult(result: List<CameraSubscriptionModel>?) {
        // Results are dropped while no subscription is loaded, and the adapter then keeps its
        // previous rows.
        if (sharedSubscriptionViewModel.subscriptionLiveData.value != null) {
            adapter.list.clear()
            result?.let { adapter.list.addAll(it) }
            // The number of checked rows drives the texts and is stored in the shared activeCamera
            // field for other screens.
            val value = adapter.list.count { it.isChecked }
            // The refresh runs before notifyDataSetChanged because it may mark unchecked rows as
            // not selectable.
            refreshSubscriptionState(value, false, false)
            sharedSubscriptionViewModel.activeCamera = value
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Queries which of the account's cloud-recording cameras are activated on the plan: each one
     * is a row, checked when the plan holds it; once the plan is full only the checked rows stay
     * selectable, and free-plan cameras count as such only while activating.
     */
    private fun ActivateCameraViewModel.queryCameraActivated() {
        // Takes only devices that support cloud recording from the raw devices list, not
        // uiDevices. A null list gives no rows.
        val cameras = sharedDeviceViewModel.devices.value.orEmpty().filter { it.isSupportCloudRecording }
        // A row is checked when isCloudNvrDeviceInPlan, called with false as its second argument,
        // says the plan holds that device.
        val checked = cameras.map { sharedSubscriptionViewModel.isCloudNvrDeviceInPlan(it, false) }
        // There is room while fewer rows are checked than the plan allows. Example: with a maximum
        // of 2 and checks [true, false, true], the count is 2, so there is no room.
        val hasRoom = checked.count { it } < sharedSubscriptionViewModel.getMaxDeviceCount()
        // The third argument keeps checked rows selectable even when the plan is full. In the
        // example, only the unchecked middle row becomes unselectable. The fourth argument is true
        // only for free-plan devices while activating.
        activationResult.value = cameras.mapIndexed { index, device ->
            ListData(device, checked[index], hasRoom || checked[index], device.hasFreePlan && isActivating)
        }
    }

    override fun onDestroyView() {
        // Clears the shared device list before the base class tears down the view.
        sharedSubscriptionViewModel.shareDeviceList = null
        super.onDestroyView()
    }
}
