/*
 * Routes click and callback events from many screens through one function object. Each
 * ViewClickLambda holds an integer case and two captured objects, and invoke picks a branch by
 * that case, casts the objects and acts on them. Most cases handle a View click in one of three
 * ways: they write into a fragment's view model or a shared view model, start an Rx chain on io
 * whose result is observed on the main thread, or show a DialogData through the MainActivity
 * dialog host. Cases 22 and 21 work in sequence: 22 requests a day's event times and passes a new
 * case 21 instance as its callback, and case 21 merges both lists into the clip timeline. The
 * private extensions at the end map the names the cases use onto members of the screens and view
 * models they touch.
 */
package app.dialog

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import app.geofence.GeofencingSettingFragment
import appearance.CompletionListener
import app.geofence.SizeOption as SizeCode
import app.geofence.GeofenceState as TextSize
import app.dorlelix.DorleLixFragment
import com.drarano.uaprepository.model.WelbenorSettings
import com.drarano.uaprepository.model.PlanOrderType
import com.drarano.uaprepository.model.PromotionOffer
import com.drarano.uaprepository.model.Type
import com.drarano.uaprepository.setWelbenorSettings
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiWelbenorEditSettings
import com.drarano.unify.model.UiWelbenorSettings
import com.drarano.unify.model.UiSubscription
import com.drarano.unify.model.isExpired
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedPromotionCodeViewModel
import com.drarano.unify.ui.activity.SharedWelbenorViewModel
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.drarano.unify.ui.main.liveview.DraviLixSheetViewModel
import com.drarano.unify.ui.main.liveview.SDCardVideoClipGen1ViewModel
import com.drarano.unify.ui.main.player.LocalStorageClipViewModel
import com.drarano.unify.ui.main.setting.dorleLix.DorleLixViewModel
import com.drarano.unify.ui.welbenor.info.WelbenorPersonalInfoViewModel
import com.drarano.unify.ui.subscription.plans.PlansViewModel
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthProvider
import com.tiper.MaterialSpinner
import common.DialogData
import app.automation2.DialogHost
import common.PrimaryButton
import io.reactivex.rxjava3.schedulers.Schedulers
import app.automation2.SolsalixNoHolder as SdAction
import common.SecondaryButton
import common.SingleButton
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import app.binding.DeviceSettingsBinding as NightVisionBinding
import app.binding.AddressFormBinding
import app.binding.SettingsItemBinding
import app.binding.PhoneVerifyBinding as PhoneVerificationBinding
import app.binding.DraviLixBinding
import app.binding.SdCardClipBinding
import device.DeviceRequests
import types.EventType2 as EventCategory
import java.util.Date
import java.util.concurrent.TimeUnit
import app.calendar.EventMerger
import app.calendar.LocalStoragePlaybackFragment as LocalClipFragment
import navigation.NavigateAction
import app.nightvision.NightVisionFragment
import app.address.AddressFragment
import app.accountlink.sheet.AccountLinkSheet
import app.subscription2.PlanDetailsSheet as PlanChangeSheet
import app.subscription2.SubscriptionFragment as PlanDetailFragment
import app.subscription2.OfferData as PlanItem
import billing.OfferPrice
import app.subscription2.PlansFragment
import app.subscription2.OfferData
import app.promotion.OfferDetailFragment as PromotionCodeFragment
import promotion.PromotionDialogListeners
import app.promotion.PromotionController
import app.device2.SettingEntry as SettingRequest
import app.navigator.toFaqPage
import app.navigator.ActivityHost
import org.koin.android.ext.android.get
import app.liveview2.VideoResolution
import com.drarano.unify.ui.main.liveview.LiveViewViewModel
import app.liveview3.LiveViewFragment as LiveStreamFragment
import app.liveview3.DraviLixSheetFragment as PointToGoFragment
import app.util.DeviceCommands
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.disposables.Disposable
import android.util.Log
import app.liveview3.SdCardClipFragment
import app.liveview3.SdRecordingInfo
import app.time.TimeUtils
import app.media.AppUtils
import app.media.AppUtils.notifyLiveDataObservers
import welbenor.phone.WelbenorPhoneVerifyFragment as PhoneVerificationFragment
import app.liveview2.LiveViewProfile as StreamOption
import com.drarano.unify.model.UiDevice.StreamQuality

/**
 * Shared click and callback handler; [caseIndex] selects the behaviour and
 * [receiverOne] / [receiverTwo] carry the captured objects.
 */
class ViewClickLambda(
    val receiverOne: Any?,
    val caseIndex: Int,
    val receiverTwo: Any?,
) : (Any?) -> Unit {

    /**
     * Case 28 copies the colour night vision switch into the screen's enabled flag. For gen 2
     * devices it also sends one setting request of type 57 for the device's uid and idx, with the
     * switch state written as 1 or 0 under the metadata key value.
     */
    private fun applyColorNightVision(input: Any?) {
        input as View
        val fragment = receiverOne as NightVisionFragment
        // When no device is loaded, nothing happens, and the enabled flag at the end is not
        // updated either.
        val device = fragment.viewModel.device.value as UiDevice?
        if (device != null) {
            val isChecked = (receiverTwo as NightVisionBinding).enableSwitch.isChecked
            val sharedDeviceViewModel = fragment.sharedDeviceViewModel
            val checkedValue: Boolean? = isChecked
            // Devices of other generations send no request and only get the enabled update below.
            if (device.gen == 2) {
                val request = SettingRequest()
                request.uid = device.uid
                request.idx = device.idx
                request.type = 57
                val metadata = request.metadata
                // The value comes from boolToInteger of the switch state. The else branch runs
                // only if that returns null. It then inverts the stored setting's enable flag:
                // enable true gives 0, enable false gives 1, and a missing setting gives 0.
                val switchValue = AppUtils.boolToInteger(checkedValue)
                val value: Int
                if (switchValue != null) {
                    value = switchValue
                } else {
                    val colorNightVision: Setting.ColorNightVision? = device.setting.colorNightVision
                    val inverted: Boolean? = if (colorNightVision != null) !colorNightVision.enable else null
                    value = if (inverted == null) 0 else if (inverted) 1 else 0
                }
                metadata.put("value", value)
                val requests = arrayListOf(request)
                // The fallback above reads the stored setting, so it must run before this line
                // clears it. Notifying the devices live data lets observers redraw before the
                // device answers.
                device.setting.colorNightVision = null
                sharedDeviceViewModel.devices.notifyLiveDataObservers()
                val mac = device.mac
                sharedDeviceViewModel.deviceManager.setSettings(mac, requests, null)
            }
            fragment.viewModel.enabled.value = isChecked
        }
        return Unit
    }

    /**
     * The same instance serves every case, so each branch casts input, receiverOne and receiverTwo
     * to what that case expects, and a mismatch throws ClassCastException. Click cases return
     * Unit.
     */
    override fun invoke(input: Any?) {
        // Cases not listed here fall to the else branch, which casts input to a size option, so
        // any other case number must receive one.
        return when (caseIndex) {
            1 -> {
                // Case 1 handles the save click on the address form.
                input as View
                val binding = receiverOne as AddressFormBinding
                val selection = binding.spinnerState.selection
                val spinner: MaterialSpinner = binding.spinnerState
                val fragment = receiverTwo as AddressFragment
                // A negative spinner selection means no state was chosen. The error text is set on
                // the spinner, and nothing is saved or sent.
                if (selection < 0) {
                    spinner.setError(fragment.getString(2131756966))
                } else {
                    // Names and address fields are copied as typed, empty strings included, into
                    // the shared model's editSettings. This happens before the use case runs, so
                    // it sees the edited values.
                    val model: SharedWelbenorViewModel = fragment.sharedModel
                    val firstName = binding.etFirstName.text.toString()
                    val lastName = binding.etLastName.text.toString()
                    val settings: UiWelbenorEditSettings = model.editSettings
                    settings.firstName = firstName
                    settings.lastName = lastName
                    val addressModel: SharedWelbenorViewModel = fragment.sharedModel
                    val country = binding.spinnerCountry.selectedItem.toString()
                    val zip = binding.etZipcode.text.toString()
                    val state = spinner.selectedItem.toString()
                    val city = binding.etCity.text.toString()
                    val line1 = binding.etAddressLine1.text.toString()
                    val line2 = binding.etAddressLine2.text.toString()
                    val addressSettings: UiWelbenorEditSettings = addressModel.editSettings
                    addressSettings.country = country
                    addressSettings.zip = zip
                    addressSettings.state = state
                    addressSettings.city = city
                    addressSettings.line1 = line1
                    addressSettings.line2 = line2
                    val personalInfoViewModel =
                        fragment.viewModel as WelbenorPersonalInfoViewModel
                    // The personal info use case runs with 1 and false only after editSettings is
                    // filled.
                    personalInfoViewModel.infoUseCase.invoke(1, false)
                }
                Unit
            }

            7 -> {
                // Case 7 handles a tap on an SD recording row in local storage playback.
                input as View
                val recordingInfo = receiverTwo as SdRecordingInfo
                // The cast result is not kept. A row with an empty action list throws here, before
                // any state changes.
                recordingInfo.actions[0] as SdAction
                val fragment = receiverOne as LocalClipFragment
                // The chosen time and device name are stored on the fragment first, and the
                // matching loop below reads them back as keys.
                fragment.selectedTimestamp = recordingInfo.timestamp
                fragment.selectedDeviceName = recordingInfo.deviceName
                // If no device is loaded, or the device has no name, the fragment's device name is
                // set to the empty string.
                var deviceName = ""
                val device = fragment.viewModel().device.value as UiDevice?
                if (device != null) {
                    val name = device.name
                    if (name != null) {
                        deviceName = name
                    }
                }
                fragment.deviceName = deviceName
                val categories = EventCategory.values()
                val eventType = recordingInfo.eventType
                // categoryIndex returns the ordinal of EventType2.of(eventType), so indexing
                // values() with it gives that same entry.
                val category = categories[LocalClipFragment.categoryIndex(eventType)]
                // Playback is reset before the controller is shown and the selection flag is set.
                fragment.releasePlayer()
                fragment.playerView.showController()
                fragment.viewModel().isClipSelected = true
                val model: LocalStorageClipViewModel = fragment.viewModel()
                val timestamp = fragment.selectedTimestamp
                val eventDeviceName = fragment.selectedDeviceName
                val clips = model.clips
                // Selection is exclusive. Every clip is first unselected, then the first clip
                // whose timestamp, device name and event id all match the tapped row is selected.
                // With a null list nothing changes, but observers are still notified.
                val currentClips = clips.value as List<*>?
                if (currentClips != null) {
                    for (clip in currentClips) {
                        (clip as SdRecordingInfo).isSelected = false
                    }
                }
                val allClips = clips.value as List<*>?
                var selected: SdRecordingInfo? = null
                if (allClips != null) {
                    for (item in allClips) {
                        val clip = item as SdRecordingInfo
                        if (clip.timestamp == timestamp && clip.deviceName == eventDeviceName &&
                            clip.eventType == eventType
                        ) {
                            selected = clip
                            // Only the first match is marked, so rows that repeat the same three
                            // keys stay unselected.
                            break
                        }
                    }
                }
                if (selected != null) {
                    selected.isSelected = true
                }
                // The selection flags were changed in place, so the same list is posted again to
                // make observers redraw.
                clips.notifyLiveDataObservers()
                Unit
            }

            8 -> {
                input as View
                // Case 8 handles a tap on a stream profile option in live view.
                val option = receiverOne as StreamOption
                val isH265 = option.codec == "H265"
                val fragment = receiverTwo as LiveStreamFragment
                // If the profile is H265 and the phone lacks H.265 support, a dialog appears
                // instead of switching. Its primary button opens the FAQ page and its secondary
                // button has no action.
                if (isH265 && !fragment.viewModel().player.isMobileSupportH265()) {
                    val host: DialogHost = fragment.requireDialogHost()
                    val title = fragment.getString(2131757426)
                    val message = fragment.getString(2131757235)
                    val faqText = fragment.getString(2131757163)
                    // The FAQ action resolves ActivityHost through Koin only when the button is
                    // pressed, not when the dialog is built.
                    val faqAction = { fragment.get<ActivityHost>().toFaqPage() }
                    val faqButton = PrimaryButton(2, faqAction, faqText)
                    val okText = fragment.getString(2131757169)
                    val okButton = SecondaryButton(6, null, okText)
                    val alertDialogData = DialogData(
                        title, message, null, null, faqButton, null, okButton,
                        null, null, null, false, false, 65452
                    )
                    (host as MainActivity).showDialog(alertDialogData)
                } else {
                    val currentId = fragment.currentStreamId
                    val id = option.id
                    // Choosing the stream already playing does nothing. selectStream marks the
                    // resolution as changed, and quality and codec are updated after it.
                    if (id != currentId) {
                        fragment.selectStream(id, true)
                        val quality = option.quality
                        fragment.updateQuality(quality)
                        fragment.updateCodec(option.codec)
                        fragment.viewModel().setQuality(quality)
                    }
                }
                Unit
            }

            10 -> {
                // Case 10 handles the start click on the panorama scan sheet.
                input as View
                val binding = receiverOne as DraviLixBinding
                // While the scan runs both buttons are disabled and the progress shows; the sheet's
                // scan-stopped callback (DraviLixSheetCallback kind 2) undoes exactly this.
                AppUtils.disableView(binding.toolbarLayout)
                AppUtils.disableView(binding.firstButton)
                AppUtils.showView(binding.summaryCard)
                binding.progressBar.visibility = View.VISIBLE
                val fragment = receiverTwo as PointToGoFragment
                val model: DraviLixSheetViewModel = fragment.viewModel()
                // Progress restarts at 0. The interval's first tick comes after one second, so the
                // value reads 1 at one second, 2 at two seconds, and so on.
                model.countdown.value = 0
                val unit = TimeUnit.MILLISECONDS
                // Ticks once per second on a background scheduler and is observed on the main thread
                val timer = Observable.interval(1000L, 1000L, unit, Schedulers.computation()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                val onTick = CountdownConsumer(model, 12)
                val onError = ErrorLogger(28)
                val subscriber = timer.subscribe(onTick, onError)
                // The subscription is stored in the view model so the sheet can dispose of the
                // timer later. Starting another scan overwrites the stored subscription.
                model.timerDisposable = subscriber
                // The scan command is sent only when a device is loaded, but the timer and the
                // disabled buttons start either way.
                val device = fragment.viewModel().device.value as UiDevice?
                if (device != null) {
                    DeviceCommands.sendPanoramaScan(fragment.sharedDeviceViewModel.value as SharedDeviceViewModel, device)
                }
                Unit
            }

            11 -> {
                // Case 11 receives the player view to attach inline.
                val player = input as SimpleExoPlayerView
                val model: SDCardVideoClipGen1ViewModel = (receiverOne as SdCardClipFragment).viewModel
                // The controls state is set to 1 (inline) before the view is attached.
                model.playerState.value = 1
                val binding = receiverTwo as SdCardClipBinding
                val group: ViewGroup = binding.layoutPlayer
                val tag = binding.viewPlayerSize.tag
                // For example, a tag of 540 gives a height of 540 px, while a missing or non-Int
                // tag gives dpToPx(200).
                val height: Int? = if (tag is Int) tag else null
                // A width of -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the player fills the
                // container's width.
                group.addView(player, -1, height ?: AppUtils.dpToPx(200))
                Unit
            }

            12 -> {
                input as View
                // Case 12 handles the verify button on phone verification.
                val model: SharedWelbenorViewModel = (receiverOne as PhoneVerificationFragment).welbenorViewModel()
                val code = (receiverTwo as PhoneVerificationBinding).editCode.text.toString()
                val phoneAuth = model.phoneAuth
                // The credential pairs the stored verification id with the code exactly as typed.
                // Rejecting an empty or wrong code is left to the Firebase sign-in, whose result
                // goes to the completion listener.
                val credential: PhoneAuthCredential = PhoneAuthProvider.getCredential(phoneAuth.t as String, code)
                (phoneAuth.u as FirebaseAuth).signInWithCredential(credential).addOnCompleteListener(CompletionListener(phoneAuth, 6))
                Unit
            }

            13 -> {
                input as View
                // Case 13 hands the chosen offer, as is, to the plans view model's planRepository
                // function.
                val fragment = receiverOne as PlansFragment
                val plan = receiverTwo as OfferData
                val model = fragment.plansViewModel
                model.planRepository.invoke(plan)
                Unit
            }

            14 -> {
                input as View
                // Case 14 opens the plan sheet for a card's offers.
                val fragment: Fragment = receiverOne as PlanDetailFragment
                val plans = receiverTwo as List<*>
                val planChangeSheet = PlanChangeSheet()
                // Only a list of exactly two offers fills the sheet, with the first offer, the
                // second offer and the second's pricing phases. Any other size shows the sheet
                // unfilled.
                if (plans.size == 2) {
                    planChangeSheet.currentPlan = plans[0] as PlanItem
                    planChangeSheet.targetPlan = plans[1] as PlanItem
                    planChangeSheet.targetPlanId = (plans[1] as PlanItem).planId
                }
                // A detached fragment has no activity, so the sheet is not shown and no error is
                // raised. The show tag is empty.
                val activity: FragmentActivity? = fragment.activity
                if (activity != null) {
                    val supportFragmentManager: FragmentManager? = activity.supportFragmentManager
                    if (supportFragmentManager != null) {
                        planChangeSheet.show(supportFragmentManager, "")
                    }
                }
                Unit
            }

            16 -> {
                input as View
                // Case 16 redeems the promotion code held in receiverTwo after checking the
                // account's devices and subscription.
                val fragment = receiverOne as PromotionCodeFragment
                fragment.promotionViewModel()
                // Only gen 2 cameras not controlled by a third party count. A null device list is
                // handled like an empty one.
                val devices = (fragment.sharedDeviceViewModel.value as SharedDeviceViewModel).devices.value as List<*>?
                val cameras: ArrayList<Any?>?
                if (devices != null) {
                    cameras = ArrayList()
                    for (item in devices) {
                        val device = item as UiDevice
                        if (device.isCamera && device.gen == 2 && !device.controlledBy3rdParty) {
                            cameras.add(item)
                        }
                    }
                } else {
                    cameras = null
                }
                // The decision works like this. No subscription, or an expired one, redeems at
                // once. A PAID_PLAIN or bundle plan shows a one-button notice and does not redeem.
                // A FREE_TRIAL or PROMOTION plan asks for confirmation first. Any other plan
                // redeems at once.
                if (cameras != null && !cameras.isEmpty()) {
                    val subscriptionViewModel = fragment.sharedSubscriptionViewModel
                    val current = (subscriptionViewModel.value as SharedSubscriptionViewModel).subscription.value
                    val code = receiverTwo as String
                    // current is used only as a null check. Each later block reads the
                    // subscription live data again.
                    if (current != null) {
                        val subscription =
                            (subscriptionViewModel.value as SharedSubscriptionViewModel).subscription.value as UiSubscription?
                        if (subscription == null || !subscription.isExpired()) {
                            fragment.promotionViewModel()
                            val planSubscription =
                                (subscriptionViewModel.value as SharedSubscriptionViewModel).subscription.value as UiSubscription?
                            if (planSubscription?.planType != Type.PAID_PLAIN &&
                                planSubscription?.planOrderType != PlanOrderType.TYPE_BUNDLE
                            ) {
                                fragment.promotionViewModel()
                                val trialSubscription =
                                    (subscriptionViewModel.value as SharedSubscriptionViewModel).subscription.value as UiSubscription?
                                if (trialSubscription?.planType != Type.FREE_TRIAL &&
                                    trialSubscription?.planType != Type.PROMOTION
                                ) {
                                    fragment.promotionViewModel().redeem(code)
                                    return Unit
                                }
                                val host: DialogHost = fragment.requireDialogHost()
                                val title = fragment.getString(2131757455)
                                val message = fragment.getString(2131757273)
                                val cancelText = fragment.getString(2131755595)
                                val cancelListener = PromotionDialogListeners.cancelRedeem
                                val cancelButton = SecondaryButton(2, cancelListener, cancelText)
                                val continueText = fragment.getString(2131755465)
                                // The lambda captures the code and fetches the view model again
                                // when pressed.
                                val continueAction = { fragment.promotionViewModel().redeem(code) }
                                val continueButton = PrimaryButton(2, continueAction, continueText)
                                val alertDialogData = DialogData(
                                    title, message, continueButton, cancelButton, null, null, null,
                                    null, null, null, false, false, 65520
                                )
                                (host as MainActivity).showDialog(alertDialogData)
                                return Unit
                            }
                            val host: DialogHost = fragment.requireDialogHost()
                            // This notice has a single button with no action, so the code is not
                            // redeemed on this path.
                            val title = fragment.getString(2131758163) + "!"
                            val message = fragment.getString(2131757274)
                            val okText = fragment.getString(2131757169)
                            val okButton = SingleButton(6, null, okText)
                            val alertDialogData = DialogData(
                                title, message, null, null, null, okButton, null,
                                null, null, null, false, false, 65500
                            )
                            (host as MainActivity).showDialog(alertDialogData)
                            return Unit
                        }
                    }
                    fragment.promotionViewModel().redeem(code)
                } else {
                    // With no qualifying camera, a dialog offers to check devices. Its primary
                    // button runs navigation action 21, and the code is not redeemed.
                    val host: DialogHost = fragment.requireDialogHost()
                    val title = fragment.getString(2131757326)
                    val message = fragment.getString(2131757208)
                    val cancelText = fragment.getString(2131755595)
                    val cancelListener = PromotionDialogListeners.cancelCheck
                    val cancelButton = SecondaryButton(2, cancelListener, cancelText)
                    val checkText = fragment.getString(2131755638)
                    val checkAction = NavigateAction(fragment, 21)
                    val checkButton = PrimaryButton(2, checkAction, checkText)
                    val alertDialogData = DialogData(
                        title, message, checkButton, cancelButton, null, null, null,
                        null, null, null, false, false, 65520
                    )
                    (host as MainActivity).showDialog(alertDialogData)
                }
                Unit
            }

            17 -> {
                input as View
                val offer = receiverOne as PromotionOffer
                // Offers marked ran_out ignore the tap. Any other offer goes to the controller.
                if (!offer.ran_out) {
                    (receiverTwo as PromotionController).onOfferSelected(offer)
                }
                Unit
            }

            21 -> {
                // Case 21 receives the day's event list as input. receiverTwo holds the recording
                // time list that case 22 captured.
                val eventList = input as List<*>
                val model: LocalStorageClipViewModel = (receiverOne as LocalClipFragment).viewModel()
                val eventTimeList = receiverTwo as List<*>
                // zip pairs the two single-item streams once, so the merge (kind 0) runs exactly
                // once on io. Kind 1 posts the result on the main thread.
                val merged = Observable.zip(Observable.just(eventTimeList), Observable.just(eventList), ClipListFunction(model, 0))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                val onResult = ClipListFunction(model, 1)
                val onError = ErrorLogger(6)
                val subscriber = merged.subscribe(onResult, onError)
                // The subscription is added to the view model's disposables. The error consumer
                // only logs under kind 6.
                model.disposables.add(subscriber)
                Unit
            }

            22 -> {
                // Case 22 receives the day's event time list, then requests that day's events.
                val eventTimeList = input as List<*>
                val fragment = receiverOne as LocalClipFragment
                val model = fragment.sharedDeviceViewModel()
                val device = fragment.viewModel().device.value as UiDevice?
                val date = receiverTwo as Date
                // The query spans from the start to the end of the date's day, as TimeUtils
                // computes them. The callback is a new case 21 instance carrying this time list,
                // so the two lists meet there.
                DeviceRequests.fetchEventTimeList(
                    model,
                    device,
                    date.time,
                    TimeUtils.startOfDay(date.time),
                    TimeUtils.endOfDay(date.time),
                    true,
                    ViewClickLambda(fragment, 21, eventTimeList),
                )
                Unit
            }

            23 -> {
                input as View
                // Case 23 forwards a device row tap to the view model's onDeviceClicked.
                val fragment = receiverOne as DorleLixFragment
                val device = receiverTwo as UiDevice
                val model = fragment.dorleLixViewModel.value as DorleLixViewModel
                model.onDeviceClicked.invoke(device)
                Unit
            }

            24 -> {
                // Case 24 handles the account link toggle in the sheet.
                input as View
                val model: SharedWelbenorViewModel = (receiverOne as AccountLinkSheet).welbenorViewModel
                val isChecked = (receiverTwo as SettingsItemBinding).toggleSwitch.isChecked
                // Nothing is built or sent while the settings have not loaded.
                val uiSetting = model.welbenorSettings.value as UiWelbenorSettings?
                if (uiSetting != null) {
                    val locations = ArrayList<WelbenorSettings.Location>()
                    // The location list is rebuilt in its original order. Only locations with idx
                    // 1 are replaced, by a copy whose last field is the switch state; the others
                    // are reused unchanged. For example, locations with idx 0, 1 and 2 and the
                    // switch on give the same three, with only idx 1 rebuilt as on.
                    for (location in uiSetting.locations) {
                        if (location.idx == 1) {
                            locations.add(
                                WelbenorSettings.Location(
                                    location.idx,
                                    location.name,
                                    location.firstName,
                                    location.lastName,
                                    location.phone,
                                    location.address,
                                    location.devices,
                                    isChecked
                                )
                            )
                            continue
                        }
                        locations.add(location)
                    }
                    // The PIN is sent back unchanged alongside the rebuilt locations.
                    val settings = WelbenorSettings(uiSetting.pin, locations)
                    val request = model.openApi
                        .setWelbenorSettings(settings)
                        .map { UiWelbenorSettings.fromWelbenorSettings(it) }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                    // Success stores the saved settings and errors go to lastError; the
                    // subscriber is added to the model's disposables.
                    val subscriber = request.subscribe({ model.welbenorSettings.value = it }, { model.lastError.value = it })
                    model.disposables.add(subscriber)
                }
                Unit
            }

            28 -> applyColorNightVision(input)

            else -> {
                // Any other case, such as 0, receives a size option and maps it by ordinal: 0 to
                // SMALL, 1 to MEDIUM and 2 to LARGE. Any other ordinal throws
                // NoWhenBranchMatchedException.
                val code = input as SizeCode
                val ordinal = code.ordinal
                val size: TextSize
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            throw NoWhenBranchMatchedException()
                        }
                        size = TextSize.LARGE
                    } else {
                        size = TextSize.MEDIUM
                    }
                } else {
                    size = TextSize.SMALL
                }
                // The size is set on the captured live data first, then the fragment is flagged as
                // having a request pending.
                @Suppress("UNCHECKED_CAST")
                (receiverOne as MutableLiveData<Any?>).value = size
                (receiverTwo as GeofencingSettingFragment).isRequestPending = true
                Unit
            }
        }
    }
}

/**
 * Kind 11's names for the SD clip screen: the clip view model's controls state (0 full screen, 1
 * inline; kind 13 of SDCardVideoClipLambda sets 0 on the way in), and the binding's player container
 * and the view whose Int tag gives the inline player height. The binding names no such views, so the
 * container is its layout and the size view is the player itself (no tag: the 200 dp default).
 */
private val SDCardVideoClipGen1ViewModel.playerState get() = clipState
private val SdCardClipBinding.layoutPlayer: ViewGroup get() = layout
private val SdCardClipBinding.viewPlayerSize: View get() = videoView

/** The dialog host of a screen, in the call form the dialog kinds use. */
private fun app.ui.base.BaseFragment<*>.requireDialogHost(): DialogHost = dialogHost()

/** The offer screen's promotion-code view model, and its redeem call, as kind 16 names them. */
private fun PromotionCodeFragment.promotionViewModel() = getViewModel()
/**
 * Kind 16 calls this on both paths: directly, and from the confirmation dialog's primary button.
 */
private fun SharedPromotionCodeViewModel.redeem(code: String) = fetchPromotionCode(code)

/**
 * Kind 8's names for a live view stream profile (its index, resolution and codec type) and for the
 * live view screen: the playing profile, the switch to another one (flagged as a resolution change),
 * the icon and codec updates, and the view model that knows H.265 support and stores the profile.
 */
private val StreamOption.codec get() = type
/**
 * Kind 8 compares this with the playing profile, and equal values skip the switch.
 */
private val StreamOption.id get() = index
private val StreamOption.quality get() = resolution
private fun LiveStreamFragment.viewModel() = liveViewModel
/**
 * The H.265 support check is read from this repository.
 */
private val LiveViewViewModel.player get() = repository
private val LiveStreamFragment.currentStreamId get() = selectedProfile
/**
 * Kind 8 always passes true for resolutionChanged.
 */
private fun LiveStreamFragment.selectStream(index: Int, resolutionChanged: Boolean) = switchProfile(index, resolutionChanged)
private fun LiveStreamFragment.updateQuality(resolution: VideoResolution) = updateProfileIcons(resolution)
private fun LiveStreamFragment.updateCodec(codec: String) = updateVideoCodec(codec)
/**
 * Kind 8 saves the resolution only after the fragment's icon and codec updates.
 */
private fun LiveViewViewModel.setQuality(resolution: VideoResolution) = saveProfile(resolution)

/**
 * Kind 10's names for the panorama sheet: its view model, the scan progress in seconds (the sheet
 * shows it and warns past 60), the timer's subscription (cancelRequest disposes it) and the device.
 */
private fun PointToGoFragment.viewModel() = getDraviLixViewModel()
/**
 * The null that kind 10's counter can read is treated as 0 when the count goes up.
 */
private val DraviLixSheetViewModel.countdown get() = resultState
/**
 * This property has a setter because kind 10 stores the timer's subscription here, replacing any
 * earlier one.
 */
private var DraviLixSheetViewModel.timerDisposable: Disposable?
    get() = pendingRequest
    set(value) { pendingRequest = value }
/**
 * Kind 10 reads this as the sheet's device and sends the scan command only when it is not null.
 */
private val DraviLixSheetViewModel.device get() = loadingState

/** Each tick of the one-second timer adds a second to the scan progress. */
private fun CountdownConsumer(model: DraviLixSheetViewModel, kind: Int) =
    Consumer<Long> { model.countdown.value = (model.countdown.value ?: 0) + 1 }

/** An Rx error consumer that logs the failure; kind tells the call sites apart in the log. */
private fun ErrorLogger(kind: Int) = Consumer<Throwable> { Log.e("ViewClickLambda", "subscription $kind failed", it) }

/**
 * Kind 14's names for the plan sheet of the two-offer card (as OffersFragment fills it): the first
 * offer, the second one and the second one's pricing terms.
 */
private var PlanChangeSheet.currentPlan: PlanItem?
    get() = firstOffer
    set(value) { firstOffer = value }
/**
 * Kind 14 sets this from the second of the two offers.
 */
private var PlanChangeSheet.targetPlan: PlanItem?
    get() = secondOffer
    set(value) { secondOffer = value }
/**
 * The setter casts to a list of OfferPrice. Kind 14 passes the second offer's pricing phase list.
 */
private var PlanChangeSheet.targetPlanId: List<*>?
    get() = offerTerms
    set(value) { offerTerms = value as List<OfferPrice>? }
/**
 * Kind 14 stores these pricing phases as the sheet's offer terms.
 */
private val PlanItem.planId get() = pricingPhaseList

/** Kind 12's names for the phone verification screen: its shared Welbenor view model and code field. */
private fun PhoneVerificationFragment.welbenorViewModel() = sharedViewModel
/**
 * The field is read as text and passed without trimming to the credential.
 */
private val PhoneVerificationBinding.editCode get() = etCode

/** Kind 7's names for an SD recording row: the event's device name and its event id (the type). */
private val SdRecordingInfo.deviceName get() = eventDeviceName
/**
 * Kind 7 compares this as the third key when finding the tapped clip.
 */
private val SdRecordingInfo.eventType get() = eid

/**
 * Kinds 7, 21 and 22's names for the local storage playback screen: its clip view model, the shared
 * device view model, and the stop of the current playback before another clip is chosen.
 */
private fun LocalClipFragment.viewModel() = localStorageClipViewModel
/**
 * Kind 22 passes this model to the event time request.
 */
private fun LocalClipFragment.sharedDeviceViewModel() = sharedDeviceViewModel
/**
 * Kind 7 calls this before showing the controller and changing the selection.
 */
private fun LocalClipFragment.releasePlayer() = resetPlaybackState()

/** The device of the clips on show, and the chosen clip's time (the clip the screen plays and saves). */
private val LocalStorageClipViewModel.device get() = selectedClipLiveData
/**
 * Kind 7 writes this first and reads it back as the timestamp key for the match.
 */
private var LocalClipFragment.selectedTimestamp: Long
    get() = clipTimestamp
    set(value) { clipTimestamp = value }

/**
 * The flag that a clip or a time is chosen (loading a new clip list clears it, the timeline's seek
 * sets it), and the chosen clip's device name, kept in the screen's clip name (nothing else sets it).
 */
private var LocalStorageClipViewModel.isClipSelected: Boolean
    get() = isSelectionMode
    set(value) { isSelectionMode = value }
/**
 * Kind 7 writes this from the tapped row and reads it back as the device name key.
 */
private var LocalClipFragment.selectedDeviceName: String
    get() = clipName
    set(value) { clipName = value }

/** Hands a live data's value, which may be null (the clip list), to its observers again. */
private fun <T> MutableLiveData<T>.notifyLiveDataObservers() = postValue(value)

/** Kind 12's names for the phone sign-in helper: the id of the code sent and its Firebase session. */
private val SharedWelbenorViewModel.phoneAuth get() = phoneAuthHelper
/**
 * Kind 12 casts t to String and uses it as the verification id of the credential.
 */
private val login.DurationPickerBinding.t get() = verificationId
/**
 * Kind 12 casts u to FirebaseAuth and signs in with the built credential.
 */
private val login.DurationPickerBinding.u get() = auth

/**
 * Kind 7's names for the chosen clip: an SD recording's actions are SolsalixNoHolder entries (a
 * SolsalixVideo and its kin), its event category is the EventType2 of its event id, and the
 * player view is the screen's.
 */
private fun LocalClipFragment.Companion.categoryIndex(eventType: Int) = EventCategory.of(eventType).ordinal
/**
 * Kind 7 shows this view's controller after playback is reset.
 */
private val LocalClipFragment.playerView get() = viewBinding.playerView

/**
 * Kind 21's merge of a day's continuous recordings and its events into the player's timeline: kind
 * 0 merges them (EventMerger), kind 1 posts the merged timeline to the clip view model.
 */
private fun ClipListFunction(model: LocalStorageClipViewModel, kind: Int) = EventMerger(kind, model)
