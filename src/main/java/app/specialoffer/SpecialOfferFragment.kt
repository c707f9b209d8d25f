/*
 * Shows a subscription special offer screen. It shares subscription, automation and device view
 * models with the activity and keeps its own offer view model. setupViews requests the free
 * promotion plan list in the background and copies the current subscription into the offer view
 * model. setupListeners reads the arguments to pick the title and the device, then attaches
 * debounced click handlers. The offer button leads to SpecialOfferAction, which calls
 * showSubscriptionPrompt once a promotion is set; the prompt then adds the filtered devices, warns
 * that a Pro or Pro Plus plan is full, or closes the screen.
 */
package app.specialoffer

import app.binding.SubscriptionBinding
import app.specialoffer.AutomationSubscriptionHandler as SpecialOfferCallback
import app.automation2.Button2
import app.automation2.CallbackWrapper
import app.automation2.DialogCondition
import app.common.ResponseMapper
import app.automation2.SettingsPage
import app.media.AppUtils.filterBy as filterList
import app.media.AppUtils.observeLiveData
import app.media.AppUtils.setDebouncedClick
import app.ui.base.BaseFragment
import com.drarano.uaprepository.getFreePromotionPlanList
import com.drarano.unify.R
import com.drarano.unify.model.UiSubscription
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.drarano.unify.ui.subscription.specialOffer.SpecialOfferViewModel
import android.view.LayoutInflater
import android.view.ViewGroup
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers
import app.ui.base.activityHost

class SpecialOfferFragment : BaseFragment<SubscriptionBinding>() {
    /**
     * The sharedViewModel delegates take their instances from the activity scope, so their state
     * outlives this fragment; specialOfferViewModel is scoped to the fragment itself.
     */
    val subscriptionViewModel: SharedSubscriptionViewModel by sharedViewModel()
    val sharedViewModel: SharedAutomationViewModel by sharedViewModel()
    val deviceViewModel: SharedDeviceViewModel by sharedViewModel()
    val specialOfferViewModel: SpecialOfferViewModel by viewModel()

    internal fun showSubscriptionPrompt() {
        // A device is kept only if handler 3 returns exactly true for it and it supports cloud
        // recording.
        val devices = filterList(deviceViewModel.devicesLiveData.value) { SpecialOfferCallback(this, 3)(it) == true }
            .filter { it.isSupportCloudRecording }
        // Devices are added only when the result equals true; any other result moves on to the
        // plan level check.
        if (subscriptionViewModel.canAddDeviceCount(devices.size) == true) {
            (activityHost as MainActivity).addLinkType(SettingsPage.Subscription)
            subscriptionViewModel.addDevicesToSubscription(
                devices.filter { it.isSupportCloudRecording }, SpecialOfferCallback(this, 2)::invoke
            )
        } else if (subscriptionViewModel.subscriptionLiveData.value?.planLevel == UiSubscription.PlanLevel.PRO || subscriptionViewModel.subscriptionLiveData.value?.planLevel == UiSubscription.PlanLevel.PRO_PLUS) {
            (dialogController as MainActivity).showDialog(
                DialogCondition(
                    title = getString(R.string.dialog_subscription_purchased_device_reached),
                    message = getString(R.string.dialog_subscription_purchased_device_reached_message),
                    center = Button2(SpecialOfferDialogCallback(this, 1), getString(R.string.pop_btn_ok))
                )
            )
        } else {
            // Reached when the devices cannot be added and the plan is neither Pro nor Pro Plus.
            closeScreen()
        }
    }

    internal fun closeScreen() {
        // The base reload is called directly because this class overrides reload with an empty
        // body.
        super.reload()
    }

    override fun createViewBinding(
        inflater: LayoutInflater, container: ViewGroup?
    ): SubscriptionBinding =
        SubscriptionBinding.inflate(inflater, container, false)

    override fun setupViews() {
        val model = subscriptionViewModel
        val callback = SpecialOfferCallback(this, 4)
        val freePromotionPlanList = model.openApi.getFreePromotionPlanList()
        // The list is fetched on the io scheduler, mapped by ResponseMapper(5) and delivered on
        // the main thread. Success and error both reach handler 4, through CallbackWrapper codes
        // 10 and 11.
        val request = freePromotionPlanList.map(ResponseMapper(5)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        val observer = request.subscribe(CallbackWrapper(10, callback), CallbackWrapper(11, callback))
        // The disposable is kept in the shared model's container, so the request is not tied to
        // this fragment's view.
        model.disposables.add(observer)
        // This stores a copy, so changes made through the offer view model do not touch the shared
        // object; it is null when no subscription is loaded.
        specialOfferViewModel.subscriptionLiveData.value =
            subscriptionViewModel.subscriptionLiveData.value?.copy()
        observeLiveData(specialOfferViewModel.resultLiveData, this, SpecialOfferCallback(this, 5))
    }

    override fun setupListeners() {
        arguments?.let {
            // If key_type is missing, isBundle defaults to true, which selects the bundle title
            // below.
            specialOfferViewModel.isBundle = it.getBoolean("key_type", true)
            val solsalixID = it.getString("key_solsalixID")
            // The device is looked up only when a solsalix ID was passed. It must match the ID, uid
            // and idx. getInt gives 0 for a missing key. If nothing matches, the device stays null
            // and the offer button sends no request.
            if (solsalixID != null) {
                val uid = it.getInt("key_uid")
                val did = it.getInt("key_idx")
                specialOfferViewModel.device = deviceViewModel.devicesLiveData.value?.firstOrNull {
                    it.solsaLixNo == solsalixID && it.uid == uid && it.idx == did
                }
            }
        }
        binding.let {
            it.titleText.text = if (specialOfferViewModel.isBundle) getString(R.string.subscription_offer_bundle)
            else getString(R.string.subscription_offered_significant)
            // All three views ignore repeat clicks within 500 ms. The button's actionId 1 selects
            // the click path, and the binding is passed on so the reply can set the expiry text.
            it.actionButton.setDebouncedClick(500L, SpecialOfferAction(this, it, 1))
            it.secondLinkText.setDebouncedClick(500L, SpecialOfferCallback(this, 6))
            it.firstLinkText.setDebouncedClick(500L, SpecialOfferCallback(this, 7))
        }
    }

    // Does nothing here; closeScreen() uses the base implementation.
    override fun reload() {

    }
}
