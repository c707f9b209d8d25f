/*
 * Builds the signed-in home dashboard and keeps it in step with activity-scoped view models.
 * setupViews lays out the flexbox device list and runs a chain of tutorial overlays. It also wires
 * debounced clicks to numbered action kinds and shows at most one subscription reminder dialog.
 * setupListeners routes LiveData changes to further numbered HomeFragmentAction kinds. The start,
 * resume and pause hooks refresh devices, scenes, promotions and the Welbenor subscription, and
 * stop image loaders and live-view players. The remaining helpers update scenes, plugs and camera
 * cards, build "time ago" strings and set the promotion badge. Several of these helpers take the
 * devices monitor or the players lock.
 */
package app.dashboard

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drarano.unify.ui.welbenor.settings.WelbenorSettingsViewModel
import android.animation.AnimatorSet
import android.app.Dialog
import android.content.ContextWrapper
import android.net.ConnectivityManager
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.net.ConnectivityManagerCompat
import androidx.core.net.toUri
import androidx.core.view.doOnLayout
import androidx.fragment.app.activityViewModels
import app.automation.AutomationToggleAction
import app.navigation.AutoGenRouter
import app.binding.HomeBinding
import app.ralvalix.MultiTypeAdapter
import app.device2.SettingEntry
import app.devicecontrol.DeviceUpdateCallback
import app.automation2.AfterAutoGen
import app.automation2.ConsumeTouchListener
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import app.automation2.PromotionCodeCallback
import app.automation2.PromotionViewCallback
import app.devices.ui.DispatchingHandler
import app.eshop.EShopConfigConsumer
import app.liveview2.LiveViewControl
import app.media.AppUtils
import app.media.AppUtils.getViewCenter
import app.ui.base.BaseFragment
import app.ui.base.ScreenCallbacks
import app.util.DeviceCommands
import app.widget.BindingClickAction
import app.widget.DeviceSettingsAction
import app.dialog.LayoutSizeUpdater
import com.drarano.uaprepository.Json
import com.drarano.uaprepository.getEShopJsonData
import com.drarano.uaprepository.getPromotionOffer
import com.drarano.uaprepository.readPromotion
import com.drarano.uaprepository.model.DeviceType
import com.drarano.uaprepository.model.PlanOrderType
import com.drarano.uaprepository.model.Promotion
import com.drarano.uaprepository.model.PromotionOffer
import com.drarano.uaprepository.model.Type
import com.drarano.unify.model.Feature
import com.drarano.unify.model.SceneType
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.isExpired
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.MainViewModel
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedEShopViewModel
import com.drarano.unify.ui.activity.SharedWelbenorViewModel
import com.drarano.unify.ui.activity.SharedPromotionCodeViewModel
import com.drarano.unify.ui.activity.SharedPromotionViewModel
import com.drarano.unify.ui.activity.SharedSceneViewModel
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.drarano.unify.ui.main.home.MainHomeViewModel
import com.drarano.unify.ui.setup.SharedSetupViewModel
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

class DashboardFragment : BaseFragment<HomeBinding>(), ScreenCallbacks {

    /**
     * Set in onPause and read in onResume, so the refresh there runs only after a real pause and
     * not on the first resume after creation.
     */
    var wasPaused: Boolean = false
    /**
     * Cancelled and cleared by stopSceneAnimation; null means no scene animation is pending.
     */
    var pendingAnimator: AnimatorSet? = null
    val marketUri: Uri = "market://details?id=com.example.homeapp".toUri()

    /**
     * All of these view models are scoped to the host activity, so their state is shared with
     * other screens and outlives this fragment's view.
     */
    val deviceViewModel by activityViewModels<SharedDeviceViewModel>()
    val setupViewModel by activityViewModels<SharedSetupViewModel>()
    val promotionViewModel by activityViewModels<SharedPromotionViewModel>()
    val promotionCodeViewModel by activityViewModels<SharedPromotionCodeViewModel>()
    val automationViewModel by activityViewModels<SharedAutomationViewModel>()
    val welbenorViewModel by activityViewModels<SharedWelbenorViewModel>()
    val homeViewModel by activityViewModels<MainHomeViewModel>()
    /**
     * Its repository holds the popup, tutorial, visit and voting flags that most checks in this
     * fragment read and write.
     */
    val viewModelMain by activityViewModels<MainViewModel>()
    /** The main view model under the name the scene list's location prompt reads it by. */
    val dashboardViewModel: MainViewModel get() = viewModelMain
    val sceneViewModel by activityViewModels<SharedSceneViewModel>()
    val sharedUserViewModel by activityViewModels<SharedAccountInfoViewModel>()
    val subscriptionViewModel by activityViewModels<SharedSubscriptionViewModel>()
    private val eShopViewModel by activityViewModels<SharedEShopViewModel>()
    /** The Welbenor location settings, whose source the alarm card loads when no alarm is active. */
    val locationViewModel by activityViewModels<WelbenorSettingsViewModel>()

    /**
     * Filled from homeViewModel.devices in setupListeners; applyInsets clears it by submitting
     * null.
     */
    val homeAdapter = MultiTypeAdapter(this)
    /** The location prompt that showNextTutorial showed, if any. */
    private var locationPrompt: Dialog? = null
    /** The nearby devices that pairList shows (HomeFragmentAction kind 17). */
    val pairAdapter = PairDeviceAdapter()

    override fun getStatusBarStyle(): Int = 1

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): HomeBinding {
        // attachToParent is false because the fragment framework adds the returned root to the
        // container itself.
        return HomeBinding.inflate(inflater, container, false)
    }

    /**
     * A reload first closes the smart-Bluetooth panel if it is open; the early return skips
     * super.reload, so a second reload is needed to actually reload.
     */
    override fun reload() {
        val smartBluetoothPanel: View = viewBinding.flSmartBluetooth
        if (smartBluetoothPanel.visibility == View.VISIBLE) {
            AppUtils.hideView(viewBinding.flSmartBluetooth)
            return
        }
        super.reload()
    }

    override fun setupViews() {
        val binding = viewBinding
        AppUtils.showView((mainCallbacks as MainActivity).viewBinding.drawerHeader)
        val dashboardList = binding.listView
        dashboardList.adapter = homeAdapter
        // pairList gets a RecyclerView built in code, with a vertical LinearLayoutManager and
        // pairAdapter.
        binding.pairList.addView(RecyclerView(requireContext()).also { it.layoutManager = LinearLayoutManager(context); it.adapter = pairAdapter })
        // A flex row that starts at the left edge wraps the device cards across as many rows as
        // they need.
        val layoutManager = FlexboxLayoutManager(context)
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.justifyContent = JustifyContent.FLEX_START
        dashboardList.layoutManager = layoutManager
        // Each section title gets one trailing space appended to its string resource.
        binding.tvSectionDevices.text = getString(2131755807) + " "
        binding.tvSectionScenes.text = getString(2131755811) + " "
        binding.tvSectionAutomation.text = getString(2131755813) + " "

        val tutorialBinding = viewBinding
        // The setup tutorial takes precedence. Otherwise the chain runs privacy, reorder, camera,
        // then showWelbenorTutorial, which ends in showNextTutorial.
        if (shouldShowSetupTutorial()) {
            AppUtils.showView(tutorialBinding.clTutorial)
            AppUtils.showView(tutorialBinding.clSetupTutorial)
            // All three hint groups are hidden so that only the setup tutorial is visible.
            setHeaderVisible(false)
            setSecondaryVisible(false)
            setTertiaryVisible(false)
            // Each step passes its own index to TutorialNextAction: 0 camera, 1
            // showWelbenorTutorial, 2 privacy, 3 reorder, 4 setup.
            AppUtils.setDebouncedClick(tutorialBinding.btnTutorialNext, 500L, TutorialDismissAction(this, tutorialBinding, 4))
        } else {
            AppUtils.hideView(tutorialBinding.clTutorial)
            AppUtils.hideView(tutorialBinding.clSetupTutorial)
            showPrivacyTutorial()
        }

        // Every click below is debounced by 500 ms. The HomeFragmentAction kinds used for clicks
        // (22–29) differ from those given to observers in setupListeners (3–21), and
        // HomeClickHandler uses 0–3 here and 6 in requestDeviceRefresh.
        AppUtils.setDebouncedClick(binding.ivMenu, 500L, HomeFragmentAction(this, 27))
        AppUtils.setDebouncedClick(binding.ivPromotion, 500L, HomeFragmentAction(this, 28))
        AppUtils.setDebouncedClick(binding.ivAddDevice, 500L, HomeFragmentAction(this, 29))
        AppUtils.setDebouncedClick(binding.ivReorder, 500L, HomeClickHandler(this, 0))
        val appBarLayout = binding.appBar
        appBarLayout.addOnOffsetChangedListener(AppBarOffsetListener(appBarLayout, binding))
        AppUtils.setDebouncedClick(binding.flNotification, 500L, HomeClickHandler(this, 1))
        AppUtils.setDebouncedClick(binding.ivPrivacyMode, 500L, HomeClickHandler(this, 2))
        AppUtils.setDebouncedClick(binding.ivSceneEdit, 500L, HomeClickHandler(this, 3))
        AppUtils.setDebouncedClick(binding.ivAutomation, 500L, HomeFragmentAction(this, 22))
        AppUtils.setDebouncedClick(binding.llWelbenor, 500L, HomeFragmentAction(this, 23))
        AppUtils.setDebouncedClick(binding.clUserInfo, 500L, HomeFragmentAction(this, 24))
        AppUtils.setDebouncedClick(binding.btnSetupDevice, 500L, HomeFragmentAction(this, 25))
        AppUtils.setDebouncedClick(binding.btnAutomation, 500L, HomeFragmentAction(this, 26))
        AppUtils.setDebouncedClick(binding.ivSmartBluetooth, 500L, BindingClickAction(binding, 6))
        val welbenorLayout: View? = binding.clWelbenorTutorial
        if (welbenorLayout != null) {
            // The listener is registered on the view tree observer, so CardTopAligner is called on
            // global layout passes rather than once.
            welbenorLayout.viewTreeObserver.addOnGlobalLayoutListener(CardTopAligner(this, binding))
        }
        binding.flSmartBluetooth.setOnTouchListener(ConsumeTouchListener(1))

        // Only the subscription already cached in the LiveData is checked. If it has not loaded
        // yet, no reminder is shown on this pass.
        val currentTime = Calendar.getInstance().time
        val subscription = subscriptionViewModel.subscriptionLiveData.value
        if (subscription != null) {
            // Milliseconds until expiry, negative once the expiry date has passed; every window
            // below compares this one value.
            val timeDiff = subscription.expiredDate.time - currentTime.time

            if (subscription.isExpired()) {
                // The repository is asked whether a popup is due for this timeDiff. The flag is
                // then written with the same timeDiff before the dialog is built, and the other
                // branches below follow the same order.
                if (viewModelMain.repository.getIsNeedExpiredPopup(timeDiff)) {
                    viewModelMain.repository.setIsNeedExpiredPopup(timeDiff)

                    val title = getString(2131756460)
                    // The expiry date is formatted as year.month.day in the device's default
                    // locale and inserted into the message resource.
                    val message = getString(
                        2131757182,
                        SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(subscription.expiredDate)
                    )
                    val subscribeText = getString(2131755497)
                    // Each reminder's positive button runs SettingsActionHandler with its own
                    // kind: 4 for the expired case, 5–7 for free-trial windows, 8, 1 and 2 for
                    // promotion windows and 3 for extensions.
                    val subscribeButton = PositiveButton({ SettingsActionHandler(this, 4).invoke() }, subscribeText)
                    val okText = getString(2131757169)
                    val okButton = NeutralButton(okText)
                    (dialogController as MainActivity).showDialog(
                        DialogCondition(title, message, subscribeButton, okButton)
                    )
                }
            } else {
                // Bundle orders get no pre-expiry reminder; other orders get one only when their
                // planType is FREE_TRIAL, PROMOTION or EXTENSION.
                if (subscription.planOrderType != PlanOrderType.TYPE_BUNDLE) {
                    if (subscription.planType == Type.FREE_TRIAL) {
                        // when picks the first window that matches, so each timeDiff falls in
                        // exactly one window. For example, 5 days (432,000,000 ms) fails the 3-day
                        // test and matches 7 days, 20 days matches 30, and 40 days matches none,
                        // so no dialog appears.
                        when {
                            timeDiff < TimeUnit.DAYS.toMillis(3) -> {
                                if (viewModelMain.repository.getIsNeedFreeTrialPopup(timeDiff)) {
                                    viewModelMain.repository.setIsNeedFreeTrialPopup(timeDiff)

                                    val upgradeButton = PositiveButton({ SettingsActionHandler(this, 5).invoke() }, getString(2131755508))
                                    val laterButton = NeutralButton(getString(2131757164))
                                    (dialogController as MainActivity).showDialog(
                                        DialogCondition(
                                            getString(2131758494), getString(2131757231),
                                            null, null, upgradeButton, null, laterButton, null, 2131231496
                                        )
                                    )
                                }
                            }
                            timeDiff < TimeUnit.DAYS.toMillis(7) -> {
                                if (viewModelMain.repository.getIsNeedFreeTrialPopup(timeDiff)) {
                                    viewModelMain.repository.setIsNeedFreeTrialPopup(timeDiff)

                                    val upgradeButton = PositiveButton({ SettingsActionHandler(this, 6).invoke() }, getString(2131755508))
                                    val laterButton = NeutralButton(getString(2131757164))
                                    (dialogController as MainActivity).showDialog(
                                        DialogCondition(
                                            getString(2131758494), getString(2131757232),
                                            null, null, upgradeButton, null, laterButton, null, 2131231497
                                        )
                                    )
                                }
                            }
                            timeDiff < TimeUnit.DAYS.toMillis(30) -> {
                                if (viewModelMain.repository.getIsNeedFreeTrialPopup(timeDiff)) {
                                    viewModelMain.repository.setIsNeedFreeTrialPopup(timeDiff)

                                    val upgradeButton = PositiveButton({ SettingsActionHandler(this, 7).invoke() }, getString(2131755508))
                                    val laterButton = NeutralButton(getString(2131757164))
                                    (dialogController as MainActivity).showDialog(
                                        DialogCondition(
                                            getString(2131758494), getString(2131757230),
                                            null, null, upgradeButton, null, laterButton, null, 2131231494
                                        )
                                    )
                                }
                            }
                        }
                    } else if (subscription.planType == Type.PROMOTION) {
                        // Same 3/7/30-day windows as the free trial, but gated by the promotion
                        // popup flag and with promotion-specific messages and kinds.
                        when {
                            timeDiff < TimeUnit.DAYS.toMillis(3) -> {
                                if (viewModelMain.repository.getIsNeedPromotionPopup(timeDiff)) {
                                    viewModelMain.repository.setIsNeedPromotionPopup(timeDiff)

                                    val upgradeButton = PositiveButton({ SettingsActionHandler(this, 8).invoke() }, getString(2131755508))
                                    val laterButton = NeutralButton(getString(2131757164))
                                    (dialogController as MainActivity).showDialog(
                                        DialogCondition(
                                            getString(2131758494), getString(2131757278),
                                            null, null, upgradeButton, null, laterButton, null, 2131232063
                                        )
                                    )
                                }
                            }
                            timeDiff < TimeUnit.DAYS.toMillis(7) -> {
                                if (viewModelMain.repository.getIsNeedPromotionPopup(timeDiff)) {
                                    viewModelMain.repository.setIsNeedPromotionPopup(timeDiff)

                                    val upgradeButton = PositiveButton({ SettingsActionHandler(this, 1).invoke() }, getString(2131755508))
                                    val laterButton = NeutralButton(getString(2131757164))
                                    (dialogController as MainActivity).showDialog(
                                        DialogCondition(
                                            getString(2131758494), getString(2131757279),
                                            null, null, upgradeButton, null, laterButton, null, 2131232063
                                        )
                                    )
                                }
                            }
                            timeDiff < TimeUnit.DAYS.toMillis(30) -> {
                                if (viewModelMain.repository.getIsNeedPromotionPopup(timeDiff)) {
                                    viewModelMain.repository.setIsNeedPromotionPopup(timeDiff)

                                    val upgradeButton = PositiveButton({ SettingsActionHandler(this, 2).invoke() }, getString(2131755508))
                                    val laterButton = NeutralButton(getString(2131757164))
                                    (dialogController as MainActivity).showDialog(
                                        DialogCondition(
                                            getString(2131758494), getString(2131757277),
                                            null, null, upgradeButton, null, laterButton, null, 2131232063
                                        )
                                    )
                                }
                            }
                        }
                    } else if (subscription.planType == Type.EXTENSION) {
                        // This condition holds for any timeDiff under 14 days, because anything
                        // under 7 days is also under 14.
                        if (timeDiff < TimeUnit.DAYS.toMillis(7) || timeDiff < TimeUnit.DAYS.toMillis(14)) {
                            if (viewModelMain.repository.getIsNeedExtensionPopup(timeDiff)) {
                                viewModelMain.repository.setIsNeedExtensionPopup(timeDiff)

                                // Unlike the trial and promotion messages, the extension message
                                // embeds the formatted expiry date.
                                val message = getString(
                                    2131757224,
                                    SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(subscription.expiredDate).toString()
                                )
                                val upgradeButton = PositiveButton({ SettingsActionHandler(this, 3).invoke() }, getString(2131755508))
                                val laterButton = NeutralButton(getString(2131757164))
                                (dialogController as MainActivity).showDialog(
                                    DialogCondition(
                                        getString(2131758494), message,
                                        null, null, upgradeButton, null, laterButton, null, 2131232063
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The top bar grows by the status-bar height and gets the same top padding, so its background
     * runs under the status bar while its content sits below it. For example, a 168 px bar with a
     * 72 px status bar becomes 240 px tall with 72 px of top padding.
     */
    override fun applyInsets(root: View) {
        val binding = viewBinding
        val topBar: View = binding.relativeLayout
        val params = topBar.layoutParams
        val height = params.height
        params.height = AppUtils.getStatusBarHeight(requireContext()) + height
        topBar.layoutParams = params
        topBar.setPadding(0, AppUtils.getStatusBarHeight(requireContext()), 0, 0)
        // The list starts empty here; items arrive later through the homeViewModel.devices
        // observer.
        homeAdapter.submitList(null)

        val appBarLayout: View = binding.appBar
        val appBarParams = appBarLayout.layoutParams
        // LayoutSizeUpdater is handed the app bar's params; they are assigned back to the view
        // afterwards so the change is applied.
        AppUtils.getScreenSize(this, LayoutSizeUpdater(appBarParams, 1))
        appBarLayout.layoutParams = appBarParams

        val btnScene = binding.btnScene
        // PopupTopAligner is called on global layout passes of btnScene.
        btnScene.viewTreeObserver.addOnGlobalLayoutListener(PopupTopAligner(btnScene, binding, this))
    }

    /**
     * Nothing is done when a dialog is shown.
     */
    override fun onDialogShown(dialog: Dialog) {}

    /**
     * Starts three loads on each view creation: promotions, the eShop configuration and the
     * promotion-code offers.
     */
    override fun onCreateViewHook() {
        promotionViewModel.fetchPromotions()

        val shop = eShopViewModel
        val liveData = shop.eShopLiveData
        val repository = shop.repository
        // The same list object is handed to EShopConfigConsumer and stored in liveData below.
        // Observers get it right away, empty unless the consumer has already run.
        val data = arrayListOf<Any>()
        try {
            @Suppress("UNCHECKED_CAST")
            val config = Json.parserJSON(repository.readLiteCfg()) as HashMap<String?, Any>
            val disposables = shop.disposables
            val observable = repository.getEShopJsonData(config["eShop_config"].toString())
                .subscribeOn(Schedulers.io())
            // Errors go to DispatchingHandler kind 24. The disposable is kept by the eShop view
            // model, so the request is not cancelled when this fragment's view goes away.
            val disposable = observable.subscribe(EShopConfigConsumer(shop, 17, data), DispatchingHandler(24))
            disposables.add(disposable)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        liveData.setValue(data)

        val promotionCode = promotionCodeViewModel
        // Offers are mapped on the io thread and delivered to kind 3 on the main thread; errors go
        // to kind 4, and kind 0 runs on subscribe. doFinally sits above observeOn, so kind 2 runs
        // on the io side and can run before the main-thread subscriber has handled the result.
        val promotionOffer: Single<List<PromotionOffer>> = promotionCode.repository.getPromotionOffer()
        val disposablePromo = promotionOffer
            .map(PromotionCodeCallback(promotionCode, 3))   // stored, then read back by kind 3
            .doOnSubscribe(PromotionCodeCallback(promotionCode, 0))
            .subscribeOn(Schedulers.io())
            .doFinally(PromotionCodeCallback(promotionCode, 2))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(PromotionCodeCallback(promotionCode, 3), PromotionCodeCallback(promotionCode, 4))
        promotionCode.disposables.add(disposablePromo)

        homeViewModel.repository.getIsToGoogle()
    }

    /**
     * Every observer uses this fragment as its lifecycle owner, and the kind number selects what
     * HomeFragmentAction does with the value. filteredDevices drives two kinds, 17 and 19.
     */
    override fun setupListeners() {
        AppUtils.observeLiveData(homeViewModel.loadingState, this, HomeFragmentAction(this, 13))
        AppUtils.observeLiveData(sceneViewModel.sceneLiveData, this, HomeFragmentAction(this, 14))
        AppUtils.observeLiveData(viewModelMain.photoState, this, HomeFragmentAction(this, 15))
        AppUtils.observeLiveData(deviceViewModel.uiDevices, this, HomeFragmentAction(this, 16))
        // The arranged dashboard items are what the list shows.
        AppUtils.observeLiveData(homeViewModel.devices, this) { homeAdapter.submitList(it) }
        AppUtils.observeLiveData(homeViewModel.filteredDevices, this, HomeFragmentAction(this, 17))
        AppUtils.observeLiveData(sharedUserViewModel.displayName, this, HomeFragmentAction(this, 18))
        AppUtils.observeLiveData(homeViewModel.filteredDevices, this, HomeFragmentAction(this, 19))
        AppUtils.observeLiveData(promotionViewModel.promotionsLiveData, this, HomeFragmentAction(this, 20))
        AppUtils.observeLiveData(promotionViewModel.userPromotionLiveData, this, HomeFragmentAction(this, 21))
        AppUtils.observeLiveData(promotionCodeViewModel.promotionCodeResult, this, HomeFragmentAction(this, 3))
        AppUtils.observeLiveData(promotionCodeViewModel.loadingResult, this, HomeFragmentAction(this, 4))
        AppUtils.observeLiveData(setupViewModel.ethernetConnectedLiveData, this, HomeFragmentAction(this, 5))
        AppUtils.observeLiveData(automationViewModel.statusLiveData, this, HomeFragmentAction(this, 6))
        AppUtils.observeLiveData(viewModelMain.showVotePrompt, this, HomeFragmentAction(this, 7))
        AppUtils.observeLiveData(deviceViewModel.deviceStateLiveData, this, HomeFragmentAction(this, 8))
        AppUtils.observeLiveData(deviceViewModel.deviceEventLiveData, this, HomeFragmentAction(this, 9))
        AppUtils.observeLiveData(viewModelMain.backgroundRestricted, this, HomeFragmentAction(this, 10))
        AppUtils.observeLiveData(welbenorViewModel.subscription, this, HomeFragmentAction(this, 11))
        AppUtils.observeLiveData(welbenorViewModel.welbenorSettings, this, HomeFragmentAction(this, 12))
    }

    /**
     * Runs on every start, so devices and scenes are fetched again, and the tutorial chain or
     * location prompt is re-checked, each time the dashboard comes back.
     */
    override fun onStartHook() {
        // the signed-in home starts the device connections: the session (the device messages' listener) and the DCD
        deviceViewModel.initialize()
        deviceViewModel.refreshDevices(null)
        sceneViewModel.refreshScenes()
        // Fails fast when the menu controller has not been set up yet.
        navCallbacks
        showNextTutorial()

        // The firmware prompt is considered only when no post-auto-generation route is pending; a
        // null afterAutoGen counts as NONE.
        if ((viewModelMain.afterAutoGen?.router ?: AutoGenRouter.NONE) == AutoGenRouter.NONE) {
            val router = setupViewModel.uiDevice
            // The device from setup must be online and out of date. It must support manual upgrade
            // and have firmware info, must not be marked FIRMWARE_CANNOT_SET, and must not already
            // be upgrading.
            if (router != null
                && !router.fwUpToDate
                && router.feature.contains(Feature.MANUAL_FW_UPGRADE)
                && !router.isFWUpgrading()
                && router.isOnline
                && !router.feature.contains(Feature.FIRMWARE_CANNOT_SET)
                && router.feature.contains(Feature.FIRMWARE_INFO)
            ) {
                // A missing battery reading passes; a reading must be above 11, so 11 itself gets
                // no dialog.
                if (router.status.battery == null || router.status.battery?.value!! > 11f) {
                    showUpgradeDialog(
                        router, router.name, {},
                        DeviceActionHandler(this, router, 1), false, true
                    )
                }
                // Once a device has met the conditions it is cleared, even if the battery check
                // held the dialog back, so it is offered at most once. A device that fails the
                // conditions stays set and is checked again on the next start.
                setupViewModel.uiDevice = null
            }
        }

        (dialogController as MainActivity).refreshNavigation()
        // Data Saver restricts background data for this app; with a camera among the devices,
        // backgroundRestricted is raised so its observer (kind 10) can react.
        val cm = ContextCompat.getSystemService(requireContext(), ConnectivityManager::class.java)!!
        if (ConnectivityManagerCompat.getRestrictBackgroundStatus(cm) ==
            ConnectivityManagerCompat.RESTRICT_BACKGROUND_STATUS_ENABLED
        ) {
            val devices = deviceViewModel.uiDevices.value
            if (devices != null && devices.any { it.deviceType == DeviceType.CAMERA }) {
                // The value is written only when it is not already true, because LiveData
                // dispatches even an unchanged value. It is never set back to false here.
                if (viewModelMain.backgroundRestricted.value != true) {
                    viewModelMain.backgroundRestricted.value = true
                }
            }
        }

        // Each start with a non-empty device list and no camera adds one to the voting counter
        // before updateVotingPrompt reads it.
        if (!deviceViewModel.uiDevices.value.isNullOrEmpty()) {
            val devices = deviceViewModel.uiDevices.value
            if (devices != null && devices.none { it.deviceType == DeviceType.CAMERA }) {
                val repository = viewModelMain.repository
                repository.setVotingCounter(repository.getVotingCounter() + 1)
            }
        }

        viewModelMain.updateVotingPrompt()
        viewModelMain.loadPhotos()

        val welbenor = welbenorViewModel.subscription.value
        // The Welbenor data is refreshed only for an active subscription; a null subscription
        // skips it.
        if (welbenor != null && welbenor.isActive()) {
            welbenorViewModel.refresh()
        }
        val promotionViewModel = promotionViewModel
        // The stored promotion is read on the io thread and handed to PromotionViewCallback kind 6
        // on the main thread; errors go to DispatchingHandler kind 22.
        val disposablePromo = promotionViewModel.repository.readPromotion()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(PromotionViewCallback(promotionViewModel, 6), DispatchingHandler(22))
        promotionViewModel.disposables.add(disposablePromo)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The location prompt's button acts on this dashboard, so the prompt goes with its view.
        locationPrompt?.dismiss()
        // The shared reference is cleared only if it still points to this fragment's prompt, so a
        // newer dashboard's prompt stays tracked.
        if (shownLocationPrompt === locationPrompt) shownLocationPrompt = null
        locationPrompt = null
        // Stop all live view players
        val liveViewController = homeViewModel.liveViewController
        // The players are stopped and removed under playersLock, the same lock
        // updateCameraListener takes, so no mute change runs on a player while it is being
        // stopped.
        synchronized(liveViewController.playersLock) {
            for (player in liveViewController.players) {
                player.stop()
            }
            liveViewController.players.clear()
        }
        // A fresh AfterAutoGen resets the post-auto-generation state; onPauseHook does the same.
        viewModelMain.afterAutoGen = AfterAutoGen()
    }

    override fun onPause() {
        wasPaused = true
        // Image loaders stop before super.onPause so no load runs on while the fragment is paused.
        homeViewModel.stopImageLoaders()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // If the dashboard resumes while another fragment is on top, wasPaused stays true and the
        // refresh waits for a later resume as top fragment.
        if (wasPaused && isTopFragment()) {
            wasPaused = false
            deviceViewModel.refreshDevices(null)
            sceneViewModel.refreshScenes()
            val welbenor = welbenorViewModel.subscription.value
            if (welbenor != null && welbenor.isActive()) {
                welbenorViewModel.refresh()
            }
        }
    }

    override fun onPauseHook() {
        viewModelMain.afterAutoGen = AfterAutoGen()
        homeViewModel.stopImageLoaders()
        // The dashboard items are cleared on pause; the refreshes in onStartHook and onResume fill
        // them again.
        homeViewModel.clearDevices()
    }

    /**
     * Fourth step of the chain (privacy, reorder, camera, Welbenor). Shows the camera hint group,
     * or hides it and moves on to the Welbenor step.
     */
    fun showCameraTutorial() {
        val binding = viewBinding
        if (shouldShowCameraTutorial()) {
            AppUtils.showView(binding.clTutorial)
            setHeaderVisible(true)
            AppUtils.setDebouncedClick(binding.btnTutorialNext, 500L, TutorialDismissAction(this, binding, 0))
        } else {
            setHeaderVisible(false)
            showWelbenorTutorial()
        }
    }

    /** The camera tutorial step under the name TutorialDismissAction calls it by. */
    fun toggleCameraTutorial() = showCameraTutorial()

    /**
     * Last overlay step. It hides the camera, privacy and reorder hints and shows only the
     * Welbenor layout; if there is nothing to show, it hides that layout and hands over to
     * showNextTutorial.
     */
    fun showWelbenorTutorial() {
        val binding = viewBinding
        val shouldShow = shouldShowWelbenorTutorial()
        val welbenorLayout = binding.clWelbenorTutorial
        if (shouldShow) {
            AppUtils.showView(binding.clTutorial)
            setSecondaryVisible(false)
            setTertiaryVisible(false)
            setHeaderVisible(false)
            AppUtils.showView(welbenorLayout)
            AppUtils.setDebouncedClick(binding.btnTutorialNext, 500L, TutorialDismissAction(this, binding, 1))
        } else {
            AppUtils.hideView(welbenorLayout)
            showNextTutorial()
        }
    }

    /**
     * First step of the chain. It shows the privacy hints and hides the setup tutorial layout;
     * otherwise it hides those hints and moves on to the reorder step.
     */
    fun showPrivacyTutorial() {
        val binding = viewBinding
        if (shouldShowPrivacyTutorial()) {
            AppUtils.showView(binding.clTutorial)
            setSecondaryVisible(true)
            setTertiaryVisible(false)
            setHeaderVisible(false)
            AppUtils.hideView(binding.clSetupTutorial)
            AppUtils.setDebouncedClick(binding.btnTutorialNext, 500L, TutorialDismissAction(this, binding, 2))
        } else {
            setSecondaryVisible(false)
            showReorderTutorial()
        }
    }

    /**
     * Second step. It shows the reorder hints; otherwise it hides them and moves on to the camera
     * step.
     */
    fun showReorderTutorial() {
        val binding = viewBinding
        if (shouldShowReorderTutorial()) {
            AppUtils.showView(binding.clTutorial)
            setTertiaryVisible(true)
            setHeaderVisible(false)
            AppUtils.setDebouncedClick(binding.btnTutorialNext, 500L, TutorialDismissAction(this, binding, 3))
        } else {
            setTertiaryVisible(false)
            showCameraTutorial()
        }
    }

    /**
     * Does nothing while any tutorial is still due. Once all are done, a signed-in user whose
     * location flag is set gets the location prompt. A signed-out user gets the setup state reset
     * and the home data loaded. A signed-in user without the flag gets neither.
     */
    fun showNextTutorial() {
        if (shouldShowPrivacyTutorial()) return
        if (shouldShowReorderTutorial()) return
        if (shouldShowSetupTutorial()) return
        if (shouldShowCameraTutorial()) return
        if (shouldShowWelbenorTutorial()) return

        if ((requireActivity() as MainActivity).isSignedIn() && viewModelMain.repository.readLocationPremission()) {
            val dialog = (dialogController as MainActivity).currentDialog
            // This keeps the location prompt from stacking on a dialog that is already showing; an
            // older dashboard's prompt gives way to this one's, as its button acts on its own dashboard.
            if (dialog != null && dialog.isShowing) {
                // A dialog other than a previously shown location prompt is left alone and no
                // prompt is shown; the next start tries again.
                if (dialog !== shownLocationPrompt) return
                dialog.dismiss()
            }

            val title = getString(2131757072)
            val message = getString(2131755345)
            val nextText = getString(2131755486)
            val nextButton = PositiveButton({ SettingsActionHandler(this, 0).invoke() }, nextText)
            (dialogController as MainActivity).showDialog(DialogCondition(title, message, nextButton))
            // The controller's current dialog after showDialog is stored both per fragment and in
            // the companion, for onDestroyView and for the check above.
            locationPrompt = (dialogController as MainActivity).currentDialog
            shownLocationPrompt = locationPrompt
        } else if (!(requireActivity() as MainActivity).isSignedIn()) {
            setupViewModel.resetSetupState()
            loadHomeData()
        }
    }

    /**
     * Cancels any pending scene animation. Once btnScene has a layout (at once if it already has
     * one), SlideAnimationAction kind 0 runs with the button's center.
     */
    fun stopSceneAnimation() {
        val binding = viewBinding
        pendingAnimator?.cancel()
        pendingAnimator = null
        val btnScene = binding.btnScene
        btnScene.doOnLayout { it.getViewCenter(SlideAnimationAction(this, binding, 0)) }
    }

    /**
     * When no device matches all three keys, no request is made and onFailure runs; a failed read runs it too.
     */
    fun refreshDevice(
        solsalixId: String,
        uid: Int,
        idx: Int,
        onSuccess: () -> Unit,
        onFailure: () -> Unit
    ) {
        // The lookup uses only the device list already cached in uiDevices; a null list is treated
        // like no match.
        val devices = deviceViewModel.uiDevices.value
        var device: UiDevice? = null
        if (devices != null) {
            device = devices.firstOrNull {
                it.solsaLixNo == solsalixId && it.uid == uid && it.idx == idx
            }
        }
        if (device != null) {
            // A null result from readDevice runs onFailure. A device result goes to
            // DeviceUpdateCallback kind 1 together with the found device and onSuccess.
            deviceViewModel.readDevice(device.solsaLixNo) { if (it == null) onFailure() else DeviceUpdateCallback(this, device, onSuccess, 1)(it) }
        } else {
            onFailure()
        }
    }

    /** Before a card's live view starts, the device is read again (refreshDevice); onSuccess then attaches the player. */
    fun prepareLiveView(solsalixId: String, uid: Int, idx: Int, onSuccess: () -> Unit, onFailure: () -> Unit) =
        refreshDevice(solsalixId, uid, idx, onSuccess, onFailure)

    /**
     * The camera step needs the repository flag, a camera-title item that is not hidden, and no
     * privacy, reorder or setup tutorial still due. This keeps it behind those steps even when
     * called on its own.
     */
    fun shouldShowCameraTutorial(): Boolean {
        val items = homeViewModel.devices.value
        if (items != null && viewModelMain.repository.readCameraDisplayTutorial()) {
            val header = items.firstOrNull { it.deviceType == DeviceType.CAMERA_TITLE }
            return header != null &&
                    !header.hidden &&
                    !shouldShowPrivacyTutorial() &&
                    !shouldShowReorderTutorial() &&
                    !shouldShowSetupTutorial()
        }
        return false
    }

    /**
     * A null welbenorEnabled counts as false.
     */
    fun shouldShowWelbenorTutorial(): Boolean {
        // Once the repository reports the Welbenor tutorial as seen, this stays false whatever
        // welbenorEnabled holds.
        return welbenorViewModel.welbenorEnabled.value == true &&
                !viewModelMain.repository.getWelbenorTutorial()
    }

    fun shouldShowPrivacyTutorial(): Boolean {
        // False until uiDevices has loaded, so the tutorial chain waits for device data.
        val devices = deviceViewModel.uiDevices.value
        return devices != null &&
                viewModelMain.repository.readPrivacyModeTutorial() &&
                devices.any { it.deviceType == DeviceType.CAMERA }
    }

    fun shouldShowReorderTutorial(): Boolean {
        val devices = deviceViewModel.uiDevices.value
        return devices != null &&
                viewModelMain.repository.readReOrdertutorial() &&
                devices.size > 1
    }

    /**
     * Reading this has a side effect: if any scene is non-empty, the visit flag is saved as false.
     * The result then reduces to the setup flag, so the setup tutorial shows whenever that flag is
     * set and scenes exist.
     */
    fun shouldShowSetupTutorial(): Boolean {
        val state = sceneViewModel.areAllScenesEmpty()
        if (!state) {
            viewModelMain.repository.saveVisitScene(false)
        }
        return viewModelMain.repository.readSetupScenetutorial() &&
                !viewModelMain.repository.readVisitScene()
    }

    /**
     * The header, secondary and tertiary groups are the camera, privacy and reorder hints; each
     * has an arrow, an icon and a text block that are toggled together.
     */
    fun setHeaderVisible(visible: Boolean) {
        val binding = viewBinding
        AppUtils.setViewVisible(binding.ivCameraHintArrow, visible)
        AppUtils.setViewVisible(binding.ivCameraHintIcon, visible)
        AppUtils.setViewVisible(binding.llCameraHint, visible)
    }

    fun setSecondaryVisible(visible: Boolean) {
        val binding = viewBinding
        AppUtils.setViewVisible(binding.ivPrivacyHintArrow, visible)
        AppUtils.setViewVisible(binding.ivPrivacyHintIcon, visible)
        AppUtils.setViewVisible(binding.llPrivacyHint, visible)
    }

    fun setTertiaryVisible(visible: Boolean) {
        val binding = viewBinding
        AppUtils.setViewVisible(binding.ivReorderHintArrow, visible)
        AppUtils.setViewVisible(binding.ivReorderHintIcon, visible)
        AppUtils.setViewVisible(binding.llReorderHint, visible)
    }

    /**
     * Every scene of the given type is activated and every other scene is deactivated. Each device
     * step of an active scene is sent through SceneUpdateAction. Its automations are split into
     * enable and disable lists.
     */
    fun applySceneState(sceneType: SceneType) {
        val activeSceneSwitch = sceneViewModel
        val deviceUpdate = SceneUpdateAction(this, sceneType)
        val automationUpdate = AutomationToggleAction(this, 6)
        val sceneListLiveData = activeSceneSwitch.sceneListLiveData
        val list = sceneListLiveData.value
        list?.forEach { scene ->
            if (scene.type == sceneType) {
                scene.deviceList.forEach { seq ->
                    val entry = SettingEntry()
                    entry.uid = seq.uid
                    entry.idx = seq.idx
                    entry.type = seq.type
                    entry.metadata["value"] = seq.action
                    deviceUpdate.invoke(seq.solsaLixId, seq.uid, seq.idx, listOf(entry))
                }

                // Automations with action 1 are enabled, all others disabled
                val enable = arrayListOf<String>()
                val disable = arrayListOf<String>()
                scene.automationList.forEach {
                    if (it.action == 1) {
                        enable += it.sceneId
                    } else {
                        disable += it.sceneId
                    }
                }
                // Called once per matching scene, even when both lists are empty.
                automationUpdate.invoke(enable, disable)
                scene.isActive = true
                scene.lastExecuteTime = Date()
            } else {
                scene.isActive = false
            }
        }

        // The scenes were changed in place, so the same list is set again to notify observers,
        // then saved with no callback. A null list skips both the changes and the save.
        sceneListLiveData.value = list
        sceneListLiveData.value?.let {
            activeSceneSwitch.saveScene(it, null)
        }
    }

    fun formatTimeAgo(date: Date): String {
        // A date in the future gives a negative difference and falls into the first branch.
        val diffMs = Date().time - date.time
        // Each unit divides the millisecond difference down, so the number is rounded down. For
        // example, 90 minutes (5,400,000 ms) gives "1" with the hour unit, and 45 days gives
        // 3,888,000 s / 2,592,000, which is "1" with the month unit.
        return if (diffMs < TimeUnit.MINUTES.toMillis(1L)) {
            getString(2131758372)
        } else if (diffMs < TimeUnit.HOURS.toMillis(1L)) {
            "${TimeUnit.MILLISECONDS.toMinutes(diffMs)} ${getString(2131758373)}"
        } else if (diffMs < TimeUnit.DAYS.toMillis(1L)) {
            "${TimeUnit.MILLISECONDS.toHours(diffMs)} ${getString(2131758370)}"
        } else if (diffMs < TimeUnit.DAYS.toMillis(30L)) {
            "${TimeUnit.MILLISECONDS.toDays(diffMs)} ${getString(2131758360)}"
        } else if (diffMs < TimeUnit.DAYS.toMillis(365L)) {
            // months of 30 days
            "${diffMs / 1000 / 2592000} ${getString(2131758374)}"
        } else {
            // years of 365 days
            "${diffMs / 1000L / 31536000} ${getString(2131758398)}"
        }
    }

    fun updateIndicatorIcon() {
        val binding = viewBinding
        // A missing account email is passed as an empty string.
        val hasNewPromotion = if (promotionViewModel.userPromotionLiveData.value != null) {
            val promotions = ArrayList(promotionViewModel.userPromotionLiveData.value as List<Promotion>)
            viewModelMain.hasNewPromotion(
                promotions,
                sharedUserViewModel.accountInfo.value?.email ?: ""
            )
        } else {
            false
        }
        var hasRedDotOffer = false
        if (promotionCodeViewModel.promotionCodeResult.value != null) {
            val offers = ArrayList(promotionCodeViewModel.promotionCodeResult.value as List<PromotionOffer>)
            hasRedDotOffer = viewModelMain.hasRedDotOffer(offers)
        }
        val badge = binding.ivPromotion
        // The first icon appears only when there is neither a new promotion nor a red-dot offer;
        // any other combination shows the second icon.
        when {
            (!hasNewPromotion && !hasRedDotOffer) -> badge.setImageResource(2131230977)
            (hasNewPromotion && hasRedDotOffer) -> badge.setImageResource(2131230978)
            (!hasNewPromotion && hasRedDotOffer) -> badge.setImageResource(2131230978)
            (hasNewPromotion && !hasRedDotOffer) -> badge.setImageResource(2131230978)
        }
    }

    fun loadHomeData() {
        // Three SettingsActionHandler kinds (14, 15, 16) are handed to fetchWithRetry as its
        // callbacks.
        homeViewModel.fetchWithRetry(SettingsActionHandler(this, 14), SettingsActionHandler(this, 15), SettingsActionHandler(this, 16))
    }

    /**
     * Only devices with gen 2 are changed; other devices and unknown keys do nothing.
     */
    fun toggleDevicePlug(mac: String, uid: Int, idx: Int, enable: Boolean?) {
        val device = deviceViewModel.findDevice(mac, uid, idx, null) ?: return
        val model = deviceViewModel
        if (device.gen == 2) {
            val status = SettingEntry()
            status.uid = device.uid
            status.idx = device.idx
            status.type = 16
            // An explicit enable wins. With null, the value comes from the inverse of the plug's
            // current switch; if the device has no plug setting, it is 0. For example, enable null
            // with switch on converts false.
            status.metadata["value"] = AppUtils.boolToInteger(enable)
                ?: AppUtils.boolToInteger(device.setting.plug?.let { !it.switch })
                ?: 0
            val settings = arrayListOf(status)
            model.deviceManager.setSettings(device.mac, settings, null)
        }
    }

    fun requestDeviceRefresh(uid: Int, idx: Int, mac: String) {
        // The lookup's result goes to HomeClickHandler kind 6.
        deviceViewModel.findDevice(mac, uid, idx, HomeClickHandler(this, 6))
    }

    fun openDeviceSettings(uid: Int, idx: Int, mac: String) {
        val device = deviceViewModel.findDevice(mac, uid, idx, null) ?: return
        val model = deviceViewModel
        // DeviceCommands.setSirenAlarm runs with 2 and DeviceSettingsAction kind 5 for the found
        // device; unknown keys do nothing.
        DeviceCommands.setSirenAlarm(2, DeviceSettingsAction(device, 5, this), device, model, false)
    }

    /**
     * Returns an empty string when the fragment is detached or the image file does not exist,
     * since File.lastModified gives 0 for a missing file.
     */
    fun getImageTimeAgo(fileName: String): String {
        val context = context
        var result = ""
        if (context != null) {
            val imageManager = homeViewModel.imageManager
            // getDir with mode 0 (private) opens the app's "imageDir" directory, creating it if
            // needed; images there are named fileName plus ".jpg".
            val dir = ContextWrapper(imageManager.application).getDir("imageDir", 0)
            val lastModified = File(dir, "$fileName.jpg").lastModified()
            val text: String? = if (lastModified == 0L) {
                ""
            } else {
                val date = Date(lastModified)
                val now = Date()
                val seconds = TimeUnit.MILLISECONDS.toSeconds(now.time - date.time)
                val minutes = TimeUnit.MILLISECONDS.toMinutes(now.time - date.time)
                val hours = TimeUnit.MILLISECONDS.toHours(now.time - date.time)
                val days = TimeUnit.MILLISECONDS.toDays(now.time - date.time)
                // Months are days / 30 and years are months / 12, so a year here is 360 days,
                // unlike formatTimeAgo's 365. For example, 362 days gives "1" with the year unit
                // here, but "12" with the month unit there.
                val months = days / 30
                val years = months / 12

                // Paired branches such as "< 2" and "< 60" produce the same text, so each unit is
                // simply the truncated count. A future modification time gives negative seconds
                // and the first string.
                when {
                    seconds < 60L -> context.getString(2131758372)
                    minutes < 2L -> "$minutes ${context.getString(2131758373)}"
                    minutes < 60L -> "$minutes ${context.getString(2131758373)}"
                    hours < 2L -> "$hours ${context.getString(2131758370)}"
                    hours < 24L -> "$hours ${context.getString(2131758370)}"
                    days < 2L -> "$days ${context.getString(2131758360)}"
                    days < 30L -> "$days ${context.getString(2131758360)}"
                    months < 2L -> "$months ${context.getString(2131758374)}"
                    months < 12L -> "$months ${context.getString(2131758374)}"
                    years < 2L -> "$years ${context.getString(2131758398)}"
                    else -> "$years ${context.getString(2131758398)}"
                }
            }
            if (text != null) {
                result = text
            }
        }
        return result
    }

    /**
     * The list is searched and updated while holding the devices monitor. A match needs
     * mac, uid and idx to agree. content gets epoch seconds while updating and null after. For
     * example, 1,234,567 ms becomes 1,234.
     */
    fun updateDashboardInfo(dashboardInfo: DashboardInfo, updating: Boolean) {
        // The flag on the passed info is set before the lock is taken, even if no matching list
        // item exists.
        dashboardInfo.isUpdating = updating

        val model = homeViewModel
        // Locks on the LiveData object itself, the same monitor updatePlayingState uses, so the
        // two never change an item at the same time.
        synchronized(model.devices) {
            val items = model.devices.value
            if (items != null) {
                val match = items.firstOrNull {
                    it.mac == dashboardInfo.mac &&
                            it.uid == dashboardInfo.uid &&
                            it.idx == dashboardInfo.idx
                }
                if (match != null) {
                    match.isUpdating = updating
                    // Whole seconds since the epoch, truncated by integer division.
                    match.timer = if (updating) System.currentTimeMillis() / 1000 else null
                }
            }
        }
        // The voting prompt is re-checked only when an update ends.
        if (!updating) {
            viewModelMain.updateVotingPrompt()
        }
    }

    /**
     * updateDashboardInfo with no card in hand (the nearby-device list changed, HomeFragmentAction
     * kind 17): only its part that needs no card runs, the check of the voting prompt.
     */
    fun updateDashboardInfo() = viewModelMain.updateVotingPrompt()

    /**
     * Marks a camera card's device as playing or stopped, on the given info and on its entry in the
     * device list (mac, uid and idx agree), under the devices monitor like updateDashboardInfo.
     */
    fun updatePlayingState(dashboardInfo: DashboardInfo, playing: Boolean) {
        // The info's flag is set even if no list item matches; a null device list changes nothing
        // under the lock.
        dashboardInfo.isPlaying = playing
        val model = homeViewModel
        synchronized(model.devices) {
            model.devices.value?.firstOrNull {
                it.mac == dashboardInfo.mac && it.uid == dashboardInfo.uid && it.idx == dashboardInfo.idx
            }?.isPlaying = playing
        }
    }

    /**
     * Unmuting one player mutes every other player under playersLock, so at most one is audible.
     * Muting touches only the given channel. A null channel with muted false mutes all players and
     * changes nothing else.
     */
    fun updateCameraListener(channel: LiveViewControl?, muted: Boolean) {
        val liveViewController = homeViewModel.liveViewController
        if (!muted) {
            synchronized(liveViewController.playersLock) {
                // Mute every other player
                liveViewController.players
                    .filter { channel != it }
                    .forEach { it.setMuted(true) }
            }
        }
        channel?.setMuted(muted)
    }

    companion object {
        /** The location prompt that a dashboard showed last. */
        private var shownLocationPrompt: Dialog? = null
    }
}
