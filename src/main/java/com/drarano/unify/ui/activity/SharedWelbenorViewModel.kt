package com.drarano.unify.ui.activity

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.drarano.uaprepository.model.StripePreviewResponse
import com.drarano.uaprepository.model.StripeResponse
import com.drarano.uaprepository.Optional
import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.getLatestWelbenorSubscription
import com.drarano.uaprepository.cancelStripePlan
import com.drarano.uaprepository.changeStripePlan
import com.drarano.uaprepository.getWelbenorAlarmList
import com.drarano.uaprepository.cancelWelbenorAlarm
import com.drarano.uaprepository.getWelbenorCountry
import com.drarano.uaprepository.getWelbenorProductList
import com.drarano.uaprepository.getWelbenorSettings
import com.drarano.uaprepository.getStripeUpgradePreview
import com.drarano.uaprepository.model.StripeService
import com.drarano.uaprepository.model.Subscription
import com.drarano.uaprepository.model.WelbenorAlarmInfo
import com.drarano.uaprepository.model.WelbenorAlarmType
import com.drarano.uaprepository.model.WelbenorCountry
import com.drarano.uaprepository.model.WelbenorSettings
import com.drarano.uaprepository.setWelbenorSettings
import com.drarano.uaprepository.utils.log
import com.drarano.unify.model.UiProduct
import com.drarano.unify.model.UiSubscription
import com.drarano.unify.model.UiSubscriptionWelbenor
import com.drarano.unify.model.UiWelbenorEditSettings
import com.drarano.unify.model.UiWelbenorSettings
import com.drarano.unify.ui.base.BaseViewModel
import app.automation2.WelbenorStepHandler
import app.media.ValueTrackingLiveData
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Date
import login.DurationPickerBinding

/**
 * The account's monitoring service, shared by the activity and the monitoring screens: its
 * latest subscription, its settings (PIN and the one home location) and its alarms. Errors go to
 * lastError.
 */
class SharedWelbenorViewModel(val openApi: Repository) : BaseViewModel() {
    val subscription = MutableLiveData<UiSubscriptionWelbenor?>()
    /** subscription under the name the home screen reads it by. */
    val welbenorSubscription get() = subscription
    val subscriptionRefreshed = MutableLiveData<Boolean>()
    /** subscriptionRefreshed under the name the plan change screen reads it by: any outcome of load() ends its progress. */
    val resultLiveData get() = subscriptionRefreshed
    /** Outcomes of the subscription update and verification steps, and the plan change preview. */
    val subscriptionUpdated = MutableLiveData<Boolean>()
    val subscriptionVerified = MutableLiveData<Boolean>()
    /** subscriptionVerified under the name the payment page reads it by: true once the paid subscription is verified. */
    val paymentCompleted get() = subscriptionVerified
    /** subscriptionUpdated under the name the plan change screen reads it by: true closes the flow. */
    val isNeedDismiss get() = subscriptionUpdated
    /** subscriptionUpdated under the name the Welbenor cameras screen reloads on: a changed plan changes how many cameras it holds. */
    val updateEvent get() = subscriptionUpdated
    val stripePreview = MutableLiveData<StripePreviewResponse>()
    val isPreviewLoaded = MutableLiveData<Boolean>()

    val welbenorSettings = MutableLiveData<UiWelbenorSettings>()
    val isSettingsLoaded = MutableLiveData<Boolean>()
    /** Set once settings were saved, so a screen can tell an edit from a first load. */
    var isSettingsUpdated = false
    /** The form that the profile and address screens fill before saveSettings sends it. */
    var editSettings = UiWelbenorEditSettings()
    /** The location being edited (its phone is what the phone screens set and verify). */
    val location: UiWelbenorEditSettings get() = editSettings
    /** editSettings under the name the PIN screen records the new PIN in. */
    val pendingSettings: UiWelbenorEditSettings get() = editSettings
    /** subscription as the live view's alarm options read it (set by refresh), and the alarms loaded while the service holds one, on which it offers their cancel. */
    val alarmStatus = MutableLiveData<UiSubscriptionWelbenor?>()
    val alarmEvent = MutableLiveData<Any>()
    val alarmHistory = MutableLiveData<List<WelbenorAlarmInfo>>(emptyList())
    /** alarmHistory without the water-leak alarms. */
    val filteredAlarmHistory = MutableLiveData<List<WelbenorAlarmInfo>>(emptyList())
    val currentAlarm = MutableLiveData<WelbenorAlarmInfo?>()
    val contacts = MutableLiveData<List<Any>>(emptyList())
    val devices = MutableLiveData<List<String>>(emptyList())
    /** devices under the name the service settings screen reads it by: its location tile shows while the service has devices. */
    val welbenorList get() = devices
    /** The monitoring plans for sale, as the plan screens list them; refresh loads them. */
    val productsLiveData = MutableLiveData<List<UiProduct>>()
    /** The service picked on the plan selection screen, whose plans the later screens show. */
    lateinit var selectedService: StripeService
    /** The selected service's plan for sale, whose price and billing interval the Welbenor intro page shows; null until the plans are loaded. */
    val subscriptionLiveData: LiveData<UiProduct?> =
        productsLiveData.map { products -> products.find { ::selectedService.isInitialized && it.code == selectedService.code } }
    /** The outcome of the last plan cancel: the server's result, or false on an error. */
    val cancelStatusLiveData = MutableLiveData<Boolean>()
    /** Whether the service is still syncing the latest subscription (its processing flag); the settings screen holds back meanwhile. */
    var isProcessing = false
    /** The countries, with their states, that the address forms offer; loaded with the settings. */
    var countries: List<WelbenorCountry> = emptyList()
    /** The country codes the address forms offer before the country list has loaded. */
    val defaultCountryCodes = listOf("US")
    /** The US states (postal codes) the address forms offer when the country list has none. */
    val defaultStates = listOf(
        "AL", "AK", "AZ", "AR", "CA", "CO", "CT", "DE", "DC", "FL", "GA", "HI", "ID", "IL", "IN",
        "IA", "KS", "KY", "LA", "ME", "MD", "MA", "MI", "MN", "MS", "MO", "MT", "NE", "NV", "NH",
        "NJ", "NM", "NY", "NC", "ND", "OH", "OK", "OR", "PA", "RI", "SC", "SD", "TN", "TX", "UT",
        "VT", "VA", "WA", "WV", "WI", "WY"
    )
    /** defaultCountryCodes and defaultStates under the names the address settings form reads. */
    val fallbackCountryCodes get() = defaultCountryCodes
    val fallbackStates get() = defaultStates

    /**
     * Phone verification of the location's phone, through [phoneAuthHelper]: the second the code
     * was sent (0 after a failure), whether a code is out (the phone screen moves on), the last
     * error, and the outcome of signing in with the code (each check's outcome reaches one page once).
     */
    val countdownSeconds = MutableLiveData<Long>()
    val isVerifying = MutableLiveData<Boolean>()
    val errorMessage = MutableLiveData<String?>()
    val signInResult = ValueTrackingLiveData<Boolean>()
    val phoneAuthHelper by lazy { DurationPickerBinding(this) }

    /** The checkout (Stripe) page of the plan picked on the plan picker: its URL. */
    val selectedPlanLiveData = MutableLiveData<String>()

    /** The phone verification state under the names the phone screens observe. */
    val countdownLiveData get() = countdownSeconds
    val navigateLiveData get() = isVerifying
    val errorLiveData get() = errorMessage
    val verifyResultLiveData get() = signInResult

    /**
     * Whether [zip] is a postal code of the country [countryCode]: five digits (or ZIP+4) in the
     * US, the "A1A 1A1" form in Canada (the forms have an error text of their own for it), and
     * any non-blank code elsewhere.
     */
    fun isZipcodeValid(zip: String, countryCode: String): Boolean = when (countryCode) {
        "US" -> Regex("\\d{5}(-\\d{4})?").matches(zip)
        "CA" -> Regex("[A-Za-z]\\d[A-Za-z] ?\\d[A-Za-z]\\d").matches(zip)
        else -> zip.isNotBlank()
    }

    /** isZipcodeValid under the name the address settings form calls it by. */
    fun isValidZip(zip: String, countryCode: String) = isZipcodeValid(zip, countryCode)

    /** refresh under the name the plan change screen calls it by. */
    fun load() = refresh()

    /** Loads the plans for sale, the latest subscription, then the settings when the service is active. */
    fun refresh() {
        disposables.add(
            openApi.getWelbenorProductList()
                .map { UiProduct.fromProduct(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ productsLiveData.value = it }, {
                    it.log()
                    lastError.value = it
                })
        )
        disposables.add(
            openApi.getLatestWelbenorSubscription()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val uiSubscription = mapSubscription(it.data).data
                    isProcessing = (it.data?.processing ?: 0) != 0
                    subscription.value = uiSubscription
                    alarmStatus.value = uiSubscription
                    devices.value = it.data?.devices.orEmpty()
                    subscriptionRefreshed.value = true
                    dataLoaded.value = true
                    if (uiSubscription?.isActive() == true) {
                        loadSettings()
                        // The service's alarms, which the alarm dialogs and the stop-siren button cancel.
                        loadAlarmHistory()
                    }
                }, {
                    it.log()
                    lastError.value = it
                    subscriptionRefreshed.value = false
                    dataLoaded.value = true
                })
        )
    }

    fun loadSettings() {
        disposables.add(
            openApi.getWelbenorCountry()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ countries = it }, { it.log() })
        )
        disposables.add(
            openApi.getWelbenorSettings()
                .map { UiWelbenorSettings.fromWelbenorSettings(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Settings are set before the flag, so they are in place when it turns true.
                    welbenorSettings.value = it
                    isSettingsLoaded.value = true
                }, {
                    isSettingsLoaded.value = false
                    it.log()
                    lastError.value = it
                })
        )
    }

    /** Saves editSettings as the one home location, id 1, with its PIN (WelbenorStepHandler 2). */
    fun saveSettings() {
        disposables.add(
            (WelbenorStepHandler(this, 2).apply(Unit) as Observable<WelbenorSettings>)
                .map { UiWelbenorSettings.fromWelbenorSettings(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(WelbenorStepHandler(this, 18), WelbenorStepHandler(this, 19))
        )
    }

    /** Saves a new phone for the location profileId of the loaded settings (the other locations and the PIN stay). */
    fun saveLocation(profileId: Int, phone: String) {
        val settings = welbenorSettings.value ?: return
        val locations = settings.locations.map { if (it.idx == profileId) it.copy(phone = phone) else it }
        disposables.add(
            openApi.setWelbenorSettings(WelbenorSettings(settings.pin, ArrayList(locations)))
                .map { UiWelbenorSettings.fromWelbenorSettings(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    welbenorSettings.value = it
                    isSettingsUpdated = true
                }, { lastError.value = it })
        )
    }

    /** The checkout of the selected plan was created: its page URL goes to selectedPlanLiveData. */
    fun onStripeUrlLoaded(response: StripeResponse) {
        selectedPlanLiveData.value = response.url
    }

    fun onStripeUrlFailed(error: Throwable) {
        error.log()
        lastError.value = error
    }

    /** The plan change the preview shows was confirmed: it is applied (submitChangePlan); without a preview nothing happens. */
    fun onConfirmChangedPlanClicked() {
        stripePreview.value?.let { submitChangePlan(it.preview_id) }
    }

    /** A plan change was asked for: the change to the video monitoring plan is previewed (expirePreview). */
    fun onChangedPlanClicked() {
        selectedService = StripeService.WELBENOR_PROFESSIONAL_MONITOR
        expirePreview()
    }

    /**
     * The shown plan change preview has expired: a new one is loaded for the selected service and
     * the current subscription (stripePreview, isPreviewLoaded); errors go to lastError.
     */
    fun expirePreview() {
        val subsUid = subscription.value?.subscriptionUid ?: return
        if (!::selectedService.isInitialized) return
        disposables.add(
            openApi.getStripeUpgradePreview(selectedService.code, subsUid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    stripePreview.value = it
                    isPreviewLoaded.value = true
                }, {
                    it.log()
                    isPreviewLoaded.value = false
                    lastError.value = it
                })
        )
    }

    /** Cancels the monitoring plan of the subscription subsUid; the outcome goes to cancelStatusLiveData. */
    fun cancelStripePlan(subsUid: String) {
        disposables.add(
            openApi.cancelStripePlan(subsUid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ cancelStatusLiveData.value = it.result }, {
                    it.log()
                    cancelStatusLiveData.value = false
                })
        )
    }

    /** Applies the previewed plan change, then reloads the subscription; the outcome goes to subscriptionUpdated. */
    fun submitChangePlan(previewId: String) {
        disposables.add(
            openApi.changeStripePlan(previewId)
                .flatMap { openApi.getLatestWelbenorSubscription() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    subscription.value = mapSubscription(it.data).data
                    subscriptionUpdated.value = true
                }, {
                    it.log()
                    lastError.value = it
                    subscriptionUpdated.value = false
                })
        )
    }

    fun loadAlarmHistory() {
        disposables.add(
            openApi.getWelbenorAlarmList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->
                    alarmHistory.value = list
                    filteredAlarmHistory.value = list.filter { it.alarm_type != WelbenorAlarmType.WaterLeak.value }
                    if (list.isNotEmpty()) alarmEvent.value = list
                }, { lastError.value = it })
        )
    }

    /**
     * The loaded alarm of the location that holds the device, or null when no location lists the
     * device or that location has no alarm.
     */
    fun findAlarm(solsalixNo: String): WelbenorAlarmInfo? {
        val location = welbenorSettings.value?.locations?.firstOrNull { it.devices.contains(solsalixNo) } ?: return null
        return alarmHistory.value?.firstOrNull { it.location_idx == location.idx }
    }

    /**
     * Cancels the alarm on the service; once it confirms, the alarm list is loaded again and
     * onCancelled runs. Errors go to lastError.
     */
    fun cancelAlarm(alarmId: String, onCancelled: () -> Unit) {
        disposables.add(
            openApi.cancelWelbenorAlarm(alarmId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ cancelled ->
                    if (cancelled) {
                        loadAlarmHistory()
                        onCancelled()
                    }
                }, { lastError.value = it })
        )
    }

    /** The user acknowledged the alarm: the service's alarm ends (cancelAlarm). */
    fun acknowledgeAlarm(alarmId: String, onDone: () -> Unit) = cancelAlarm(alarmId, onDone)

    companion object {
        /** The service's subscription as the screens show it; none stays none. */
        @JvmStatic
        fun mapSubscription(sub: Subscription?): Optional<UiSubscriptionWelbenor?> {
            if (sub == null) return Optional(null)
            return Optional(
                UiSubscriptionWelbenor(
                    sub.id,
                    sub.subsUid,
                    sub.name,
                    sub.plan,
                    sub.state,
                    sub.type,
                    sub.settings.monitoring_mode,
                    sub.expireDate,
                    sub.cancelDate.takeIf { it != Date(0) },
                    when (sub.settings.interval) {
                        "MON" -> UiSubscription.SubscriptionCycle.MONTH
                        "YEA" -> UiSubscription.SubscriptionCycle.YEAR
                        else -> UiSubscription.SubscriptionCycle.DAY
                    },
                    sub.settings.location,
                    sub.settings.devices,
                    sub.validPoint,
                    sub.isLast,
                )
            )
        }
    }
}
