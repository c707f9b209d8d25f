/*
 * Serves as one function object for many click handlers and LiveData observers of the dashboard
 * fragment. The index given to the constructor picks a branch of invoke, and the argument is the
 * observed value or the clicked item, cast differently in each branch. Branches read and write the
 * fragment's view models and view binding, and they show dialogs through the fragment's dialog
 * controller cast to MainActivity. Branches that change the home view model's devices LiveData
 * lock that LiveData object first, then give it a new list so observers rebind. Several branches
 * build further indexed actions (this class, FragmentDialogAction, PromotionOfferAction and
 * others) as click handlers, so these index numbers connect the fragment's views to this code.
 */
package app.dashboard

import action.PromotionCloseAction
import android.view.Gravity
import androidx.core.view.isVisible
import app.ble.BleDevice
import com.drarano.unify.model.SetupData
import app.liveview2.LiveViewControl
import com.drarano.uaprepository.model.DeviceType
import com.drarano.uaprepository.model.Promotion
import com.drarano.uaprepository.model.PromotionContent
import com.drarano.uaprepository.model.PromotionOffer
import com.drarano.uaprepository.saveDashboardState
import com.drarano.uaprepository.utils.getLanguage
import com.drarano.unify.model.SceneType
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiWelbenorSettings
import com.drarano.unify.model.UiScene
import com.drarano.unify.model.UiSubscriptionWelbenor
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.main.home.MainHomeViewModel
import app.util.collections.AppContext
import app.binding.HomeBinding
import app.automation2.ActionHolder
import app.automation2.AfterAutoGen
import app.automation2.DialogCondition
import app.automation2.NegativeButton
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import app.automation2.PromotionDialogCondition
import app.schedule.ui2.ReturnUnitLambda as ConfirmAction
import app.device2.Credentials
import event.DeviceEvent
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import navigation.HomeDestination
import promotion.PromotionCtaAction
import androidx.core.content.res.ResourcesCompat
import app.media.PhotoCache
import app.media.AppUtils.getViewCenter
import app.media.AppUtils.hideView
import app.media.AppUtils.findMatchingLanguage as matchLanguage
import app.media.AppUtils.setDebouncedClick
import app.media.AppUtils.setViewVisible
import app.media.AppUtils.showToast
import app.media.AppUtils.showView
import app.media.AppUtils.getStatusBarHeight as statusBarHeight
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Click handlers and LiveData observers of [DashboardFragment]; [caseIndex] selects which one runs.
 */
class HomeFragmentAction(
        val fragment: DashboardFragment,
        val caseIndex: Int
) : (Any?) -> Unit {

    /**
     * Runs the branch chosen by caseIndex with p1 as that branch's input. Each branch ends by
     * returning Unit. A return inside an inline forEach lambda leaves invoke itself, not just the
     * lambda.
     */
    override fun invoke(p1: Any?) {
        when (caseIndex) {
            // Switches between the two column layouts. Any value other than ONE_COLUMN, including
            // null, becomes ONE_COLUMN.
            0 -> {
                val viewModel = fragment.homeViewModel
                viewModel.clearDevices()
                val currentLayout = viewModel.dashboardLayout.value
                viewModel.dashboardLayout.value = if (currentLayout == ColumnLayout.ONE_COLUMN) {
                    ColumnLayout.TWO_COLUMN
                } else {
                    ColumnLayout.ONE_COLUMN
                }
                // re-arrange current devices with the new column layout
                synchronized(viewModel.devices) {
                    // A null list is treated as empty, so arrangeHomeItems always gets a list.
                    // Cases 8, 9 and 16 take the same lock on the devices LiveData object.
                    val currentDevices = viewModel.devices.value ?: emptyList()
                    viewModel.devices.value = viewModel.arrangeHomeItems(currentDevices)
                }
                // Saves the new column count. If the layout value is null, the saved count is 1.
                viewModel.repository.saveDashboardState(viewModel.dashboardLayout.value?.columns ?: 1)
            }
            1 -> {
                // Navigates to HomeDestination through the main view model. Case 13 installs this
                // case as the scene button's click when no scene has any content.
                fragment.viewModelMain.navigate(HomeDestination)
            }
            2 -> {
                // Inverts the loading flag rather than setting it, so each call changes the value
                // observers see. Case 14 inverts the flag the same way.
                fragment.homeViewModel.loadingState.value =
                        !fragment.homeViewModel.loadingState.value!!
            }
            3 -> {
                // Refreshes the indicator icon whatever the argument is. Case 21 does the same,
                // but only for a non-null list.
                fragment.updateIndicatorIcon()
            }
            4 -> {
                // show an expiry dialog for offers running out within the next 14 days
                val offers = p1 as List<PromotionOffer>?
                if (offers != null && offers.isNotEmpty()) {
                    val email = fragment.sharedUserViewModel.accountInfo.value?.email
                    for (offer in offers) {
                        val currentTime = Date()
                        // expires_at is multiplied by 1000, so it is read as seconds since the
                        // epoch and turned into the milliseconds Date expects.
                        val expireTime = Date(offer.expires_at * 1000)
                        // toHours truncates, so 71 hours 59 minutes left counts as 71. An offer
                        // that has already expired gives a negative number.
                        val hoursToExpiry =
                                TimeUnit.MILLISECONDS.toHours(expireTime.time - currentTime.time)
                        // Only 0 to 335 whole hours, which is less than 14 days, pass. A negative
                        // or larger value skips the offer.
                        if (hoursToExpiry !in 0L..335L) {
                            continue
                        }
                        // Buckets the remaining time. For example, 50 hours gives "3", 100 gives
                        // "7" and 200 gives "14". The else branch cannot be reached after the
                        // range check above.
                        val days =
                                when (hoursToExpiry) {
                                    in 0L..71L -> "3"
                                    in 72L..167L -> "7"
                                    in 168L..335L -> "14"
                                    else -> ""
                                }
                        val promoCodeViewModel = fragment.promotionCodeViewModel
                        // The repository's answer for this email, offer id and bucket decides
                        // whether the dialog may show. A false answer, or an offer whose status is
                        // not 1, skips the offer.
                        if (!promoCodeViewModel.repository.getIsPromotionOfferPopup(
                                        email!!,
                                        offer.offer_id,
                                        days
                                ) || offer.status != 1
                        ) {
                            continue
                        }
                        val title = offer.content.title
                        // The bucket string is the message's format argument, so the text carries
                        // 3, 7 or 14.
                        val message = fragment.getString(2131757280, days)
                        // Each bucket has its own top image. Null leaves the dialog without one.
                        val iconRes =
                                when (days) {
                                    "3" -> 2131231496
                                    "7" -> 2131231497
                                    "14" -> 2131231493
                                    else -> null
                                }
                        // Both buttons get the same fragment, email, offer and bucket. They differ
                        // only in the final index, which selects what PromotionOfferAction does.
                        val useNowButton =
                                PositiveButton(
                                        label = fragment.getString(2131758503),
                                        action = PromotionOfferAction(fragment, email, offer, days, 0)
                                )
                        val laterButton =
                                NegativeButton(
                                        fragment.getString(2131757164),
                                        onClick = PromotionOfferAction(fragment, email, offer, days, 1)
                                )
                        (fragment.dialogController as MainActivity).showDialog(
                                DialogCondition(
                                        title = title,
                                        message = message,
                                        right = useNowButton,
                                        left = laterButton,
                                        topImageResId = iconRes,
                                        hasCancelButton = true
                                )
                        )
                    }
                }
            }
            5 -> {
                // Comparing with true means null, false and any non-Boolean value all skip the
                // reload.
                if (p1 == true) {
                    fragment.reload()
                }
            }
            6 -> {
                // pending reads and writes SharedAutomationViewModel.completed through the
                // extension below. It is reset together with the status value before routing, so a
                // later emission with completed false does nothing.
                if (fragment.automationViewModel.pending) {
                    fragment.automationViewModel.pendingFlag.value = null
                    fragment.automationViewModel.pending = false
                    val viewModel = fragment.viewModelMain
                    val afterAutoGen = fragment.viewModelMain.afterAutoGen
                    val subscription = fragment.subscriptionViewModel.selected.value
                    // A missing afterAutoGen is replaced by a default AfterAutoGen. The selected
                    // subscription passed along may be null.
                    viewModel.afterAutoGenGoToWhere.invoke(afterAutoGen ?: AfterAutoGen(), subscription)
                }
            }
            // p1 must be a non-null Boolean here. The dialog shows only for true, and its two
            // buttons run FragmentDialogAction indexes 9 and 10.
            7 -> {
                (p1 as Boolean).takeIf { it }?.let {
                    (fragment.dialogController as MainActivity).showDialog(
                            DialogCondition(
                                    title = fragment.getString(2131757363),
                                    message = fragment.getString(2131757362),
                                    right =
                                            PositiveButton(
                                                    label = fragment.getString(2131757170),
                                                    action = FragmentDialogAction(fragment, 9)
                                            ),
                                    left =
                                            NegativeButton(
                                                    fragment.getString(2131757164),
                                                    onClick = FragmentDialogAction(fragment, 10)
                                            )
                            )
                    )
                }
            }
            // A null device does nothing. Items are matched on both mac and uid, so two items with
            // the same mac but different uids are kept apart.
            8 -> {
                (p1 as UiDevice?)?.let { device ->
                    // flag the matching item and re-emit the list so it rebinds
                    val viewModel = fragment.homeViewModel
                    // Lookup, flag change and re-emit all run under the devices lock. As a result,
                    // no other locking case replaces the list between finding the item and copying
                    // it.
                    synchronized(viewModel.devices) {
                        val deviceInfo =
                                viewModel.devices.value?.firstOrNull {
                                    it.mac == device.mac && it.uid == device.uid
                                }
                        if (deviceInfo != null) {
                            // The flag is set on the item object already in the list, so the
                            // copied list holds that same, now flagged, object.
                            deviceInfo.notifyResolutionChanged = true
                            viewModel.devices.value = ArrayList(viewModel.devices.value!!) // force emit to trigger rebind
                        }
                    }
                }
            }
            9 -> {
                (p1 as UiDevice?)?.let { device ->
                    val viewModel = fragment.homeViewModel
                    // A player matches when its stream URL equals the device's mac and it is
                    // playing. A device without such a player gets no flag reset, no stop and no
                    // dialog.
                    val currentLiveViewDevice =
                            viewModel.liveViewController.players.find {
                                it.getStreamUrl() == device.mac && it.isPlaying()
                            }
                    if (currentLiveViewDevice != null) {
                        // clear the updating flag of the matching item
                        synchronized(fragment.homeViewModel.devices) {
                            // Only the first item with the same mac and uid changes. If none
                            // matches, the list is not re-emitted.
                            fragment.homeViewModel.devices.value?.find { it.mac == device.mac && it.uid == device.uid }?.let {
                                it.isUpdating = false
                                fragment.homeViewModel.devices.value = ArrayList(fragment.homeViewModel.devices.value!!) // force emit to trigger rebind
                            }
                        }
                        // keep a snapshot of the running stream, then stop it
                        val liveViewManager = fragment.homeViewModel.liveViewController
                        // The player is looked up again inside liveViewManager.playersLock, because the
                        // earlier lookup ran without the lock.
                        synchronized(liveViewManager.playersLock) {
                            val liveViewControl: LiveViewControl? =
                                    liveViewManager.players.find { e ->
                                        e.getStreamUrl() == device.mac && e.isPlaying()
                                    }
                            if (liveViewControl != null) {
                                if (liveViewControl.isPlaying()) {
                                    // The snapshot key joins stream URL, quality index and view
                                    // mode as a string. For example, URL "x" with quality 2 and
                                    // view mode 0 gives "x20". The same key is passed to
                                    // saveBitmapToDir with the returned bitmap.
                                    liveViewControl.getSnapshot(
                                                    liveViewControl.getStreamUrl() +
                                                            liveViewControl.getQualityIndex() +
                                                            liveViewControl.getViewMode()
                                            )
                                            ?.let { bitmap ->
                                                liveViewManager.imageManager.saveBitmapToDir(
                                                        liveViewControl.getStreamUrl() + liveViewControl.getQualityIndex() + liveViewControl.getViewMode(),
                                                        bitmap
                                                )
                                            }
                                }
                                // The player is stopped whether or not a snapshot came back. A
                                // null bitmap only skips the save. The information dialog after
                                // this runs even if this second lookup found no player.
                                liveViewControl.stop()
                            }
                        }
                        (fragment.dialogController as MainActivity).showDialog(
                                DialogCondition(
                                        title = fragment.getString(2131757190),
                                        message = fragment.getString(2131757189, device.name),
                                        down = NeutralButton(fragment.getString(2131757169))
                                )
                        )
                    }
                }
            }
            10 -> {
                // Only a Boolean true shows the dialog. The settings button, placed on the right,
                // runs FragmentDialogAction index 11. The cancel button has no action of its own.
                if (p1 == true) {
                    val title = fragment.getString(2131756460)
                    val message = fragment.getString(2131757185)
                    val cancelButton = NegativeButton(fragment.getString(2131757157))
                    val settingButton =
                            NeutralButton(
                                    fragment.getString(2131757175),
                                    action = FragmentDialogAction(fragment, 11)
                            )
                    (fragment.dialogController as MainActivity).showDialog(
                            DialogCondition(
                                    title = title,
                                    message = message,
                                    right = settingButton,
                                    left = cancelButton,
                                    hasCancelButton = true
                            )
                    )
                }
            }
            11 -> {
                // The icon is only ever shown here. A null or inactive subscription leaves its
                // visibility as it was.
                val welbenor = p1 as UiSubscriptionWelbenor?
                if (welbenor != null && welbenor.isActive()) {
                    (fragment.viewBinding as HomeBinding).welbenorIcon.showView()
                }
            }
            12 -> {
                // A null settings object, or a null location list, counts as no enabled location
                // and selects the second image.
                val settings = p1 as UiWelbenorSettings?
                val imageView = (fragment.viewBinding as HomeBinding).welbenorIcon

                // the enabled icon is shown as soon as one location is enabled
                if (settings?.locations?.any { it.enabled } == true) {
                    imageView.setImageResource(2131230980)
                } else {
                    imageView.setImageResource(2131230979)
                }
            }
            13 -> {
                val isSleep = p1 as Boolean?
                val binding = fragment.viewBinding as HomeBinding
                // The scene list is read from the scene view model when this runs, not passed in.
                // A null list skips the empty-scene branch. An empty list counts as all-empty,
                // because all() is true when there are no elements.
                val sceneList = fragment.sceneViewModel.sceneListLiveData.value
                val btn = binding.btnScene
                val sceneHint = binding.sceneHint
                val sceneContainer = binding.sceneContainer
                val sceneHeader = binding.sceneHeader

                // no scene has any device or automation
                if (sceneList != null &&
                                sceneList.all {
                                    it.deviceList.isEmpty() && it.automationList.isEmpty()
                                }
                ) {
                    // In the empty state the button shows text on its own background, the header
                    // is visible and the container has no padding.
                    btn.text = fragment.getString(2131757891)
                    btn.background = ResourcesCompat.getDrawable(fragment.resources, 2131232524, null)
                    sceneHeader.isVisible = true
                    sceneContainer.setPadding(0, 0, 0, 0)
                    // Any running scene animation is stopped before the hint appears.
                    fragment.stopSceneAnimation()
                    sceneHint.showView()

                    // In this state the button's click, debounced to 500 ms, navigates through
                    // case 1. The return keeps the sleep and normal setup below from replacing
                    // that click.
                    btn.setDebouncedClick(500L, HomeFragmentAction(fragment, 1))
                    return Unit
                }

                sceneHint.hideView()
                btn.text = ""
                // isSleep is forced non-null, so this part needs the observed value to be a
                // Boolean.
                if (isSleep!!) {
                    binding.sleepOverlay.isVisible = true
                    // In sleep mode the overlay shows and the header is hidden. The container then
                    // gets the status bar height as its top padding instead of zero.
                    sceneHeader.isVisible = false
                    val topPadding = fragment.context?.let { statusBarHeight(it) }
                    sceneContainer.setPadding(0, topPadding!!, 0, 0)
                    btn.background = ResourcesCompat.getDrawable(fragment.resources, 2131231065, null)
                    val sceneBinding = fragment.viewBinding as HomeBinding
                    // Any animator left from an earlier call is cancelled and dropped before a new
                    // slide animation starts, so two animators are not kept at once.
                    fragment.pendingAnimator?.cancel()
                    fragment.pendingAnimator = null
                    // The slide is started through SlideAnimationAction index 1, with this same
                    // binding.
                    sceneBinding.btnScene.getViewCenter(SlideAnimationAction(fragment, sceneBinding, 1))
                } else {
                    sceneHeader.isVisible = true
                    sceneContainer.setPadding(0, 0, 0, 0)
                    btn.background = ResourcesCompat.getDrawable(fragment.resources, 2131231068, null)
                    fragment.stopSceneAnimation()
                }
                // Outside the empty state, the click toggles the loading flag through case 2 with
                // the same 500 ms debounce.
                btn.setDebouncedClick(500L, HomeFragmentAction(fragment, 2))
            }
            14 -> {
                // A null scene is handled the same way as the all-empty case below.
                val scene = p1 as UiScene?
                val binding = fragment.viewBinding as HomeBinding
                val statusLabel = binding.sceneStatusText
                val timeLabel = binding.sceneTimeText

                val sceneList = fragment.sceneViewModel.sceneListLiveData.value

                // scene 列表为空或全部 scene 都没有任何 device/automation → 显示 Home 状态
                val allSceneEmpty =
                        sceneList != null &&
                                sceneList.all { it.deviceList.isEmpty() && it.automationList.isEmpty() }

                // Here the loading flag is inverted as in case 2, the status shows its default
                // text and the time label is hidden. The return skips the update for each scene
                // type.
                if (scene == null || allSceneEmpty) {
                    // 更新 dashboard list loadingState
                    fragment.homeViewModel.loadingState.value =
                            !fragment.homeViewModel.loadingState.value!!
                    statusLabel.text = fragment.getString(2131757775)
                    timeLabel.setViewVisible(false)
                    return Unit
                }
                // Scene types other than the three listed leave both labels as they were.
                when (scene.type) {
                    SceneType.SLEEP -> {
                        statusLabel.text = fragment.getString(2131757779)
                        scene.isActive
                        // A sleep scene with no recorded run falls back to the current time for
                        // the formatted text.
                        val date = scene.lastExecuteTime ?: Date()
                        timeLabel.setViewVisible(!date.equals(Date()))
                        timeLabel.text = fragment.formatTimeAgo(date)
                    }
                    SceneType.AWAY -> {
                        statusLabel.text = fragment.getString(2131757772)

                        // For away and home, the time label shows only when the scene has run.
                        // When it has not, the label's text is left as it was.
                        timeLabel.setViewVisible(scene.lastExecuteTime != null)

                        scene.lastExecuteTime?.let { date ->
                            timeLabel.text = fragment.formatTimeAgo(date)
                        }
                    }
                    SceneType.HOME -> {
                        statusLabel.text = fragment.getString(2131757775)

                        timeLabel.setViewVisible(scene.lastExecuteTime != null)

                        scene.lastExecuteTime?.let { date ->
                            timeLabel.text = fragment.formatTimeAgo(date)
                        }
                    }
                    else -> {}
                }
            }
            15 -> {
                // a dialog is shown only for a camera item that is currently updating
                if (p1 != null) {
                    if (p1 is Credentials) {

                        // The username of Credentials is matched against each item's mac, and its
                        // password fills the message's format argument.
                        fragment.homeViewModel.devices.value?.let { device ->
                                    device.forEach {
                                        // Every item in the devices list must be a DashboardInfo,
                                        // or this cast throws.
                                        val deviceInfo = it as DashboardInfo
                                        if (deviceInfo.mac == (p1 as Credentials).username &&
                                                        deviceInfo.deviceType ==
                                                                DeviceType.CAMERA &&
                                                        deviceInfo.isUpdating
                                        ) {
                                            (fragment.dialogController as MainActivity).showDialog(
                                                    DialogCondition(
                                                            title =
                                                                    fragment.getString(
                                                                            2131755872
                                                                    ),
                                                            message =
                                                                    fragment.getString(
                                                                            2131755873,
                                                                            (p1 as Credentials)
                                                                                    .password
                                                                    ),
                                                            right =
                                                                    PositiveButton(
                                                                            label = fragment.getString(
                                                                                    2131757169
                                                                            ),
                                                                            action = FragmentDialogAction(fragment, 12)
                                                                    )
                                                    )
                                            )
                                            // After the dialog, the main photo state is cleared.
                                            // The return leaves invoke itself, because forEach is
                                            // inline. So only the first matching updating camera
                                            // gets a dialog, and the setEvent(null) below is
                                            // skipped.
                                            fragment.viewModelMain.photoState.value = null
                                            return Unit
                                        }
                                    }
                                }
                    } else if (p1 is DeviceEvent) {
                        // A DeviceEvent works the same way. first is matched against the mac and
                        // second fills a different message, and the confirm button uses
                        // FragmentDialogAction index 13 instead of 12.
                        fragment.homeViewModel.devices.value?.let { device ->
                            device.forEach {
                                val deviceInfo = it as DashboardInfo
                                if (deviceInfo.mac == (p1 as DeviceEvent).first &&
                                                deviceInfo.deviceType == DeviceType.CAMERA &&
                                                deviceInfo.isUpdating
                                ) {
                                    (fragment.dialogController as MainActivity).showDialog(
                                            DialogCondition(
                                                    title =
                                                            fragment.getString(
                                                                    2131755872
                                                            ),
                                                    message =
                                                            fragment.getString(
                                                                    2131756264,
                                                                    (p1 as DeviceEvent).second
                                                            ),
                                                    right =
                                                            PositiveButton(
                                                                    label = fragment.getString(
                                                                            2131757169
                                                                    ),
                                                                    action = FragmentDialogAction(fragment, 13)
                                                            )
                                            )
                                    )
                                    fragment.viewModelMain.photoState.value = null
                                    return Unit
                                }
                            }
                        }
                    }
                    // Reached when no updating camera matched, since both match branches return
                    // before this. The device event is cleared.
                    fragment.deviceViewModel.setEvent(null)
                }
            }
            16 -> {
                // p1 must be a non-null list here. The recycler and the empty view swap visibility
                // depending on whether any device exists.
                val deviceList = p1 as List<UiDevice>
                val binding = fragment.viewBinding as HomeBinding
                if (deviceList.isEmpty()) {
                    binding.deviceRecycler.hideView()
                    binding.emptyView.showView()
                } else {
                    binding.deviceRecycler.showView()
                    binding.emptyView.hideView()
                }
                val viewModel = fragment.homeViewModel
                synchronized(viewModel.devices) {
                    // Each device becomes a home item, with the whole device list passed along.
                    // mergeDeviceState then runs on every item before the arranged list replaces
                    // the LiveData value, all under the devices lock.
                    val items = ArrayList<DashboardInfo>()
                    for (device in deviceList) {
                        items.add(MainHomeViewModel.toHomeItem(device, deviceList))
                    }
                    for (item in items) {
                        viewModel.mergeDeviceState(item)
                    }
                    viewModel.devices.value = viewModel.arrangeHomeItems(items)
                }
                // The column toggle appears only with two or more devices, and the toolbar only
                // with at least one.
                binding.columnButton.setViewVisible(deviceList.size > 1)
                binding.deviceToolbar.setViewVisible(deviceList.isNotEmpty())
            }
            17 -> {
                val list = p1 as List<BleDevice>?
                (fragment.viewBinding as HomeBinding).pairList.showView()
                // The list may be null and goes to the adapter unchanged. The pair list is shown
                // either way, and dashboard info is refreshed afterwards.
                fragment.pairAdapter.setItems(list)
                fragment.updateDashboardInfo()
            }
            18 -> {
                // The value, null or not, is passed unchanged as the format argument of the
                // subtitle string.
                val text = p1 as String?
                (fragment.viewBinding as HomeBinding).subtitleText.text =
                        fragment.getString(2131758583, text)
            }
            19 -> {
                // pair panel observer
                val bleDevices = p1 as List<BleDevice>?
                val viewBinding = fragment.viewBinding as HomeBinding
                val pairPanel = viewBinding.pairPanel
                val roundPanel = viewBinding.roundPanel

                // The panel opens only for a non-empty list while the overlay layout is not shown.
                // Otherwise the else branch slides it away and reloads home data.
                if (bleDevices != null && bleDevices.isNotEmpty() &&
                                !(fragment.viewBinding as HomeBinding).overlayLayout.isShown
                ) {
                    val panelY = roundPanel.y
                    // Setting y moves the round panel 400 dp below its current position.
                    // translationY(0) then animates it back to its layout position. With a density
                    // of 2.5, for example, the start offset is 1000 px.
                    roundPanel.y = 400f * AppContext.get().resources.displayMetrics.density + panelY
                    roundPanel.animate().translationY(0f)
                    pairPanel.showView()
                    // Only the first device is shown on the panel. Its name, socket type and
                    // hardware version choose the image.
                    val bleDevice = bleDevices.first()
                    val deviceName = bleDevice.name.orEmpty()
                    val deviceLocale = bleDevice.manufacturerSocketType
                    val deviceVersion = bleDevice.manufacturerHwVer
                    // Names are tested in order with case-insensitive contains, and the first hit
                    // wins. That is why the longer names are listed before the shorter names they
                    // contain. A name that matches none of them gets the final image.
                    val imageRes =
                            when {
                                deviceName.contains("DCH-B112", ignoreCase = true) -> 2131232352
                                deviceName.contains("DCH-B122", ignoreCase = true) -> 2131232354
                                deviceName.contains("DCH-S162", ignoreCase = true) -> 2131232356
                                deviceName.contains("DCS-8000LHV2", ignoreCase = true) -> 2131232256
                                deviceName.contains("DCS-8000LHV3", ignoreCase = true) -> 2131232305
                                deviceName.contains("DCS-8000", ignoreCase = true) -> 2131232256
                                deviceName.contains("DCS-8010", ignoreCase = true) -> 2131232258
                                deviceName.contains("DCS-8100", ignoreCase = true) -> 2131232260
                                deviceName.contains("DCS-8300lhv2", ignoreCase = true) -> 2131232266
                                deviceName.contains("DCS-8300", ignoreCase = true) -> 2131232264
                                deviceName.contains("DCS-8301", ignoreCase = true) -> 2131232307
                                deviceName.contains("DCS-8302", ignoreCase = true) -> 2131232268
                                deviceName.contains("DCS-6530", ignoreCase = true) -> 2131232303
                                deviceName.contains("DCS-8325", ignoreCase = true) -> 2131232272
                                deviceName.contains("DCS-8330", ignoreCase = true) -> 2131232274
                                deviceName.contains("DCS-8350", ignoreCase = true) -> 2131232309
                                deviceName.contains("DCS-8515", ignoreCase = true) -> 2131232277
                                deviceName.contains("DCS-8525", ignoreCase = true) -> 2131232279
                                deviceName.contains("DCS-8526", ignoreCase = true) ||
                                        deviceName.contains("DCS-8610", ignoreCase = true) ->
                                        2131232281
                                deviceName.contains("DCS-8600", ignoreCase = true) -> 2131232284
                                deviceName.contains("DCS-8627", ignoreCase = true) -> 2131232286
                                deviceName.contains("DCS-8620", ignoreCase = true) -> 2131232313
                                deviceName.contains("DCS-8630", ignoreCase = true) -> 2131232288
                                deviceName.contains("DCS-8635", ignoreCase = true) -> 2131232315
                                deviceName.contains("DCS-8530", ignoreCase = true) -> 2131232311
                                deviceName.contains("DCS-P6000", ignoreCase = true) -> 2131232242
                                // This name gets its own image only when the hardware version
                                // contains "c". Otherwise it falls through to the later tests and,
                                // if none of them matches, to the final image.
                                deviceName.contains("DCS-6501", ignoreCase = true) &&
                                        deviceVersion.contains("c", ignoreCase = true) ->
                                        2131232249
                                // W118 image depends on the socket type
                                deviceName.contains("W118", ignoreCase = true) -> {
                                    when {
                                        // Socket type is compared case-insensitively. Any value
                                        // other than the three listed gives the fourth image.
                                        deviceLocale.equals("EU", ignoreCase = true) -> 2131232341
                                        deviceLocale.equals("AU", ignoreCase = true) -> 2131232339
                                        deviceLocale.equals("UK", ignoreCase = true) -> 2131232345
                                        else -> 2131232343
                                    }
                                }
                                deviceName.contains("W320", ignoreCase = true) -> 2131232348
                                else -> 2131232317
                            }

                    // set photo
                    viewBinding.pairDeviceImage.setImageResource(imageRes)
                    viewBinding.pairDeviceLabel.text = bleDevices.first().label
                } else {
                    pairPanel.hideView()
                    // Slides the round panel down to a translation of 400 dp after hiding the pair
                    // panel.
                    roundPanel.animate().translationY(
                            400f * AppContext.get().resources.displayMetrics.density
                    )
                    // Home data is reloaded whenever this branch runs, that is, when the list is
                    // null or empty or the overlay is showing.
                    fragment.loadHomeData()
                }
            }
            20 -> {
                val promotions = p1 as List<Promotion>
                // Promotions are skipped only when the log-in count is 1 and the device list is
                // known to be empty. A null device list counts as not empty here.
                if (fragment.viewModelMain.repository.checkLogInTimes() != 1 ||
                                fragment.deviceViewModel.uiDevices.value.let { it == null || it.isNotEmpty() }
                ) {
                    promotions.size
                    for (promotion in promotions) {
                        // Each promotion's JSON is parsed into PromotionContent by Moshi with the
                        // reflective Kotlin adapter factory. A JSON null gives null, and that
                        // promotion is skipped.
                        val content =
                                Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()
                                        .adapter(PromotionContent::class.java)
                                        .fromJson(promotion.json) as PromotionContent?
                        if (content != null) {
                            // matchLanguage picks a key of the message map for the fragment's
                            // language. A null result skips this promotion.
                            val languageKey = matchLanguage(fragment.getLanguage(), content.msg.keys)
                            if (languageKey != null) {
                                // fall back to the default message; stop when there is none
                                val message = content.msg[languageKey] ?: content.msg["default"] ?: break
                                promotion.uuid
                                val header = message.header
                                val messageText = message.content
                                val videoPic = content.videoPic
                                val youtube = content.youtube
                                // The video check lowercases the name before testing the suffix,
                                // so "clip.MP4" counts as video. videoPic is passed as the media
                                // in both cases.
                                val isVideo = content.videoPic.lowercase(Locale.getDefault()).endsWith(".mp4")
                                val cta = message.cta
                                // The call-to-action button carries the message's cta text and
                                // runs PromotionCtaAction index 5 with the parsed content and the
                                // promotion.
                                val ctaButton =
                                        NeutralButton(
                                                cta,
                                                action = PromotionCtaAction(content, fragment, promotion, 5)
                                        )
                                // Closing runs PromotionCloseAction index 24 for this promotion.
                                // Each promotion that reaches this point shows its own dialog.
                                val closeAction = ActionHolder(PromotionCloseAction(fragment, 24, promotion))
                                (fragment.dialogController as MainActivity).showDialog(
                                        PromotionDialogCondition(
                                                header,
                                                messageText,
                                                ctaButton,
                                                videoPic,
                                                isVideo,
                                                cancelButton = closeAction,
                                                youtube = youtube
                                        )
                                )
                            }
                        }
                    }
                }
            }
            21 -> {
                // Any non-null list, including an empty one, refreshes the indicator icon.
                if ((p1 as List<*>?) != null) {
                    fragment.updateIndicatorIcon()
                }
            }
            22 -> {
                // Sets the loading flag to false rather than toggling it, then applies the sleep
                // scene state.
                fragment.homeViewModel.loadingState.value = false
                fragment.applySceneState(SceneType.SLEEP)
            }
            23 -> {
                fragment.homeViewModel.headerAction.invoke()
            }
            24 -> {
                // At the device limit, a dialog whose only button runs the shared ConfirmAction
                // instance is shown instead of the add-device action.
                if (fragment.deviceViewModel.isDeviceLimitReached()) {
                    (fragment.dialogController as MainActivity).showDialog(
                            DialogCondition(
                                    title = fragment.getString(2131755448),
                                    message = fragment.getString(2131756720),
                                    right =
                                            PositiveButton(
                                                    label = fragment.getString(2131757169),
                                                    action = ConfirmAction.INSTANCE
                                            )
                            )
                    )
                } else fragment.homeViewModel.addDeviceAction.invoke()
            }
            25 -> {
                // start the setup flow with the first pairable device
                val data = fragment.homeViewModel.filteredDevices
                // Only the first element is taken. It is removed from a copy, so the LiveData's
                // own list stays unchanged. A null value is written back as null.
                val value = data.value
                val device: BleDevice?
                if (value != null) {
                    device = value.toMutableList().removeAt(0)
                } else {
                    data.value = null
                    device = null
                }
                if (device != null) {
                    val setupViewModel = fragment.setupViewModel
                    // The setup flow takes the found BLE device as its device (isSetupCodeFlow: the
                    // model comes from the device's name) and runs over BLE (connect mode 4).
                    setupViewModel.isSetupCodeFlow = true
                    val setupData = setupViewModel.setupCoordinator.getSetupData()
                    // The flow is set before the setup's intro page opens.
                    setupData.mFlow = SetupData.FLOW_BLE
                    setupViewModel.selectedDevice = device
                    setupViewModel.pendingDevice = device
                    // The setup starts here rather than at the setup home (openSetupHome), so its pages' starts
                    // (onSetupReady: the match page's connection check, which registers the camera) run.
                    setupViewModel.setupCoordinator.isActive = false
                    setupViewModel.openIntroPage()
                } else {
                    fragment.showToast("No device found")
                }
                // The home view model's devices are cleared whether setup started or the toast was
                // shown.
                fragment.homeViewModel.clearDevices()
            }
            26 -> {
                // drop the first pairable device and remember it as not mine
                val viewModel = fragment.homeViewModel
                val data = viewModel.filteredDevices
                val value = data.value
                val list: MutableList<BleDevice>?
                if (value != null) {
                    // The first device is removed from a copy and its name is saved as not mine.
                    // For example, [a, b] becomes [b] and a's name is saved.
                    list = value.toMutableList()
                    val name = list.removeAt(0).name.orEmpty()
                    viewModel.repository.saveNotMyDevice(name)
                } else {
                    list = null
                }
                // The shortened copy, or null, replaces the LiveData value, and home data is then
                // reloaded.
                data.value = list
                fragment.loadHomeData()
            }
            27 -> {
                fragment.homeViewModel.menuAction.invoke()
            }
            28 -> {
                // The main callbacks, cast to MainActivity, own the drawer. It closes if it is
                // open at the start edge and otherwise opens there.
                if ((fragment.mainCallbacks as MainActivity).viewBinding.drawerLayout.isDrawerOpen(Gravity.START)) {
                    (fragment.mainCallbacks as MainActivity).viewBinding.drawerLayout.closeDrawers()
                } else {
                    (fragment.mainCallbacks as MainActivity).viewBinding.drawerLayout.openDrawer(Gravity.START)
                }
            }

            else -> {
                // Every index not matched above, negatives included, runs the footer action.
                fragment.homeViewModel.footerAction.invoke()
            }
        }
        return Unit
    }
}

/**
 * Kind 6's names for the end of a device setup: BaseSetupFragment.completeSetup sets completed (a
 * successful setup waits for the home page's after-setup route) and then notifies statusLiveData,
 * which the home page observes with kind 6.
 */
private var com.drarano.unify.ui.activity.SharedAutomationViewModel.pending: Boolean
    get() = completed
    set(value) { completed = value }
/**
 * Case 6 writes null through this alias to clear the status value, together with resetting
 * pending, before it routes after setup.
 */
private val com.drarano.unify.ui.activity.SharedAutomationViewModel.pendingFlag get() = statusLiveData

/** The found device's label on the pairing panel: its model, the advertised name without its "-suffix". */
private val BleDevice.label: String get() = model
