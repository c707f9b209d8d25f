/*
 * Binds one dashboard camera card and reacts to its live-view player. bindController looks up the
 * item's views, sizes the card for the flexbox grid, and sets status icons, a state message with
 * an optional action button, and the skeleton, fall and privacy toggles from the DashboardInfo's
 * flags, features, status and settings. onAttachController asks the home view model's live view
 * controller for a player that reports back to this holder, and onDetachController saves a
 * snapshot, stops the player and releases it. The player callbacks pick the stream profile, change
 * the card as playback starts, stops or fails, and open an error dialog. bindController must run
 * before any method that calls getController(), because that reads a lateinit field.
 */
package app.dashboard

import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.analytics.ContextColors
import app.automation2.Button2
import app.automation2.DialogCondition
import app.automation2.PositiveButton
import app.automation3.ButtonSetupRunnable
import app.background.DispatchRunnable
import app.base.TypedHolder
import app.calendar.CalendarFragmentBinding
import com.google.android.flexbox.FlexboxLayoutManager
import app.util.DeviceCommands
import app.dialog.DispatchLambda
import app.dialog.ViewClickLambda
import app.liveview2.LiveViewCallbacks
import app.liveview2.LiveViewControl
import app.liveview2.LiveViewDataGen1
import app.liveview2.LiveViewDataGen2
import app.liveview2.LiveViewPlayer2
import app.liveview2.LiveViewProfile
import app.liveview2.VideoResolution
import app.liveview2.ViewStateG
import app.liveview2.ViewStateH
import app.liveview2.ViewStateI
import app.liveview2.ViewStateJ
import app.liveview2.ViewStateZ
import app.mdns.PresenterHolder
import app.media.AppUtils
import app.media.DebugLog
import app.ui.base.ControlledViewHolder
import app.ui.base.ScreenCallbacks
import com.drarano.uaprepository.model.DeviceInfo
import com.drarano.unify.model.Feature
import com.drarano.unify.model.SolsalixError
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.view.CircleWaveView
import com.drarano.unify.view.LiveViewPlayerController
import jvm.builtins.ThunkDispatcher

class CameraCardViewHolder(view: View) : ControlledViewHolder(view), LiveViewCallbacks {

    /**
     * Set only in bindController and read through getController(); reading it before the first
     * bind throws UninitializedPropertyAccessException.
     */
    private lateinit var controller: DashboardFragment

    /**
     * Set in onAttachController and cleared in onDetachController, so unlike controller it is null
     * while no player is attached; hostFragment and cameraListener read it.
     */
    var boundController: DashboardFragment? = null
    /**
     * Created in onAttachController only when deviceViewModel finds the device, otherwise null,
     * and handed to releasePlayer on detach; every use goes through a safe call, so a null player
     * skips those steps.
     */
    var player: LiveViewControl? = null
    var device: DashboardInfo? = null
    /** The card's device and screen under the names the player controller's buttons read them by. */
    val camera: DashboardInfo? get() = device
    val hostFragment: DashboardFragment? get() = boundController
    val cameraListener: DashboardFragment? get() = boundController
    /**
     * Its target is cast to LiveViewPlayerController in onStateChanged and bindController, so a
     * holder with any other target throws ClassCastException there.
     */
    var playerHolder: TypedHolder? = null
    /** playerHolder under the name the player controller and the click handlers use. */
    var playerHost: TypedHolder?
        get() = playerHolder
        set(value) { playerHolder = value }
    /**
     * Set by onStreamListLoaded and wrapped in LiveViewDataGen1 or LiveViewDataGen2 by onReady; it
     * stays 0 until a stream list arrives.
     */
    var streamProfile: Int = 0
    /**
     * Only used to remove retryRunnable at the start of bindController; while it is null that
     * removal is skipped.
     */
    var handler: Handler? = null

    var iconView: ImageView? = null
    var titleView: AppCompatTextView? = null
    var subtitleView: AppCompatTextView? = null
    var actionView: AppCompatTextView? = null
    var loadingBar: ProgressBar? = null
    var statusText: TextView? = null
    var touchLayout: ConstraintLayout? = null
    var snapshotView: ImageView? = null
    var sdAlertView: ImageView? = null
    var privacyView: ImageView? = null
    var skeletonView: ImageView? = null
    var waveView: CircleWaveView? = null
    var nameView: TextView? = null
    var tapLayout: FrameLayout? = null
    var playerView: LiveViewPlayerController? = null
    var placeholderView: ImageView? = null
    var fallView: ImageView? = null
    var overlayView: ImageView? = null
    var actionLayout: ConstraintLayout? = null
    var batteryView: ImageView? = null
    var storageView: ImageView? = null
    var wifiView: ImageView? = null
    var recordingView: ImageView? = null
    var trackingView: ImageView? = null
    var skeletonModeView: ImageView? = null

    /**
     * Constant true, used as the autoplay flag in onReady, as the mute flag and as the player
     * background flag when playback starts in onStateChanged.
     */
    val autoStart = true
    /**
     * Removed from handler on every bind, so a post of it left from an earlier binding of this
     * recycled holder does not run against the new card.
     */
    val retryRunnable = DispatchRunnable(this, 6)
    val controllerActionListener = PresenterHolder(this, 3)

    fun getController(): DashboardFragment = controller

    /**
     * The snapshot key is mac, uid and idx joined as text, e.g. mac "AA", uid "7" and idx 1 give
     * "AA71". With a player, the frame stored under that key is shown and saved in imageManager
     * under the same key. The subtitle is then set to the age text for that key even when there is
     * no player. Returns at once when no device is bound.
     */
    fun updateSnapshot() {
        val info = device ?: return

        player?.let { liveView ->
            val chanelId = info.idx
            val solsalixNo = info.uid
            val macAddress = info.mac

            val img = liveView.getSnapshot(macAddress + solsalixNo + chanelId)
            if (img != null) {
                snapshotView?.setImageBitmap(img)
                getController().homeViewModel.imageManager.saveImage(macAddress + solsalixNo + chanelId, img)
            }
        }

        val mac = info.mac
        val uid = info.uid
        val idx = info.idx
        subtitleView?.text = getController().getImageTimeAgo("$mac$uid$idx")
    }

    /**
     * With the LULLABY feature, this launches the first of two installed packages whose launch
     * intent exists. When neither exists, it opens the store page through AppUtils.startStoreLink.
     * Without the feature, it asks the fragment to prepare live view for this card, and that
     * branch is how onAttachController and bindController restart playback. The launch intents
     * carry FLAG_ACTIVITY_NEW_TASK so they start in their own task.
     */
    fun openLullabyApp() {
        val info = device ?: return

        if (info.feature.contains(Feature.LULLABY)) {
            val ctrl = getController()
            val appIntent = ctrl.context?.packageManager?.getLaunchIntentForPackage("com.drarano.mydlinkbaby")
            val fallbackIntent = ctrl.context?.packageManager?.getLaunchIntentForPackage("com.drarano.solsalix")

            if (appIntent != null) {
                appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                ctrl.context?.startActivity(appIntent)
            } else if (fallbackIntent != null) {
                fallbackIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                ctrl.context?.startActivity(fallbackIntent)
            } else {
                val store = Intent("android.intent.action.VIEW").apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    data = Uri.parse("market://details?id=com.drarano.mydlinkbaby")
                }
                AppUtils.startStoreLink(ctrl.context, store)
            }
        } else {
            getController().prepareLiveView(info.solsalixNo, info.uid, 0, DashboardActionLambda(info, this, 0), UnitLambda.ACTION_0)
        }
    }

    /**
     * Clears the fragment's playing state first, but only when the card is marked playing.
     * Spotlight mode is switched off only on a LiveViewPlayer2 and only when releaseOnly is false.
     * The player is stopped in every case where one exists. Every caller in this class passes
     * false.
     */
    fun stopStream(releaseOnly: Boolean) {
        device?.let {
            if (it.isPlaying) getController().updatePlayingState(it, false)
        }
        player?.let { liveView ->
            if (liveView is LiveViewPlayer2 && !releaseOnly) liveView.setSpotlightMode(false)
            liveView.stop()
        }
    }

    /**
     * Dispatches on the concrete type of the reported state; any state type not listed here
     * changes nothing.
     */
    override fun onStateChanged(stateG: DeviceCommands) {
        when (stateG) {
            is ViewStateZ -> {
                val ctrl = getController()
                // Throws NullPointerException if this state arrives before bindController has set
                // device.
                val info = device!!
                ctrl.homeViewModel.run {
                    // Count repeated playbacks of the same card within the time window
                    synchronized(devices) {
                        // Epoch seconds, so the difference below is measured in seconds against
                        // the card's timer.
                        val seconds = System.currentTimeMillis() / 1000L
                        val list = devices.value
                        if (list != null) {
                            val found = list.firstOrNull {
                                it.mac == info.mac && it.uid == info.uid && it.idx == info.idx
                            }
                            if (found != null) {
                                val timestamp = found.timer
                                if (timestamp != null) {
                                    // Counts only when the card is found and already has a timer:
                                    // a gap of at most GRID_SPAN_COUNT seconds adds one, a longer
                                    // gap resets to 0. With timer 100 and GRID_SPAN_COUNT 2, a start
                                    // at 102 increments and a start at 103 resets.
                                    if (seconds - timestamp <= GRID_SPAN_COUNT) {
                                        repository.setVotingCounter(repository.getVotingCounter() + 1)
                                    } else {
                                        repository.setVotingCounter(0)
                                    }
                                }
                            }
                        }
                    }
                }

                // With autoStart true, the stream always starts muted.
                player?.setMuted(autoStart)
                loadingBar?.visibility = View.GONE
                AppUtils.setViewVisible(statusText, false)

                // Looks through the controller's children for a view with id 1 and then one with
                // id 0. Setting the index to the child count ends each loop after the first match.
                // A missing id posts a ButtonSetupRunnable for it on the layout's uiHandler and
                // requests a redraw. Because each button is added only when absent, repeated start
                // states do not stack duplicate controls.
                playerHolder?.let { holder ->
                    val layout = holder.target as LiveViewPlayerController
                    var foundSpeaker = false
                    var i = 0
                    val n = layout.childCount
                    while (i < n) {
                        if (layout.getChildAt(i).id == 1) {
                            foundSpeaker = true
                            i = n
                        }
                        i++
                    }
                    if (!foundSpeaker) {
                        layout.uiHandler.post(ButtonSetupRunnable(layout, 1))
                        layout.postInvalidate()
                    }

                    var foundMic = false
                    var j = 0
                    var k = layout.childCount
                    while (j < k) {
                        if (layout.getChildAt(j).id == 0) {
                            foundMic = true
                            j = k
                        }
                        j++
                    }
                    if (!foundMic) {
                        layout.uiHandler.post(ButtonSetupRunnable(layout, 0))
                        layout.postInvalidate()
                    }
                }

                playerHolder?.setPlayerBackground(autoStart)
            }
            is ViewStateJ -> {
                // Brings back the touch area and snapshot over the player, hides the loader and
                // removes every control view from the player controller.
                AppUtils.showView(touchLayout)
                AppUtils.showView(snapshotView)

                loadingBar?.visibility = View.GONE

                playerHolder?.let { holder ->
                    val layout = holder.target as LiveViewPlayerController
                    layout.removeAllViews()
                    layout.postInvalidate()
                }
            }
            is ViewStateG -> {
                // Stops the stream, then turns the card into a message with an icon and an action
                // button whose clicks are debounced to one per 500 ms.
                stopStream(false)

                titleView?.text = getStringById(2131758334)
                subtitleView?.text = getStringById(2131758257)
                AppUtils.showView(iconView)
                iconView?.setImageResource(2131231413)
                AppUtils.showView(actionView)
                actionView?.text = getStringById(2131758384)
                AppUtils.setDebouncedClick(actionView, 500L, ViewClickHandler(this, 1))
            }
            is ViewStateI -> playerHolder?.setPlayerBackground(false)
            is ViewStateH -> playerHolder?.setPlayerBackground(true)
        }
    }

    /**
     * Generation 1 devices get LiveViewDataGen1 and all others get LiveViewDataGen2, including
     * when no device is bound. Both carry the profile chosen in onStreamListLoaded.
     */
    override fun onReady() {
        val info = device
        val autoPlay = autoStart
        val liveView = player

        if (info != null && info.gen == 1) {
            liveView?.setProfile(LiveViewDataGen1(streamProfile), autoPlay)
        } else {
            liveView?.setProfile(LiveViewDataGen2(streamProfile), autoPlay)
        }
    }

    /**
     * Stops the stream and switches the card to an error title with the snapshot's age and a
     * retry-style button, then may open a dialog.
     */
    override fun onErrorCode(code: Int) {
        DebugLog.logDebug("onLiveViewError", "Dashboard")

        stopStream(false)

        AppUtils.hideView(iconView)
        titleView?.text = getStringById(2131755783)
        // The key is built from the nullable device, so with no device bound each part is written
        // as the text null.
        subtitleView?.let { it.text = getController().getImageTimeAgo("${device?.mac}${device?.uid}${device?.idx}") }

        actionView?.text = getStringById(2131755780)
        AppUtils.setDebouncedClick(actionView, 500L, ViewClickHandler(this, 0))

        val ctrl = getController()
        // Falls back to an empty name when no device is bound or its name is null, so the dialog
        // suffix then reads " (, code)".
        val name = device?.deviceName ?: ""

        // The dialog is shown only when isViewAlive() holds and the fragment was not paused. The card
        // itself is switched to the error message and retry button either way.
        if (ctrl.isViewAlive() && !ctrl.wasPaused) {
            val dialogHost = ctrl.dialogController
            val title = ctrl.getErrorTitle(code)

            var message = ""
            if (ctrl.isViewAlive()) {
                // Linear search over every SolsalixError entry for the first with a matching code.
                val matched = SolsalixError.values().firstOrNull { it.code == code }
                // The message is the text of the matching SolsalixError, or a generic text,
                // followed by " (name, code)". Code 7 on a device named Cam gives "... (Cam, 7)".
                message = if (matched != null) {
                    ctrl.context?.getString(matched.msg) + " ($name, $code)"
                } else {
                    ctrl.context?.getString(2131757329) + " ($name, $code)"
                }
            }

            val okLabel = ctrl.getString(2131757169)
            val confirm = PositiveButton(label = okLabel)
            // The dialog host is cast to MainActivity; any other host type throws
            // ClassCastException here.
            val error = DialogCondition(title, message, confirm, hasCancelButton = true)
            (dialogHost as MainActivity).showDialog(error)
        }
    }

    /**
     * Starts from the profile the player reports. Any item at P720 then overrides it, and when
     * several match the last one wins. A list with a single item always uses that item's index.
     * For example, profile 0 with items (0, 1080), (1, 720), (2, 360) gives 1, and a single item
     * with index 3 gives 3. Nothing changes when no device is bound.
     */
    override fun onStreamListLoaded(profile: Int, items: List<LiveViewProfile>, reset: Boolean) {
        if (device != null) {
            streamProfile = profile
            for (item in items) {
                val res = item.resolution
                getController()
                device!!
                if (res == VideoResolution.P720) streamProfile = item.index
            }
            if (items.size == 1) streamProfile = items[0].index
        }
    }

    /**
     * Looks the device up by mac, uid and idx and creates a player with this holder as its
     * callbacks; a card already marked playing restarts at once. That restart calls
     * getController(), so bindController must have run first.
     */
    override fun onAttachController(arg: Any, holder: ScreenCallbacks) {
        val info = arg as DashboardInfo
        val ctrl = holder as DashboardFragment
        boundController = ctrl
        val deviceFound = ctrl.deviceViewModel.findDevice(info.mac, info.uid, info.idx, null)
        player = if (deviceFound == null) null else ctrl.homeViewModel.liveViewController.createPlayer(deviceFound, this)
        if (info.isPlaying) openLullabyApp()
    }


    /**
     * Fills every view field from itemView and then builds the whole card from info. It works in
     * order: grid sizing, wave view, SD alert, one-column status icons, stream handling, the state
     * message, then skeleton, fall and privacy toggles.
     */
    override fun bindController(arg: Any, holder: ScreenCallbacks) {
        val info = arg as DashboardInfo
        val ctrl = holder as DashboardFragment
        controller = ctrl
        device = info

        val root = itemView

        iconView = root.findViewById(2131297205)
        titleView = root.findViewById(2131298650)
        subtitleView = root.findViewById(2131298647)
        actionView = root.findViewById(2131296489)
        loadingBar = root.findViewById(2131297775)
        statusText = root.findViewById(2131298753)
        touchLayout = root.findViewById(2131297607)
        snapshotView = root.findViewById(2131297196)
        sdAlertView = root.findViewById(2131297179)
        waveView = root.findViewById(2131296737)
        nameView = root.findViewById(2131298346)
        tapLayout = root.findViewById(2131296894)
        playerView = root.findViewById(2131297419)
        placeholderView = root.findViewById(2131297187)
        privacyView = root.findViewById(2131297162)
        skeletonView = root.findViewById(2131297191)
        skeletonModeView = root.findViewById(2131297190)
        root.findViewById<ImageView>(2131297161)
        fallView = root.findViewById(2131297071)
        overlayView = root.findViewById(2131297304)
        actionLayout = root.findViewById(2131296651)
        batteryView = root.findViewById(2131297021)
        storageView = root.findViewById(2131297207)
        wifiView = root.findViewById(2131297225)
        recordingView = root.findViewById(2131297044)
        trackingView = root.findViewById(2131297011)

        // Card params are changed only when they are the flexbox layout's params. Two columns give
        // half width and shrink the SD alert to 0.8. Any other layout gets full width and scale 1.
        val state = info.dashboardState
        // Card params are changed only when they are the flexbox layout's params. Two columns give half width
        // and shrink the SD alert to 0.8. Any other layout gets full width and scale 1.
        root.layoutParams.let { params ->
            if (params is FlexboxLayoutManager.LayoutParams) {
                if (state == ColumnLayout.TWO_COLUMN) {
                    params.flexBasisPercent = 0.5f
                    sdAlertView?.scaleX = 0.8f
                    sdAlertView?.scaleY = 0.8f
                } else {
                    params.flexBasisPercent = 1.0f
                    sdAlertView?.scaleX = 1.0f
                    sdAlertView?.scaleY = 1.0f
                }
                params.alignSelf = 4
            }
        }

        // Drops any pending retryRunnable before the views are set up for this card.
        handler?.removeCallbacks(retryRunnable)

        val circleListener = CalendarFragmentBinding(info, this, ctrl, 24)
        waveView?.let {
            it.setImageResource(2131230857)
            it.setImageResourceFocus(2131230858)
            it.setWaveCircleColor(ContextColors.resolveColor(this, 2131099958))
            it.setProcessBarColor(ContextColors.resolveColor(this, 2131099957))
            it.setMode(1)
            it.setOnStatusChangeListener(circleListener)
            // Sets the wave view to its full loading level and wires its status listener to this
            // card and fragment.
            it.setPercentOfLoading(100)
        }

        val streamType = info.streamType
        val sdStateInfo = info.sdState

        // The SD alert shows only for an SD stream in one of four failure states; any other state
        // or stream type hides it.
        AppUtils.setViewVisible(
            sdAlertView,
            streamType == UiDevice.StreamType.SD && (
                sdStateInfo == DeviceInfo.SdStateInfo.SdState.SD_Full_Alert ||
                    sdStateInfo == DeviceInfo.SdStateInfo.SdState.SD_Format_Fail ||
                    sdStateInfo == DeviceInfo.SdStateInfo.SdState.SD_Write_Failed ||
                    sdStateInfo == DeviceInfo.SdStateInfo.SdState.SD_Plug_and_Write_Failed
                )
        )
        // The click handler is attached even while the alert is hidden.
        AppUtils.setDebouncedClick(sdAlertView, 500L, DeviceActionClickListener(ctrl, info, 0))

        nameView?.let {
            it.text = info.deviceName
        }
        AppUtils.setDebouncedClick(tapLayout, 500L, DataActionHandler(this, info, 2))

        val settings = info.setting
        val status = info.status
        // Battery, storage, wifi and recording icons appear only in the one-column layout; any
        // other layout hides all four.
        if (state == ColumnLayout.ONE_COLUMN) {
            if (status.battery != null) {
                AppUtils.showView(batteryView)
                status.battery?.let {
                    // Charging wins over level. Above 66 gives the first tier, above 33 the second
                    // and above 21 the third. For example, 50 picks the second tier, while 21 and
                    // anything below share one icon.
                    if (it.isCharge == true) {
                        batteryView?.setImageResource(2131231398)
                    } else if (it.value > 66.0f) {
                        batteryView?.setImageResource(2131231401)
                    } else if (it.value > 33.0f) {
                        batteryView?.setImageResource(2131231400)
                    } else if (it.value > 21.0f) {
                        batteryView?.setImageResource(2131231399)
                    } else if (11.0f <= it.value && it.value <= 20.0f) {
                        batteryView?.setImageResource(2131231402)
                    } else {
                        batteryView?.setImageResource(2131231402)
                    }
                }
            } else {
                AppUtils.hideView(batteryView)
            }

            // Cloud and HDD each have their own icon, and every other stream type except NONE gets
            // a third one.
            if (streamType != UiDevice.StreamType.NONE) {
                AppUtils.showView(storageView)
                when (streamType) {
                    UiDevice.StreamType.CLOUD -> storageView?.setImageResource(2131231414)
                    UiDevice.StreamType.HDD -> storageView?.setImageResource(2131231415)
                    else -> storageView?.setImageResource(2131231416)
                }
            } else {
                AppUtils.hideView(storageView)
            }

            if (status.wifi != null) {
                AppUtils.showView(wifiView)
                status.wifi?.let {
                    // Thresholds are exclusive: 67 is the top icon, 66 the middle one and 33 the
                    // lowest.
                    if (it.strength > 66) {
                        wifiView?.setImageResource(2131231419)
                    } else if (it.strength > 33) {
                        wifiView?.setImageResource(2131231418)
                    } else {
                        wifiView?.setImageResource(2131231417)
                    }
                }
            } else {
                AppUtils.hideView(wifiView)
            }

            // Only an explicit true counts; a null setting hides the tracking icon.
            if (settings.isAutoTrackingEnable == true) {
                AppUtils.showView(trackingView)
            } else {
                AppUtils.hideView(trackingView)
            }

            // The recording icon needs continuous recording together with an SD stream.
            if (settings.continueRecording == Setting.ContinueRecordingType.ContinueRecording &&
                streamType == UiDevice.StreamType.SD
            ) {
                AppUtils.showView(recordingView)
            } else {
                AppUtils.hideView(recordingView)
            }
        } else {
            AppUtils.hideView(batteryView)
            AppUtils.hideView(storageView)
            AppUtils.hideView(wifiView)
            AppUtils.hideView(recordingView)
        }

        // The wave view shows only while the device has the SIREN feature, reports an alarm status
        // and that siren is active.
        if (status.alarm != null && info.feature.contains(Feature.SIREN)) {
            status.alarm?.let {
                if (it.isSiren) AppUtils.showView(waveView) else AppUtils.hideView(waveView)
            }
        } else {
            AppUtils.hideView(waveView)
        }

        touchLayout?.setOnTouchListener(TouchListener(info, 0))
        playerView?.setControllerActionListener(controllerActionListener)

        snapshotView?.let {
            // The tag is the same mac, uid and idx key that updateSnapshot and imageManager use.
            it.tag = info.mac + info.uid + info.idx
        }

        AppUtils.setViewVisible(statusText, false)
        // Privacy, ONVIF and updating cards stop the stream and clear the player controls. A
        // playing card whose resolution changed is stopped and started again, with the status text
        // shown.
        if (info.isPrivacyMode || info.isOnvif || info.isUpdating) {
            stopStream(false)
            playerHolder?.let {
                val layout = it.target as LiveViewPlayerController
                layout.removeAllViews()
                layout.postInvalidate()
            }
        } else if (info.isPlaying && info.notifyResolutionChanged) {
            stopStream(false)
            openLullabyApp()
            AppUtils.showView(statusText)
        }
        // Cleared after every bind, so a resolution change restarts the stream only once.
        info.notifyResolutionChanged = false

        val isBusy = info.isPlaying
        val isOnline = info.isOnline

        // A card that is not playing shows a state message over its snapshot. A playing card hides
        // the touch area and snapshot so the player is visible.
        if (!isBusy) {
            AppUtils.hideView(overlayView)
            AppUtils.showView(touchLayout)
            val onvif = info.isOnvif
            val updating = info.isUpdating
            val preferTime = info.isPrivacyMode
            if (!updating) AppUtils.showView(snapshotView) else AppUtils.hideView(snapshotView)

            var title: String
            var subtitle: String
            var iconRes: Int = 0
            var buttonLabel: String
            var action: Button2? = null

            // Pick the card message for the device's current state
            when {
                onvif -> {
                    title = getStringById(2131757024)
                    subtitle = ""
                    iconRes = 2131231407
                    val actionLambda = DashboardActionLambda(this, info, 1)
                    action = Button2(actionLambda, getStringById(2131757171))
                }
                updating -> {
                    title = getStringById(2131758184)
                    subtitle = if (state == ColumnLayout.ONE_COLUMN) getStringById(2131756245) else ""
                    iconRes = 2131231410
                    AppUtils.setDebouncedClick(touchLayout, 500L, DataActionHandler(this, info, 2))
                }
                !isOnline || (status.inRange?.isInRange == false) -> {
                    title = getStringById(2131757009)
                    subtitle = if (state == ColumnLayout.ONE_COLUMN) getStringById(2131755640) else ""
                    iconRes = 2131231411
                    val actionLambda = DashboardActionLambda(this, info, 2)
                    action = Button2(actionLambda, getStringById(2131758108))
                }
                info.isBatteryLow -> {
                    title = getStringById(2131756288)
                    subtitle = if (state == ColumnLayout.ONE_COLUMN) getStringById(2131755750) else ""
                    iconRes = 2131231408
                }
                // When a battery warning and privacy mode are both present, the privacy branch is
                // chosen instead.
                info.isBatteryWarning && !preferTime -> {
                    title = getStringById(2131756104)
                    subtitle = if (state == ColumnLayout.ONE_COLUMN) getStringById(2131755750) else ""
                    iconRes = 2131231409
                    val actionLambda = DashboardActionLambda(info, this, 3)
                    action = Button2(actionLambda, getStringById(2131755780))
                }
                preferTime -> {
                    title = getStringById(2131757497)
                    subtitle = if (state == ColumnLayout.ONE_COLUMN) getStringById(2131757499) else ""
                    iconRes = 2131231412
                    val actionLambda = DashboardActionLambda(this, info, 4)
                    action = Button2(actionLambda, getStringById(2131755467))
                    // The privacy branch is the only message branch that also stops the stream.
                    stopStream(false)
                }
                else -> {
                    AppUtils.showView(overlayView)
                    title = if (state == ColumnLayout.ONE_COLUMN) getStringById(2131755783) else getController().getImageTimeAgo("${info.mac}${info.uid}${info.idx}")
                    subtitle = if (state == ColumnLayout.ONE_COLUMN) getController().getImageTimeAgo("${info.mac}${info.uid}${info.idx}") else ""
                    buttonLabel = getStringById(2131755780)
                    val actionLambda = ThunkDispatcher(this, 12)
                    action = Button2(actionLambda::invoke, buttonLabel)
                }
            }

            val homeController = getController()
            val loadCallback = DataActionHandler(this, info, 3)
            // The thumbnail is requested for every non-playing card that deviceViewModel still
            // knows.
            homeController.deviceViewModel.findDevice(info.mac, info.uid, info.idx, null)?.let {
                DeviceCommands.loadThumbnail(homeController.deviceViewModel, it, false, loadCallback)
            }

            titleView?.text = title
            AppUtils.setViewVisible(subtitleView, subtitle.isNotEmpty())
            subtitleView?.text = subtitle

            // An iconRes left at 0 means no icon and hides the icon view; only the normal branch
            // leaves it at 0.
            if (iconRes == 0) {
                AppUtils.hideView(iconView)
            } else {
                AppUtils.showView(iconView)
                iconView?.setImageResource(iconRes)
            }

            // Without an action, the button and its layout are hidden and the overlay gets no new
            // click handler. With one, both the button and the overlay respond, debounced to 500
            // ms.
            if (action == null) {
                AppUtils.hideView(actionView)
                AppUtils.hideView(actionLayout)
            } else {
                AppUtils.showView(actionLayout)
                AppUtils.showView(actionView)
                actionView?.text = action!!.label
                AppUtils.setDebouncedClick(actionView, 500L, DispatchLambda(action!!, 5)::invoke)
                AppUtils.setDebouncedClick(overlayView, 500L, ViewClickHandler(this, 2))
            }
        } else {
            AppUtils.hideView(touchLayout)
            AppUtils.hideView(snapshotView)
        }

        // Placeholder and both skeleton views start hidden so the block below only has to show
        // what applies.
        placeholderView?.visibility = View.GONE
        AppUtils.hideView(skeletonView)
        AppUtils.hideView(skeletonModeView)

        // Returns labelled skeleton leave only this block, so the fall and privacy sections below
        // still run.
        run skeleton@{
            if (!info.isOnvif && isOnline && !info.isUpdating) {
                val featureSet = info.feature
                // The skeleton toggle needs SKELETON_DETECTION and is withheld when a battery
                // device reports a low battery.
                if (featureSet.contains(Feature.SKELETON_DETECTION) &&
                    !(status.battery != null && featureSet.contains(Feature.BATTERY) && info.isBatteryLow)
                ) {
                    if (status.alarm != null && featureSet.contains(Feature.SIREN)) {
                        val alarm = status.alarm ?: return@skeleton
                        if (alarm.isSiren) {
                            AppUtils.hideView(skeletonView)
                            AppUtils.hideView(skeletonModeView)
                            return@skeleton
                        }
                    }

                    // Hybrid privacy devices use the mode view, and all other devices use the
                    // plain skeleton view.
                    if (featureSet.contains(Feature.HYBRID_PRIVACY_MODE)) {
                        AppUtils.showView(skeletonModeView)
                    } else {
                        AppUtils.showView(skeletonView)
                    }

                    // With the setting known, the icon follows its value and the toggle gets a
                    // click handler. With it unknown, the hybrid view is hidden and the plain view
                    // is disabled.
                    if (settings.skeletonLiveEnable != null) {
                        if (featureSet.contains(Feature.HYBRID_PRIVACY_MODE)) {
                            AppUtils.hideView(skeletonView)
                            if (settings.skeletonLiveEnable == true) {
                                AppUtils.showView(skeletonModeView)
                            } else {
                                AppUtils.hideView(skeletonModeView)
                            }
                        } else {
                            AppUtils.hideView(skeletonModeView)
                            AppUtils.setViewEnabled(skeletonView, settings.skeletonLiveEnable != null)
                        }

                        if (featureSet.contains(Feature.HYBRID_PRIVACY_MODE)) {
                            if (settings.skeletonLiveEnable == true) {
                                skeletonModeView?.setImageResource(2131231247)
                            } else {
                                AppUtils.hideView(skeletonModeView)
                            }
                        } else {
                            if (settings.skeletonLiveEnable == true) {
                                skeletonView?.setImageResource(2131230869)
                            } else {
                                skeletonView?.setImageResource(2131230868)
                            }
                        }

                        AppUtils.setDebouncedClick(skeletonView, 500L, DataActionHandler(this, info, 1))
                    } else {
                        if (featureSet.contains(Feature.HYBRID_PRIVACY_MODE)) {
                            AppUtils.hideView(skeletonModeView)
                        } else {
                            AppUtils.disableImageView(skeletonView)
                        }
                    }
                } else {
                    AppUtils.hideView(skeletonView)
                    AppUtils.hideView(skeletonModeView)
                }
            } else {
                AppUtils.hideView(skeletonView)
                AppUtils.hideView(skeletonModeView)
            }
        }

        // The fall icon needs FALL_DETECT and a status reporting both a human and a fall. It is
        // hidden on low battery or while a siren sounds.
        if (!info.isOnvif && isOnline && !info.isUpdating && info.feature.contains(Feature.FALL_DETECT)) {
            if (status.fallDetection != null && status.fallDetection?.isHuman == true &&
                status.fallDetection?.isFall == true
            ) {
                if (status.battery != null && info.feature.contains(Feature.BATTERY) && info.isBatteryLow) {
                    AppUtils.hideView(fallView)
                } else if (status.alarm != null && info.feature.contains(Feature.SIREN)) {
                    status.alarm?.let {
                        if (it.isSiren) AppUtils.hideView(fallView) else AppUtils.showView(fallView)
                    }
                } else {
                    AppUtils.showView(fallView)
                }
            } else {
                AppUtils.hideView(fallView)
            }
        } else {
            AppUtils.hideView(fallView)
        }

        // The plain returns below end bindController, not just this section, so any code added
        // after this block would be skipped for low-battery or siren cards.
        if (!info.isOnvif && isOnline && !info.isUpdating && info.feature.contains(Feature.PRIVACY)) {
            if (status.battery != null && info.feature.contains(Feature.BATTERY) && info.isBatteryLow) {
                AppUtils.hideView(privacyView)
                return
            }
            if (status.alarm != null && info.feature.contains(Feature.SIREN)) {
                val alarm = status.alarm ?: return
                if (alarm.isSiren) {
                    AppUtils.hideView(privacyView)
                    return
                }
            }

            AppUtils.showView(privacyView)
            // The toggle is enabled whenever the cameraEnable setting is present, whatever its
            // value.
            val enabled = settings.cameraEnable != null
            AppUtils.setViewEnabled(privacyView, enabled)

            val isPrivacy = info.isPrivacyMode
            // The icon reflects the current privacy state, and a click hands the change to
            // DataActionHandler.
            if (isPrivacy) {
                privacyView?.setImageResource(2131230834)
            } else {
                privacyView?.setImageResource(2131230835)
            }

            if (privacyView != null) {
                AppUtils.setDebouncedClick(privacyView, 500L, DataActionHandler(this, info, 0))
            }
        } else {
            AppUtils.hideView(privacyView)
        }
    }

    /**
     * Saves a snapshot first, while the player is still held, then stops the stream, marks the
     * card not playing and returns the player to the live view controller. Finally it clears
     * boundController; the player field keeps its reference.
     */
    override fun onDetachController(arg: Any, holder: ScreenCallbacks) {
        val info = arg as DashboardInfo
        val ctrl = holder as DashboardFragment

        updateSnapshot()
        stopStream(false)
        info.isPlaying = false
        val liveView = player
        val removed = ctrl.homeViewModel.liveViewController
        if (liveView != null) {
            removed.releasePlayer(liveView)
        }
        boundController = null
    }
}
