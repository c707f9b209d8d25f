/*
 * Runs a camera live-view screen: it plays the selected device's stream through a LiveViewControl
 * player, reacts to player states and error codes, and drives the controls around the video.
 * Panels for talk, spotlight, siren, resolution, presets, panorama, check-around and options are
 * inflated into two sliding sheets, and panelView plus the wave-view fields track whichever panel
 * is current. Rotation switches between a portrait layout with a tap PTZ grid and a full-screen
 * landscape layout with animated bars. setupViews creates the observers and the player,
 * setupListeners wires clicks and captures layout params, onStartHook starts the stream, and
 * onReady plays the chosen profile.
 */
package app.liveview3

import android.animation.ObjectAnimator
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.CountDownTimer
import android.os.Handler
import android.os.ParcelFileDescriptor
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsets
import android.view.animation.AccelerateInterpolator
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings

import com.drarano.uaprepository.PTControlMode
import com.drarano.unify.model.Feature
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedWelbenorViewModel
import com.drarano.unify.ui.main.liveview.LiveViewViewModel
import com.drarano.unify.view.CircleWaveView
import com.drarano.unify.view.PointImageView
import com.drarano.unify.view.RoundFrameLayout

import app.ui.base.BaseDelegatingFragment
import app.binding.DashboardBinding
import app.liveview2.LiveViewCallbacks
import app.liveview2.ViewStateA
import app.liveview2.ViewStateC
import app.liveview2.ViewStateD
import app.liveview2.ViewStateE
import app.liveview2.ViewStateF
import app.liveview2.ViewStateG
import app.liveview2.ViewStateH
import app.liveview2.ViewStateI
import app.liveview2.ViewStateK
import app.liveview2.ViewStateL
import app.liveview2.ViewStateM
import app.liveview2.ViewStateN
import app.liveview2.ViewStateO
import app.liveview2.ViewStateZ
import app.liveview2.LiveViewControl
import app.liveview2.LiveViewDataGen1
import app.liveview2.LiveViewDataGen2
import app.liveview2.LiveViewProfile
import app.liveview2.VideoResolution
import app.liveview2.GestureListener
import app.liveview2.LiveViewPlayer2
import app.util.Lazies
import app.util.DeviceCommands
import app.util.savePreset
import app.ralvalix.MultiTypeAdapter
import app.dashboard.StoreSupplier
import app.dashboard.ViewModelLazyFactory
import app.device2.SettingEntry
import app.media.AppUtils
import app.widget.PTZControlView
import app.automation3.PopupController
import app.loading.LoadingAction
import storage.status.TimeoutTimer as AutoHideTimer
import app.ptz.SpeedMapping
import app.automation2.BooleanResultCallbackAlt
import app.resolution.ProfileSelectAction
import app.automation2.PositiveButton
import app.automation2.NegativeButton
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.ViewPagerDialogCondition
import app.base.assistantCode
import app.base.putChecked
import app.base.throwIfNull

import java.io.File
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Timer

/**
 * Overrides the player callbacks onReady, onStateChanged, onErrorCode and onStreamListLoaded.
 * Sensor events are only handed on to the view model. Most view fields are nullable because they
 * point into panels or popups that exist only while inflated. The code reaches them through ?., so
 * a call made before a panel opens, or after it is replaced, does nothing instead of failing.
 */
class LiveViewFragment2 : BaseDelegatingFragment<DashboardBinding>(), LiveViewCallbacks, SirenScreen,
    SensorEventListener {

    /**
     * Chooses the option panel's content: true hides optionLayout and shows optionButton, and
     * false does the reverse. It is read only when showBottomPanel builds an OptionPanel, so a
     * change shows on the next build.
     */
    var optionEnabled = false
    var optionLayout: LinearLayout? = null
    /**
     * Set by onPause and consumed by onResume, which restarts the stream with startLive(false)
     * once per pause. If the fragment is not on top at resume, the flag stays set, so a later
     * resume tries again.
     */
    var wasPaused = false
    /** Set while game mode holds the screen in landscape; the orientation listener then leaves it alone. */
    var isFullscreenLocked = false
    var optionButton: Button? = null
    /**
     * Created in setupViews from the view model. Before that it is null, so playProfile,
     * stopPlayer, stopRecording and savePreset skip their player calls through ?. without any
     * error.
     */
    var player: LiveViewControl? = null
    var secondaryLayout: LinearLayout? = null
    /**
     * Index of the profile to play, compared with LiveViewProfile.index rather than a list
     * position. playProfile and onStreamListLoaded set it, and the resolution panel highlights the
     * profile whose index equals it.
     */
    var selectedProfileId = 0
    var secondaryButton: Button? = null
    /**
     * Path and name of the current recording, cleared by ViewStateD. Below SDK 29 the path is
     * passed to notifyMediaScan and shown in a toast first. On 29 and above, only a gen 2 device
     * gets a toast, built from the name, and has both fields cleared.
     */
    var recordingPath: String? = null
    var recordingName: String? = null
    // The gen 2 recording's MediaStore descriptor, closed once the recording stops.
    var recordingFd: ParcelFileDescriptor? = null
    /**
     * Original layout params of frameContainer and of the PTZ overlay menuLayoutA, captured in
     * setupListeners. Portrait restores the first as-is, and landscape copies it before clearing
     * margins and size. showLandPanel copies or restores the second, so both must be captured
     * before the first rotation or bar toggle.
     */
    var videoLayoutParams: ConstraintLayout.LayoutParams? = null
    var overlayLayoutParams: ConstraintLayout.LayoutParams? = null
    /**
     * The landscape popup, if one is open. Hiding the bars and onPause dismiss it, and
     * highlightResolution updates the seven resolution images found in its content.
     */
    var landPopup: PopupController? = null
    /**
     * At most one auto-hide countdown runs, because startAutoHide cancels the previous timer
     * before it starts another. cancelAutoHide, hiding the bars and onPause also cancel it.
     */
    var autoHideTimer: CountDownTimer? = null
    /**
     * True while the configuration is landscape. Every check that can show the tap grid requires
     * it to be false, so that grid only appears in portrait.
     */
    var isLandscape = false
    var landTalkWaveView: CircleWaveView? = null
    /**
     * The one panel view currently inflated into either sheet. showBottomPanel removes it from
     * both groups before building the next one. highlightResolution and applyFeatures search
     * inside it and get nulls when it holds a different panel type.
     */
    var panelView: View? = null
    var talkWaveView: CircleWaveView? = null
    var landSpotlightWaveView: CircleWaveView? = null
    var landSirenWaveView: CircleWaveView? = null
    var sirenWaveView: CircleWaveView? = null
    var strobeWaveView: CircleWaveView? = null
    var sirenLabel: TextView? = null
    var spotlightWaveView: CircleWaveView? = null
    var spotlightLabel: TextView? = null
    var checkAroundVerySlowText: TextView? = null
    var checkAroundSlowText: TextView? = null
    var checkAroundNormalText: TextView? = null
    var checkAroundFastText: TextView? = null
    var checkAroundVeryFastText: TextView? = null
    /**
     * Decoded afresh from the device's base64 panorama picture on every applyFeatures call. Both
     * panorama panels show it when the picture string is non-empty. It stays null until
     * applyFeatures runs, or holds whatever the decoder returns for a bad picture.
     */
    var panoramaBitmap: Bitmap? = null
    /**
     * Created by the first updatePtzControl call and added to frameContainer. onReady brings it in
     * front of its siblings, and onStartHook and updatePtzControl push the reverse-move setting
     * into it.
     */
    var ptzControl: PTZControlView? = null
    /**
     * Profiles from the last onStreamListLoaded call. Until then it is null, and the resolution
     * panel opens with all seven buttons hidden.
     */
    var profiles: List<LiveViewProfile>? = null
    /**
     * Created in setupListeners and enabled in onStartHook. It is disabled on back press and in
     * onDestroy.
     */
    var orientationListener: LiveViewOrientationListener? = null
    /**
     * When true, updatePtzControl still moves both markers but skips refreshMarker.
     */
    var skipPtzHide = false
    var restartPending = false
    /**
     * True between showTutorial(..., true) and showTutorial(..., false). Rotating to landscape
     * reads it to dismiss a tutorial that is still showing.
     */
    var hintShowing = false
    var snapshotRequested = false
    var sensorManager: SensorManager? = null
    var accelerometer: Sensor? = null
    var toast: Toast? = null
    var viewReady = false
    var audioPending = false
    val liveViewModelLazy: Lazy<Any?>
    val sharedDeviceViewModelLazy: Lazy<Any?>
    val welbenorViewModelLazy: Lazy<Any?>
    val backgroundColor: String
    /**
     * Starts true and is passed to createPlayer and to every play call. ViewStateK unmutes
     * playback only when it is false, and onStartHook resumes audio under the same condition.
     */
    var audioMuted: Boolean
    /**
     * Observed in setupViews through LiveViewUiCallback code 29. playProfile and both startLive
     * paths set it true, and showCameraOff(true) and ViewStateZ set it false.
     */
    val loadingLiveData: MutableLiveData<Boolean>
    /**
     * Handler bound to the looper of the thread that constructs the fragment. onDestroy drops
     * every callback and message still queued on it.
     */
    val handler: Handler
    var currentStatus: Int
    /**
     * Ids given to views built in code inside menuLayoutD, so RelativeLayout rules can anchor to
     * them and showPanoramaSheet can find and remove them. The panorama ids tag the portrait
     * PanoramaPanel and the preset ids tag the LandPanoramaPanel. All six values must stay
     * distinct.
     */
    val panoramaViewId: Int
    val panoramaLabelId: Int
    val panoramaButtonId: Int
    val presetViewId: Int
    val presetLabelId: Int
    val presetButtonId: Int
    /**
     * A java.util.Timer starts its worker thread when it is constructed, here at fragment
     * creation. onDestroy cancels it, and after that it rejects any new schedule.
     */
    var refreshTimer: Timer
    val presetAdapter: MultiTypeAdapter
    /**
     * Listener instances are built once and reused each time a panel is rebuilt. Within one class,
     * the integer passed beside this fragment is the only difference between handlers.
     */
    val panoramaListener: StatusHandler
    val talkStatusListener: StatusHandler
    val sirenHandler: SirenActionHandler
    val strobeHandler: SirenActionHandler
    val spotlightListener: ViewHandler

    /**
     * Each lazy pairs a StoreSupplier with a ViewModelLazyFactory built with the same code. No
     * view model exists until liveViewModel(), sharedDeviceViewModel() or setupViews first reads
     * .value.
     */
    init {
        val liveViewStore = StoreSupplier(15, this)
        liveViewModelLazy = Lazies.create(3, ViewModelLazyFactory(this, liveViewStore, 15))
        val sharedDeviceStore = StoreSupplier(13, this)
        sharedDeviceViewModelLazy = Lazies.create(3, ViewModelLazyFactory(this, sharedDeviceStore, 13))
        val welbenorStore = StoreSupplier(14, this)
        welbenorViewModelLazy = Lazies.create(3, ViewModelLazyFactory(this, welbenorStore, 14))
        backgroundColor = "#ff000000"
        audioMuted = true
        loadingLiveData = MutableLiveData<Boolean>()
        handler = Handler()
        currentStatus = 1
        panoramaViewId = 1
        panoramaLabelId = 2
        panoramaButtonId = 3
        presetViewId = 4
        presetLabelId = 5
        presetButtonId = 6
        refreshTimer = Timer()
        presetAdapter = MultiTypeAdapter(this)
        // Loading starts false and is set true by playProfile and startLive. ViewStateZ (first frame) or
        // showCameraOff(true) clears it again.
        loadingLiveData.value = false
        panoramaListener = StatusHandler(this, 3)
        talkStatusListener = StatusHandler(this, 4)
        sirenHandler = SirenActionHandler(this, 1)
        strobeHandler = SirenActionHandler(this, 0)
        spotlightListener = ViewHandler(this, 3)
    }

    /**
     * Replaces the current sheet panel with the one for the given type. Panorama panels go into
     * menuLayoutD under the labelC title, and every other type goes into menuLayoutC under labelB.
     * Feature flags of the selected device decide which controls show, and its settings set wave
     * percentages, images and labels. A type that matches no branch only clears the old panel.
     */
    fun showBottomPanel(panel: PanelType) {
        val binding = viewBinding
        val oldPanel = panelView
        val panoramaGroup = binding.menuLayoutD
        val group = binding.menuLayoutC
        // The old panel may sit in either group, so both groups are asked to remove it. The siren,
        // strobe and spotlight wave fields are nulled, so ?.-guarded code no longer reaches the
        // detached views.
        if (oldPanel != null) {
            group?.removeView(oldPanel)
            panoramaGroup?.removeView(oldPanel)
            panelView = null
            sirenWaveView = null
            strobeWaveView = null
            spotlightWaveView = null
        }
        // Starts true and is only ever set to false in the panorama branches, when the device
        // lacks PTZ_PAN_ONLY. So setPanOnly receives true exactly when that feature is present,
        // and a null feature set gives false.
        var panOnly = true
        val title = binding.labelB
        // Talk panel: the wave uses mode 1 with its own description when the device has
        // FULL_DUPLEX_TWOWAY_AUDIO and the view model reports two-way audio enabled for it;
        // otherwise it uses mode 2. With no selected device, the mode and description stay as
        // inflated.
        if (panel is TalkPanel) {
            title.text = getString(2131758394)
            val inflated = LayoutInflater.from(context).inflate(2131493047, null)
            panelView = inflated
            if (inflated != null) {
                group.addView(inflated)
                val params = RelativeLayout.LayoutParams(inflated.layoutParams)
                params.addRule(13)
                inflated.layoutParams = params
                // Kept in a field because onStateChanged raises or drops this wave's percentage
                // later. Unlike the other three wave fields, it is not nulled when the panel is
                // replaced.
                talkWaveView = inflated.findViewById<CircleWaveView>(2131296737)
                val description = inflated.findViewById<TextView>(2131298434)
                val waveView = talkWaveView
                if (waveView != null) {
                    val value = liveViewModel().selectedDevice.value as UiDevice?
                    if (value != null) {
                        if (value.feature.contains(Feature.FULL_DUPLEX_TWOWAY_AUDIO) && liveViewModel().isTwoWayAudioEnabled(value)) {
                            description.text = getString(2131758266)
                            waveView.setMode(1)
                        } else {
                            description.text = getString(2131756251)
                            waveView.setMode(2)
                        }
                    }
                    // The talk wave always opens at 0 percent. ViewStateN (talk ready) raises it to 100 and
                    // a talk failure (ViewStateO, L or A) sets it back to 0.
                    waveView.setPercentOfLoading(0)
                    waveView.setOnStatusChangeListener(talkStatusListener)
                }
            }
        } else if (panel is SpotlightPanel) {
            // Spotlight panel: reuses the talk layout with spotlight images and colours, always in
            // mode 1. The wave opens at 100 only when the spotlight switch is ON. Any other switch
            // value, a null LiveData or no device gives 0.
            title.text = getString(2131756857)
            val inflated = LayoutInflater.from(context).inflate(2131493047, null)
            panelView = inflated
            if (inflated != null) {
                group.addView(inflated)
                inflated.id
                val params = RelativeLayout.LayoutParams(inflated.layoutParams)
                params.addRule(13)
                inflated.layoutParams = params
                spotlightWaveView = inflated.findViewById<CircleWaveView>(2131296737)
                val label = inflated.findViewById<TextView>(2131298434)
                spotlightLabel = label
                if (label != null) {
                    label.text = getString(2131758269)
                }
                val waveView = spotlightWaveView
                if (waveView != null) {
                    waveView.setImageResource(2131231015)
                    waveView.setImageResourceFocus(2131231016)
                    waveView.setWaveCircleColor(resources.getColor(2131099959))
                    waveView.setProcessBarColor(resources.getColor(2131099959))
                    waveView.setMode(1)
                    val data = liveViewModel().selectedDevice
                    val spotlightSwitch = if (data != null) {
                        (data.value as UiDevice?)?.setting?.spotlight?.switch
                    } else {
                        null
                    }
                    waveView.setPercentOfLoading(if (spotlightSwitch == Setting.Spotlight.Switch.ON) 100 else 0)
                    waveView.setOnStatusChangeListener(spotlightListener)
                }
            }
        } else if (panel is SirenPanel) {
            // Siren panel: the label text depends on CAMERA_SIREN_ALARM_TYPE, and the same flag
            // makes the strobe wave visible. Each wave opens at 100 only when the alarm status
            // isSiren and its sirenType equals assistantCode(1) for the siren or assistantCode(2)
            // for the strobe. Example: an active alarm whose type equals assistantCode(2) opens
            // the siren at 0 and the strobe at 100.
            title.text = getString(2131756856)
            val inflated = LayoutInflater.from(context).inflate(2131493047, null)
            panelView = inflated
            if (inflated != null) {
                group.addView(inflated)
                val params = RelativeLayout.LayoutParams(inflated.layoutParams)
                params.addRule(13)
                inflated.layoutParams = params
                sirenWaveView = inflated.findViewById<CircleWaveView>(2131296737)
                val label = inflated.findViewById<TextView>(2131298434)
                sirenLabel = label
                if (label != null) {
                    val value = liveViewModel().selectedDevice.value as UiDevice?
                    val feature = value?.feature
                    label.text = if (feature != null && feature.contains(Feature.CAMERA_SIREN_ALARM_TYPE)) {
                        getString(2131758256)
                    } else {
                        getString(2131758269)
                    }
                }
                val waveView = sirenWaveView
                if (waveView != null) {
                    waveView.setImageResource(2131231013)
                    waveView.setImageResourceFocus(2131231014)
                    waveView.setWaveCircleColor(resources.getColor(2131099957))
                    waveView.setProcessBarColor(resources.getColor(2131099957))
                    waveView.setMode(1)
                    val alarm = (liveViewModel().selectedDevice.value as UiDevice?)?.status?.alarm
                    val percent = if (alarm != null && alarm.isSiren) {
                        val currentAlarm = (liveViewModel().selectedDevice.value as UiDevice?)?.status?.alarm
                        if (currentAlarm != null && currentAlarm.sirenType == assistantCode(1)) 100 else 0
                    } else {
                        0
                    }
                    waveView.setPercentOfLoading(percent)
                    waveView.setOnStatusChangeListener(sirenHandler)
                }
                // The strobe wave gets its images, colours, mode, percentage and listener even
                // when it stays GONE for devices without CAMERA_SIREN_ALARM_TYPE.
                val strobeView = inflated.findViewById<CircleWaveView>(2131296738)
                strobeWaveView = strobeView
                if (strobeView != null) {
                    var visibility = View.GONE
                    val value = liveViewModel().selectedDevice.value as UiDevice?
                    if (value != null) {
                        val feature = value.feature
                        if (feature != null && feature.contains(Feature.CAMERA_SIREN_ALARM_TYPE)) {
                            visibility = View.VISIBLE
                        }
                    }
                    strobeView.visibility = visibility
                    strobeView.setImageResource(2131230993)
                    strobeView.setImageResourceFocus(2131230994)
                    strobeView.setWaveCircleColor(resources.getColor(2131099957))
                    strobeView.setProcessBarColor(resources.getColor(2131099957))
                    strobeView.setMode(1)
                    val alarm = (liveViewModel().selectedDevice.value as UiDevice?)?.status?.alarm
                    val percent = if (alarm != null && alarm.isSiren) {
                        val currentAlarm = (liveViewModel().selectedDevice.value as UiDevice?)?.status?.alarm
                        if (currentAlarm != null && currentAlarm.sirenType == assistantCode(2)) 100 else 0
                    } else {
                        0
                    }
                    strobeView.setPercentOfLoading(percent)
                    strobeView.setOnStatusChangeListener(strobeHandler)
                }
            }
        } else if (panel is ResolutionPanel) {
            // Resolution panel: all seven buttons start hidden. Only those matching a loaded
            // profile's resolution ordinal, 1 to 7, are shown and wired, and ordinal 0 or above 7
            // gets no button. Button six is dimmed to 0.4 alpha when the phone lacks H.265
            // support, but stays clickable.
            title.text = getString(2131758386)
            val inflated = LayoutInflater.from(context).inflate(2131493046, null)
            panelView = inflated
            if (inflated != null) {
                group.addView(inflated)
                val params = RelativeLayout.LayoutParams(inflated.layoutParams)
                params.addRule(13)
                inflated.layoutParams = params
                val profile1 = inflated.findViewById<ImageView>(2131296980)
                val profile2 = inflated.findViewById<ImageView>(2131296981)
                val profile3 = inflated.findViewById<ImageView>(2131296982)
                val profile4 = inflated.findViewById<ImageView>(2131296976)
                val profile5 = inflated.findViewById<ImageView>(2131296977)
                val profile6 = inflated.findViewById<ImageView>(2131296978)
                val profile7 = inflated.findViewById<ImageView>(2131296979)
                profile1.visibility = View.GONE
                profile2.visibility = View.GONE
                profile3.visibility = View.GONE
                profile4.visibility = View.GONE
                profile5.visibility = View.GONE
                profile6.visibility = View.GONE
                profile7.visibility = View.GONE
                if (!liveViewModel().repository.isMobileSupportH265()) {
                    profile6.alpha = 0.4f
                }
                val list = profiles
                if (list != null) {
                    // If two profiles share a resolution, the later profile's click action
                    // replaces the earlier one's on the same button. Example: a profile with index
                    // 2 and resolution ordinal 3 shows button three, and is highlighted when
                    // selectedProfileId is 2.
                    for (profile in list) {
                        val target: ImageView? = when (profile.resolution.ordinal) {
                            1 -> profile1
                            2 -> profile2
                            3 -> profile3
                            4 -> profile4
                            5 -> profile5
                            6 -> profile6
                            7 -> profile7
                            else -> null
                        }
                        if (target != null) {
                            target.visibility = View.VISIBLE
                            AppUtils.setDebouncedClick(target, 500L, ProfileSelectAction(profile, 9, this))
                        }
                        // Highlighting happens only inside this loop, so if no profile's index
                        // equals selectedProfileId, every button keeps its inflated image.
                        if (profile.index == selectedProfileId) {
                            highlightResolution(profile.resolution)
                        }
                    }
                }
            }
        } else {
            val presetClose = binding.imageY
            // Preset panel: the tutorial opens first when it has not been read and all four preset
            // icon strings are null or empty. Icons load only for non-empty strings, so unused
            // slots keep their layout image.
            if (panel is PresetPanel) {
                val value = liveViewModel().selectedDevice.value as UiDevice?
                val hasPreset = value != null && (!value.presetIcon1.isNullOrEmpty()
                        || !value.presetIcon2.isNullOrEmpty()
                        || !value.presetIcon3.isNullOrEmpty()
                        || !value.presetIcon4.isNullOrEmpty())
                if (!liveViewModel().repository.readPresetTutorial() && !hasPreset) {
                    showTutorial(PresetPanel, true)
                }
                title.text = getString(2131758380)
                val inflated = LayoutInflater.from(context).inflate(2131493045, null)
                panelView = inflated
                if (inflated != null) {
                    group.addView(inflated)
                    val params = RelativeLayout.LayoutParams(inflated.layoutParams)
                    params.addRule(13)
                    inflated.layoutParams = params
                    val preset1 = inflated.findViewById<ImageView>(2131297153)
                    val preset2 = inflated.findViewById<ImageView>(2131297154)
                    val presetAddButton = inflated.findViewById<ImageView>(2131297157)
                    val preset3 = inflated.findViewById<ImageView>(2131297155)
                    val preset4 = inflated.findViewById<ImageView>(2131297156)
                    val device = liveViewModel().selectedDevice.value as UiDevice?
                    if (device != null) {
                        if (!device.presetIcon1.isNullOrEmpty()) {
                            liveViewModel().loadPresetIcon(device.presetIcon1, preset1)
                        }
                        if (!device.presetIcon2.isNullOrEmpty()) {
                            liveViewModel().loadPresetIcon(device.presetIcon2, preset2)
                        }
                        if (!device.presetIcon3.isNullOrEmpty()) {
                            liveViewModel().loadPresetIcon(device.presetIcon3, preset3)
                        }
                        if (!device.presetIcon4.isNullOrEmpty()) {
                            liveViewModel().loadPresetIcon(device.presetIcon4, preset4)
                        }
                    }
                    // Each preset slot and the add button gets its own GestureDetector. The
                    // handler differs per slot: PresetAction 0 and 1, StatusHandler 0 and 1, and
                    // ViewHandler 0. Moving a detector to another view therefore moves that
                    // behaviour with it.
                    val detector1 = GestureDetector(context, GestureListener(2, PresetAction(this, 0), false))
                    preset1.setOnTouchListener(GestureTouchListener(detector1, 1))
                    val detector2 = GestureDetector(context, GestureListener(2, StatusHandler(this, 0), false))
                    preset2.setOnTouchListener(GestureTouchListener(detector2, 1))
                    val detector3 = GestureDetector(context, GestureListener(2, ViewHandler(this, 0), false))
                    preset3.setOnTouchListener(GestureTouchListener(detector3, 1))
                    val detector4 = GestureDetector(context, GestureListener(2, PresetAction(this, 1), false))
                    preset4.setOnTouchListener(GestureTouchListener(detector4, 1))
                    val addDetector = GestureDetector(context, GestureListener(2, StatusHandler(this, 1), false))
                    presetAddButton.setOnTouchListener(GestureTouchListener(addDetector, 1))
                }
                // The preset close button belongs to the main binding, not to the panel.
                // showBottomSheet(false) hides it again.
                presetClose.visibility = View.VISIBLE
                AppUtils.setDebouncedClick(presetClose, 500L, LiveViewUiCallback(this, 11))
            } else {
                val panoramaTitle = binding.labelC
                val panoramaClose = binding.imageZ
                // Portrait panorama: a picture counts as present only when the setting string is
                // non-empty. With one, the PointImageView shows panoramaBitmap, gets the pan and
                // tilt ranges, then the current PTZ position; a null panorama setting skips both,
                // and a null ptz setting skips the position. Without one, it shows a default
                // drawable and gets no range.
                if (panel is PanoramaPanel) {
                    val picture = (liveViewModel().selectedDevice.value as UiDevice?)?.setting?.panorama?.picture
                    val hasPicture = !picture.isNullOrEmpty()
                    if (!liveViewModel().repository.readPanoramaTutorial() && !hasPicture) {
                        showTutorial(PanoramaPanel, true)
                    }
                    panoramaTitle.text = getString(2131757141)
                    val inflated = LayoutInflater.from(context).inflate(2131493043, null)
                    panelView = inflated
                    val viewId = panoramaViewId
                    if (inflated != null) {
                        panoramaGroup.addView(inflated)
                        val params = RelativeLayout.LayoutParams(inflated.layoutParams)
                        params.addRule(13)
                        inflated.layoutParams = params
                        // The panel takes panoramaViewId, so the label and button built below can
                        // anchor to it and showPanoramaSheet can remove it by that id.
                        inflated.id = viewId
                        val pointView = inflated.findViewById<PointImageView>(2131297806)
                        val defaultBitmap = BitmapFactory.decodeResource(resources, 2131232040)
                        // Inversion follows the device's rotate switch in both cases, and a null
                        // rotate setting means not inverted.
                        if (hasPicture) {
                            val rotate = (liveViewModel().selectedDevice.value as UiDevice?)?.setting?.rotate
                            pointView.setInvertImage(rotate != null && rotate.switch)
                            pointView.setImageBitmap(panoramaBitmap)
                            val feature = (liveViewModel().selectedDevice.value as UiDevice?)?.feature
                            if (feature == null || !feature.contains(Feature.PTZ_PAN_ONLY)) {
                                panOnly = false
                            }
                            pointView.setPanOnly(panOnly)
                            val panorama = (liveViewModel().selectedDevice.value as UiDevice?)?.setting?.panorama
                            var rangeSet = true
                            if (panorama != null) {
                                pointView.setRange(panorama.panRange.min, panorama.panRange.max,
                                    panorama.tiltRange.min, panorama.tiltRange.max, panoramaListener)
                            } else {
                                rangeSet = false
                            }
                            if (rangeSet) {
                                val ptz = (liveViewModel().selectedDevice.value as UiDevice?)?.setting?.ptz
                                if (ptz != null) {
                                    pointView.setPosition(ptz.p, ptz.t)
                                }
                            }
                        } else {
                            val rotate = (liveViewModel().selectedDevice.value as UiDevice?)?.setting?.rotate
                            pointView.setInvertImage(rotate != null && rotate.switch)
                            pointView.setImageBitmap(defaultBitmap)
                            val feature = (liveViewModel().selectedDevice.value as UiDevice?)?.feature
                            if (feature == null || !feature.contains(Feature.PTZ_PAN_ONLY)) {
                                panOnly = false
                            }
                            pointView.setPanOnly(panOnly)
                        }
                    }
                    val label = TextView(context)
                    label.textSize = 15.0f
                    label.setTextColor(resources.getColor(2131099963))
                    label.text = getString(2131756949)
                    val labelParams = RelativeLayout.LayoutParams(-2, -2)
                    label.id = panoramaLabelId
                    labelParams.addRule(14, -1)
                    labelParams.addRule(2, viewId)
                    labelParams.bottomMargin = AppUtils.dpToPx(10)
                    panoramaGroup.addView(label, labelParams)
                    // The button is styled in code. Setting transformationMethod to null removes
                    // any all-caps transform from the theme, so the text shows as written. Padding
                    // and height are converted from dp.
                    val button = Button(context)
                    button.setPadding(AppUtils.dpToPx(30), 0, AppUtils.dpToPx(30), 0)
                    button.text = getString(2131757915)
                    button.setTextAppearance(context, 2131821027)
                    button.transformationMethod = null
                    button.setTextColor(resources.getColor(2131099963))
                    button.background = context?.resources?.getDrawable(2131232513)
                    val buttonParams = RelativeLayout.LayoutParams(-2, AppUtils.dpToPx(40))
                    button.id = panoramaButtonId
                    buttonParams.addRule(14, -1)
                    buttonParams.addRule(3, viewId)
                    buttonParams.topMargin = AppUtils.dpToPx(20)
                    panoramaGroup.addView(button, buttonParams)
                    // Without a picture, the button shows and is wired to code 0. With one, the
                    // label changes and the button is only set GONE, not removed, so
                    // showPanoramaSheet still finds it by id.
                    if (!hasPicture) {
                        button.visibility = View.VISIBLE
                        AppUtils.setDebouncedClick(button, 500L, LiveViewUiCallback(this, 0))
                    } else {
                        label.text = getString(2131758263)
                        button.visibility = View.GONE
                    }
                    panoramaClose.visibility = View.VISIBLE
                    AppUtils.setDebouncedClick(panoramaClose, 500L, LiveViewUiCallback(this, 1))
                } else if (panel is LandPanoramaPanel) {
                    panoramaClose.visibility = View.GONE
                    val picture = (liveViewModel().selectedDevice.value as UiDevice?)?.setting?.panorama?.picture
                    val hasPicture = !picture.isNullOrEmpty()
                    panoramaTitle.text = getString(2131757141)
                    val inflated = LayoutInflater.from(context).inflate(2131493044, null)
                    panelView = inflated
                    if (inflated != null) {
                        panoramaGroup.addView(inflated)
                        val params = RelativeLayout.LayoutParams(inflated.layoutParams)
                        params.addRule(13)
                        inflated.layoutParams = params
                        inflated.id = presetViewId
                        val pointView = inflated.findViewById<PointImageView>(2131297806)
                        val defaultBitmap = BitmapFactory.decodeResource(resources, 2131232040)
                        if (hasPicture) {
                            val rotate = (liveViewModel().selectedDevice.value as UiDevice?)?.setting?.rotate
                            pointView.setInvertImage(rotate != null && rotate.switch)
                            pointView.setImageBitmap(panoramaBitmap)
                            val feature = (liveViewModel().selectedDevice.value as UiDevice?)?.feature
                            if (feature == null || !feature.contains(Feature.PTZ_PAN_ONLY)) {
                                panOnly = false
                            }
                            pointView.setPanOnly(panOnly)
                            val panorama = (liveViewModel().selectedDevice.value as UiDevice?)?.setting?.panorama
                            var rangeSet = true
                            if (panorama != null) {
                                pointView.setRange(panorama.panRange.min, panorama.panRange.max,
                                    panorama.tiltRange.min, panorama.tiltRange.max, panoramaListener)
                            } else {
                                rangeSet = false
                            }
                            if (rangeSet) {
                                val ptz = (liveViewModel().selectedDevice.value as UiDevice?)?.setting?.ptz
                                if (ptz != null) {
                                    pointView.setPosition(ptz.p, ptz.t)
                                }
                            }
                        } else {
                            val rotate = (liveViewModel().selectedDevice.value as UiDevice?)?.setting?.rotate
                            pointView.setInvertImage(rotate != null && rotate.switch)
                            pointView.setImageBitmap(defaultBitmap)
                            val feature = (liveViewModel().selectedDevice.value as UiDevice?)?.feature
                            if (feature == null || !feature.contains(Feature.PTZ_PAN_ONLY)) {
                                panOnly = false
                            }
                            pointView.setPanOnly(panOnly)
                        }
                    }
                    val label = TextView(context)
                    label.textSize = 15.0f
                    label.setTextColor(resources.getColor(2131099963))
                    label.text = getString(2131756949)
                    val labelParams = RelativeLayout.LayoutParams(-2, -2)
                    label.id = presetLabelId
                    labelParams.addRule(14, -1)
                    labelParams.bottomMargin = AppUtils.dpToPx(10)
                    labelParams.topMargin = AppUtils.dpToPx(20)
                    panoramaGroup.addView(label, labelParams)
                    val button = Button(context)
                    button.setPadding(AppUtils.dpToPx(30), 0, AppUtils.dpToPx(30), 0)
                    button.text = getString(2131757915)
                    button.setTextAppearance(context, 2131821027)
                    button.transformationMethod = null
                    button.setTextColor(resources.getColor(2131099963))
                    button.background = context?.resources?.getDrawable(2131232513)
                    val buttonParams = RelativeLayout.LayoutParams(-2, AppUtils.dpToPx(40))
                    button.id = presetButtonId
                    buttonParams.addRule(14, -1)
                    buttonParams.addRule(3, presetLabelId)
                    buttonParams.addRule(8, -1)
                    buttonParams.topMargin = AppUtils.dpToPx(20)
                    buttonParams.bottomMargin = AppUtils.dpToPx(20)
                    panoramaGroup.addView(button, buttonParams)
                    if (!hasPicture) {
                        button.visibility = View.VISIBLE
                        AppUtils.setDebouncedClick(button, 500L, LiveViewUiCallback(this, 2))
                    } else {
                        label.text = getString(2131758263)
                        button.visibility = View.GONE
                    }
                } else if (panel is CheckAroundPanel) {
                    title.text = getString(2131755628)
                    val inflated = LayoutInflater.from(context).inflate(2131493041, null)
                    panelView = inflated
                    if (inflated != null) {
                        group.addView(inflated)
                        val params = RelativeLayout.LayoutParams(inflated.layoutParams)
                        params.addRule(13)
                        inflated.layoutParams = params
                        checkAroundVerySlowText = inflated.findViewById<TextView>(2131298708)
                        checkAroundSlowText = inflated.findViewById<TextView>(2131298635)
                        checkAroundNormalText = inflated.findViewById<TextView>(2131298507)
                        checkAroundFastText = inflated.findViewById<TextView>(2131298389)
                        checkAroundVeryFastText = inflated.findViewById<TextView>(2131298707)
                        val value = liveViewModel().selectedDevice.value as UiDevice?
                        if (value != null) {
                            checkAroundVerySlowText?.visibility =
                                if (value.feature.contains(Feature.CHECK_AROUND_VERY_SLOW)) View.VISIBLE else View.GONE
                            checkAroundSlowText?.visibility =
                                if (value.feature.contains(Feature.CHECK_AROUND_SLOW)) View.VISIBLE else View.GONE
                            checkAroundNormalText?.visibility =
                                if (value.feature.contains(Feature.CHECK_AROUND_NORMAL)) View.VISIBLE else View.GONE
                            checkAroundFastText?.visibility =
                                if (value.feature.contains(Feature.CHECK_AROUND_FAST)) View.VISIBLE else View.GONE
                            checkAroundVeryFastText?.visibility =
                                if (value.feature.contains(Feature.CHECK_AROUND_VERY_FAST)) View.VISIBLE else View.GONE
                            checkAroundVerySlowText?.let {
                                AppUtils.setViewEnabled(it, value.setting.isCheckingAround == false)
                            }
                            checkAroundSlowText?.let {
                                AppUtils.setViewEnabled(it, value.setting.isCheckingAround == false)
                            }
                            checkAroundNormalText?.let {
                                AppUtils.setViewEnabled(it, value.setting.isCheckingAround == false)
                            }
                            checkAroundFastText?.let {
                                AppUtils.setViewEnabled(it, value.setting.isCheckingAround == false)
                            }
                            checkAroundVeryFastText?.let {
                                AppUtils.setViewEnabled(it, value.setting.isCheckingAround == false)
                            }
                        }
                        AppUtils.setDebouncedClick(checkAroundVerySlowText, 500L, LiveViewUiCallback(this, 3))
                        AppUtils.setDebouncedClick(checkAroundSlowText, 500L, LiveViewUiCallback(this, 4))
                        AppUtils.setDebouncedClick(checkAroundNormalText, 500L, LiveViewUiCallback(this, 5))
                        AppUtils.setDebouncedClick(checkAroundFastText, 500L, LiveViewUiCallback(this, 6))
                        AppUtils.setDebouncedClick(checkAroundVeryFastText, 500L, LiveViewUiCallback(this, 7))
                    }
                    presetClose.visibility = View.VISIBLE
                    AppUtils.setDebouncedClick(presetClose, 500L, LiveViewUiCallback(this, 8))
                } else if (panel is OptionPanel) {
                    title.text = getString(2131756958)
                    val inflated = LayoutInflater.from(context).inflate(2131493042, null)
                    panelView = inflated
                    if (inflated != null) {
                        group.addView(inflated)
                        val params = RelativeLayout.LayoutParams(inflated.layoutParams)
                        params.addRule(13)
                        inflated.layoutParams = params
                        optionLayout = inflated.findViewById<LinearLayout>(2131297551)
                        optionButton = inflated.findViewById<Button>(2131296442)
                        if (optionEnabled) {
                            optionLayout?.let { AppUtils.hideView(it) }
                            optionButton?.let { AppUtils.showView(it) }
                        } else {
                            optionLayout?.let { AppUtils.showView(it) }
                            optionButton?.let { AppUtils.hideView(it) }
                        }
                        AppUtils.setDebouncedClick(optionLayout, 500L, LiveViewUiCallback(this, 9))
                        AppUtils.setDebouncedClick(optionButton, 500L, LiveViewUiCallback(this, 10))
                    }
                }
            }
        }
    }

    /**
     * Shows the portrait and landscape button pair for each feature the selected device has. A
     * pair whose feature is missing is never hidden here, so its earlier visibility stays. With no
     * selected device, nothing changes.
     */
    fun applyFeatures() {
        val binding = viewBinding
        val value = liveViewModel().selectedDevice.value as UiDevice?
        if (value != null) {
            // The resolution pair is hidden on every call and shown again only by
            // onStreamListLoaded. It therefore stays hidden until a profile list has arrived.
            AppUtils.hideView(binding.imageG0)
            AppUtils.hideView(binding.imageH0)
            if (value.feature.contains(Feature.TWOWAY_AUDIO)) {
                AppUtils.setViewVisible(binding.imageU0, true)
                AppUtils.setViewVisible(binding.imageV0, true)
            }
            if (value.feature.contains(Feature.SPOTLIGHT)) {
                AppUtils.setViewVisible(binding.imageS0, true)
                AppUtils.setViewVisible(binding.imageR0, true)
            }
            if (value.feature.contains(Feature.SIREN)) {
                AppUtils.setViewVisible(binding.imageK0, true)
                AppUtils.setViewVisible(binding.imageL0, true)
            }
            // PTZ devices also get a PTZ refresh request. Pan-only devices then lose twelve of the
            // seventeen direction buttons wired in setupListeners; imageZ0, imageG, imageUpperC0,
            // imageH and imageY0 remain.
            if (value.feature.contains(Feature.PTZ)) {
                AppUtils.setViewVisible(binding.imageE0, true)
                AppUtils.setViewVisible(binding.imageF0, true)
                DeviceCommands.refreshPtz(sharedDeviceViewModel(), value, true, null)
                if (value.feature.contains(Feature.PTZ_PAN_ONLY)) {
                    AppUtils.hideView(binding.imageUpperB0)
                    AppUtils.hideView(binding.imageUpperF0)
                    AppUtils.hideView(binding.imageUpperE0)
                    AppUtils.hideView(binding.imageUpperA0)
                    AppUtils.hideView(binding.imageX0)
                    AppUtils.hideView(binding.imageUpperD0)
                    AppUtils.hideView(binding.imageI)
                    AppUtils.hideView(binding.imageJ)
                    AppUtils.hideView(binding.imageK)
                    AppUtils.hideView(binding.imageD)
                    AppUtils.hideView(binding.imageE)
                    AppUtils.hideView(binding.imageF)
                }
            }
            // Panorama: the open panel's PointImageView gets the new image, invert flag and
            // pan-only flag, but only if that panel is a panorama panel. Once a picture exists,
            // both variants' prompt labels switch to the second text and their take-picture
            // buttons leave menuLayoutD. layout and landLayout are the same group.
            if (value.feature.contains(Feature.PANORAMA)) {
                AppUtils.setViewVisible(binding.imageC0, true)
                AppUtils.setViewVisible(binding.imageD0, true)
                val pointView = panelView?.findViewById<PointImageView>(2131297806)
                val panorama = value.setting.panorama
                panoramaBitmap = AppUtils.decodeBase64Bitmap(panorama?.picture)
                if (pointView != null) {
                    val rotate = value.setting.rotate
                    pointView.setInvertImage(rotate != null && rotate.switch)
                }
                pointView?.setImageBitmap(panoramaBitmap)
                if (pointView != null) {
                    val feature = (liveViewModel().selectedDevice.value as UiDevice?)?.feature
                    pointView.setPanOnly(feature != null && feature.contains(Feature.PTZ_PAN_ONLY))
                }
                val picture = value.setting.panorama?.picture
                if (!picture.isNullOrEmpty()) {
                    val layout = binding.menuLayoutD
                    val label = layout?.findViewById<TextView>(panoramaLabelId)
                    label?.text = getString(2131758263)
                    val landLayout = binding.menuLayoutD
                    val landLabel = landLayout?.findViewById<TextView>(presetLabelId)
                    landLabel?.text = getString(2131758263)
                    val content = binding.menuLayoutD
                    layout?.removeView(content?.findViewById<View>(panoramaButtonId))
                    landLayout?.removeView(content?.findViewById<View>(presetButtonId))
                }
            }
            if (value.feature.contains(Feature.CHECK_AROUND)) {
                AppUtils.showView(binding.imageP)
                // The landscape key shows on the landscape page only (onConfigurationChanged).
                AppUtils.setViewVisible(binding.imageO, isLandscape)
            }
        }
    }

    /**
     * Enables both record buttons only for the exact strings H264 and H265. Null, lower case such
     * as h264, or any other codec disables both. onStreamListLoaded passes H264 when no profile is
     * selected, which keeps recording enabled.
     */
    fun updateRecordButtons(codec: String?) {
        val binding = viewBinding
        val isH264 = codec == "H264"
        val landRecord = binding.imageJ0
        val record = binding.imageI0
        if (!isH264 && codec != "H265") {
            AppUtils.setViewEnabled(record, false)
            AppUtils.setViewEnabled(landRecord, false)
        } else {
            AppUtils.setViewEnabled(record, true)
            AppUtils.setViewEnabled(landRecord, true)
        }
    }

    /**
     * Shows the tap grid only when all of these hold: both sheets rest at translationY 0 (closed),
     * cameraEnable is true, the mode is TAP, the screen is portrait, and ptzHidden is not true.
     * Any other case hides it. Example: with the bottom sheet open at minus its height, the grid
     * hides even in TAP mode.
     */
    fun updateTapPtz() {
        val binding = viewBinding
        var show = false
        if (binding.roundPanelA?.translationY == 0f) {
            if (binding.roundPanelB?.translationY == 0f) {
                val cameraEnabled = (liveViewModel().selectedDevice.value as UiDevice?)?.setting?.cameraEnable == true
                if (cameraEnabled && liveViewModel().repository.readPTControlMode() == PTControlMode.TAP && !isLandscape
                    && liveViewModel().ptzHidden.value != true) {
                    show = true
                }
            }
        }
        showPtzGrid(show)
    }

    /**
     * Maps each player state class to its UI effect. State classes not listed in any branch change
     * nothing.
     */
    override fun onStateChanged(status: DeviceCommands) {
        val binding = viewBinding
        if (status is ViewStateZ) {
            loadingLiveData.value = false
        } else if (status is ViewStateC) {
            val model = liveViewModel()
            model.elapsedTime.value = "00:00"
            val timer = LiveViewCountdown(model)
            model.timer = timer
            timer.start()
            model.isRecording.value = true
            binding.imageG0?.let { AppUtils.disableView(it) }
            binding.imageH0?.let { AppUtils.disableView(it) }
        } else if (status is ViewStateD) {
            liveViewModel().resetState()
            if (Build.VERSION.SDK_INT >= 29) {
                val value = liveViewModel().selectedDevice.value as UiDevice?
                if (value != null && value.gen == 2) {
                    Toast.makeText(activity, "/Movies/solsalix/" + recordingName + ".mp4", 0).show()
                    recordingPath = null
                    recordingName = null
                }
            } else {
                val path = recordingPath
                if (path != null) {
                    notifyMediaScan(path)
                    Toast.makeText(activity, path, 0).show()
                }
                recordingPath = null
                recordingName = null
            }
        } else if (status is ViewStateE) {
            Toast.makeText(activity, getString(2131755762), 0).show()
        } else if (status is ViewStateN) {
            // Both talk waves go to 100, whichever orientation's panel is open. A wave that was
            // never created is null and is skipped.
            landTalkWaveView?.setPercentOfLoading(100)
            talkWaveView?.setPercentOfLoading(100)
            Toast.makeText(activity, getString(2131756222), 0).show()
        } else if (status is ViewStateK) {
            val device = liveViewModel().selectedDevice.value!! as UiDevice
            if (!audioMuted && (!device.feature.contains(Feature.FULL_DUPLEX_TWOWAY_AUDIO)
                        || !liveViewModel().isTwoWayAudioEnabled(device))) {
                liveViewModel().liveViewControl?.setMuted(false)
                binding.imageP0.setImageResource(2131231088)
                binding.imageQ0.setImageResource(2131230918)
            }
        } else if (status is ViewStateF) {
            Toast.makeText(context, getString(2131757379), 0).show()
        } else if (status is ViewStateO || status is ViewStateL || status is ViewStateA) {
            landTalkWaveView?.setPercentOfLoading(0)
            talkWaveView?.setPercentOfLoading(0)
            Toast.makeText(context, getString(2131757292), 0).show()
        } else if (status is ViewStateM) {
            Toast.makeText(context, getString(2131757292), 0).show()
        } else if (status is ViewStateG) {
            stopPlayer()
            AppUtils.showView(binding.controlsLayoutD)
            AppUtils.showView(binding.dividerD)
            AppUtils.showView(binding.dividerC)
            AppUtils.showView(binding.dividerF)
            AppUtils.hideView(binding.menuLayoutA)
            hidePtzGrid()
            val retryAction = ViewClickHandler(this, 25)
            AppUtils.setDebouncedClick(binding.fourthButton, 500L, retryAction)
        } else {
            val landMic = binding.imageO0
            val mic = binding.imageN0
            // The portrait and landscape mic icons always change together, to a matching pair of
            // drawables per state.
            if (status is ViewStateI) {
                mic?.setImageResource(2131230830)
                landMic?.setImageResource(2131230915)
            } else if (status is ViewStateH) {
                mic?.setImageResource(2131230833)
                landMic?.setImageResource(2131230916)
            }
        }
    }

    /**
     * The first call creates the view model through the lazy. A different type would throw
     * ClassCastException at this cast.
     */
    fun sharedDeviceViewModel(): SharedDeviceViewModel {
        return sharedDeviceViewModelLazy.value as SharedDeviceViewModel
    }

    /** The same view models as properties, the form the screen's helpers read them in. */
    val sharedDeviceViewModel: SharedDeviceViewModel get() = sharedDeviceViewModel()
    val liveViewModel: LiveViewViewModel get() = liveViewModel()

    fun buildFileName(): String {
        val date = Date()
        val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val timeFormat: DateFormat = SimpleDateFormat("HH-mm-ss", Locale.getDefault())
        val day = dateFormat.format(date)
        val time = timeFormat.format(date)
        val value = liveViewModel().selectedDevice.value as UiDevice?
        val name = if (value != null) value.solsaLixNo + "_" + day + "_" + time else null
        // The "snapshot_" prefix is used only when no device is selected. With a device, the name
        // always contains the two "_" separators, so it is never empty. The format is
        // <solsaLixNo>_yyyy-MM-dd_HH-mm-ss. Both parts come from the same Date, so day and time
        // agree even across midnight.
        return if (name == null || name.length == 0) "snapshot_" + day + "_" + time else name
    }

    fun liveViewModel(): LiveViewViewModel {
        return liveViewModelLazy.value as LiveViewViewModel
    }

    /**
     * Hides the tap grid and both pan-only side areas together. Opening a sheet, the camera-off
     * cover, a stream failure and the landscape bars all call this, so the grid returns only
     * through showPtzGrid.
     */
    fun hidePtzGrid() {
        val binding = viewBinding
        binding.gridLayout?.let { AppUtils.hideView(it) }
        binding.dividerB?.let { AppUtils.hideView(it) }
        binding.dividerA?.let { AppUtils.hideView(it) }
    }

    /**
     * Plays the selected profile without reload and brings ptzControl in front of its siblings in
     * frameContainer. Once the fragment has no activity, it does nothing.
     */
    override fun onReady() {
        if (activity != null) {
            playProfile(selectedProfileId, false)
            val control = ptzControl
            if (control != null) {
                viewBinding.frameContainer.bringChildToFront(control)
            }
        }
    }

    /**
     * Records the profile and raises loading before anything else, so the id changes and loading
     * stays on even with no device or no player. Gen 1 devices get LiveViewDataGen1. Every other
     * gen value gets LiveViewDataGen2 with the black background colour and the reload flag.
     */
    fun playProfile(profileId: Int, reload: Boolean) {
        selectedProfileId = profileId
        loadingLiveData.value = true
        val value = liveViewModel().selectedDevice.value as UiDevice?
        if (value != null) {
            if (value.gen == 1) {
                player?.play(LiveViewDataGen1(profileId), audioMuted)
            } else {
                player?.play(LiveViewDataGen2(profileId, backgroundColor, reload), audioMuted)
            }
        }
    }

    /**
     * With show true, it sets hintShowing and opens the dialog whose panel equals hint; a hint
     * matching none of the three still sets the flag. With show false, the hint is ignored and the
     * host's current dialog is dismissed. dialogHost must be a MainActivity, or the cast throws.
     */
    fun showTutorial(hint: Any, show: Boolean) {
        if (show) {
            hintShowing = true
            // Preset tutorial: a two-page pager built from parallel lists of titles, messages,
            // images and button texts, which are kept in the same order. Its positive button runs
            // FragmentCallback code 23.
            if (hint == PresetPanel) {
                val messages = arrayListOf<Any?>(getString(2131755568), getString(2131756712))
                val images = arrayListOf<Any?>(2131232061, 2131232060)
                val buttons = arrayListOf<Any?>(getString(2131755486), getString(2131756220))
                val host = dialogHost
                val titles = arrayListOf<Any?>(getString(2131755567), getString(2131755567))
                val nextText = getString(2131755486)
                val nextAction = FragmentCallback(this, 23)
                val nextButton = PositiveButton(nextAction, nextText)
                val dialog = ViewPagerDialogCondition(titles, messages, images, buttons, nextButton)
                (host as MainActivity).showDialog(dialog)
            } else if (hint == PanoramaPanel) {
                // Panorama tutorial: one title, message and image, with a positive button that
                // runs FragmentCallback code 24.
                val host = dialogHost
                val title = getString(2131757141)
                val message = getString(2131757356)
                val gotIt = getString(2131756220)
                val gotItAction = FragmentCallback(this, 24)
                val gotItButton = PositiveButton(gotItAction, gotIt)
                val image: Int? = 2131232053
                val dialog = DialogCondition(title, message, center = gotItButton, centerImageResId = image)
                (host as MainActivity).showDialog(dialog)
            } else if (hint == CheckAroundPanel) {
                // Check-around tutorial: an animated dialog whose neutral button is built without
                // any action from this fragment.
                val host = dialogHost
                val title = getString(2131755628)
                val message = getString(2131755629)
                val gotIt = getString(2131756220)
                val gotItButton = NeutralButton(gotIt)
                val image: Int? = 2131231202
                val dialog = DialogCondition(title, message, center = gotItButton, centerImageResId = image, isAnimation = true)
                (host as MainActivity).showDialog(dialog)
            }
        } else {
            hintShowing = false
            (dialogHost as MainActivity).dismissCurrentDialog()
        }
    }

    /**
     * Shows or hides the landscape top and bottom bars with 300 ms animations, hiding the grid
     * first either way. Showing starts auto-hide. Hiding cancels auto-hide and dismisses the
     * popup. Exceptions are caught and logged, so a failure partway leaves the bars partly updated
     * instead of crashing.
     */
    fun showLandPanel(show: Boolean) {
        val binding = viewBinding
        val bottomBar = binding.menuLayoutB
        try {
            if (activity == null) {
                return
            }
            bottomBar.translationY = 0.0f
            val interpolator = AccelerateInterpolator()
            hidePtzGrid()
            val overlay = binding.menuLayoutA
            val topBar = binding.menuLayoutE
            if (show) {
                // The overlay keeps its captured constraints and gains top and bottom margins
                // equal to the bars' measured heights, so it sits between them. Heights come from
                // the last layout pass, and are 0 if the bars were never laid out.
                val params: ViewGroup.MarginLayoutParams = ConstraintLayout.LayoutParams(overlayLayoutParams)
                params.topMargin = topBar.measuredHeight
                params.bottomMargin = bottomBar.measuredHeight
                overlay.layoutParams = params
                startAutoHide()
                val topAnimation = AnimationUtils.loadAnimation(activity, com.drarano.unify.R.anim.bar_top_in)
                topAnimation.duration = 300L
                topAnimation.interpolator = interpolator
                val bottomAnimation = AnimationUtils.loadAnimation(activity, com.drarano.unify.R.anim.bar_bottom_in)
                bottomAnimation.duration = 300L
                bottomAnimation.interpolator = interpolator
                topBar.animation = topAnimation
                topBar.startAnimation(topAnimation)
                topBar.visibility = View.VISIBLE
                bottomBar.animation = bottomAnimation
                bottomBar.startAnimation(bottomAnimation)
                bottomBar.visibility = View.VISIBLE
                return
            }
            // Hiding puts back the captured params, which drops the margins added when the bars
            // were shown.
            overlay.layoutParams = overlayLayoutParams
            cancelAutoHide()
            val topAnimation = AnimationUtils.loadAnimation(activity, com.drarano.unify.R.anim.bar_top_out)
            topAnimation.duration = 300L
            topAnimation.interpolator = interpolator
            val bottomAnimation = AnimationUtils.loadAnimation(activity, com.drarano.unify.R.anim.bar_bottom_out)
            bottomAnimation.duration = 300L
            bottomAnimation.interpolator = interpolator
            topBar.animation = topAnimation
            topBar.startAnimation(topAnimation)
            topBar.visibility = View.GONE
            bottomBar.animation = bottomAnimation
            bottomBar.startAnimation(bottomAnimation)
            bottomBar.visibility = View.GONE
            // The popup is dismissed only on hide; showing the bars leaves an open popup alone.
            landPopup?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("LiveView", "showLandPanel " + e.message)
        }
    }

    /**
     * The grid follows show directly. Both side areas show only for a PTZ_PAN_ONLY device and only
     * when show is true. Example: a full PTZ device with show true gets the grid and no side
     * areas.
     */
    fun showPtzGrid(show: Boolean) {
        val binding = viewBinding
        binding.gridLayout?.let { AppUtils.setViewVisible(it, show) }
        var leftVisible = false
        val rightArea = binding.dividerB
        if (rightArea != null) {
            val feature = (liveViewModel().selectedDevice.value as UiDevice?)?.feature
            val rightVisible = feature != null && feature.contains(Feature.PTZ_PAN_ONLY) && show
            AppUtils.setViewVisible(rightArea, rightVisible)
        }
        val leftArea = binding.dividerA
        if (leftArea != null) {
            val value = liveViewModel().selectedDevice.value as UiDevice?
            if (value != null) {
                val feature = value.feature
                if (feature != null && feature.contains(Feature.PTZ_PAN_ONLY) && show) {
                    leftVisible = true
                }
            }
            AppUtils.setViewVisible(leftArea, leftVisible)
        }
    }

    /**
     * Opens roundPanelA by sliding it up by its own height and closes it by returning to 0;
     * updateTapPtz reads 0 as closed. Opening shows the touch mask and hides the grid. Closing
     * hides the mask and the preset close button, then redecides the grid for PTZ devices from TAP
     * mode, portrait, ptzHidden and isCheckingAround.
     */
    fun showBottomSheet(show: Boolean) {
        var showGrid = true
        val binding = viewBinding
        val mask = binding.dividerE
        val sheet = binding.roundPanelA
        if (show) {
            // The height is read now, so a sheet that has not been laid out has height 0 and does
            // not move.
            ObjectAnimator.ofFloat(sheet, "translationY", -sheet.height.toFloat()).start()
            mask.visibility = View.VISIBLE
            hidePtzGrid()
        } else {
            ObjectAnimator.ofFloat(sheet, "translationY", 0.0f).start()
            mask.visibility = View.GONE
            binding.imageY.visibility = View.GONE
            // Unlike updateTapPtz, this check ignores the other sheet's position and cameraEnable.
            // For a device without PTZ, the grid is left as it was.
            val value = liveViewModel().selectedDevice.value as UiDevice?
            if (value != null) {
                val feature = value.feature
                if (feature != null && feature.contains(Feature.PTZ)) {
                    if (liveViewModel().repository.readPTControlMode() == PTControlMode.TAP && !isLandscape) {
                        if (liveViewModel().ptzHidden.value != true) {
                            val checking = (liveViewModel().selectedDevice.value as UiDevice?)?.setting?.isCheckingAround == true
                            if (checking) {
                                showGrid = false
                            }
                        } else {
                            showGrid = false
                        }
                    } else {
                        showGrid = false
                    }
                    showPtzGrid(showGrid)
                }
            }
        }
    }

    /**
     * Same open and close behaviour for the panorama sheet roundPanelB, using its own close
     * button, imageZ.
     */
    fun showPanoramaSheet(show: Boolean) {
        var showGrid = true
        val binding = viewBinding
        val mask = binding.dividerE
        val sheet = binding.roundPanelB
        if (show) {
            ObjectAnimator.ofFloat(sheet, "translationY", -sheet.height.toFloat()).start()
            mask.visibility = View.VISIBLE
            hidePtzGrid()
        } else {
            ObjectAnimator.ofFloat(sheet, "translationY", 0.0f).start()
            mask.visibility = View.GONE
            binding.imageZ.visibility = View.GONE
            val value = liveViewModel().selectedDevice.value as UiDevice?
            if (value != null) {
                val feature = value.feature
                if (feature != null && feature.contains(Feature.PTZ)) {
                    if (liveViewModel().repository.readPTControlMode() == PTControlMode.TAP && !isLandscape) {
                        if (liveViewModel().ptzHidden.value != true) {
                            val checking = (liveViewModel().selectedDevice.value as UiDevice?)?.setting?.isCheckingAround == true
                            if (checking) {
                                showGrid = false
                            }
                        } else {
                            showGrid = false
                        }
                    } else {
                        showGrid = false
                    }
                    showPtzGrid(showGrid)
                }
            }
            // Closing also removes every view that either panorama variant built in menuLayoutD,
            // found by the six fixed ids, so the next panorama panel starts from an empty group.
            // panelView still references the removed panel until showBottomPanel runs again.
            val content = binding.menuLayoutD
            val group = binding.menuLayoutD
            group?.removeView(content?.findViewById<View>(presetButtonId))
            group?.removeView(content?.findViewById<View>(presetLabelId))
            group?.removeView(content?.findViewById<View>(presetViewId))
            group?.removeView(content?.findViewById<View>(panoramaLabelId))
            group?.removeView(content?.findViewById<View>(panoramaButtonId))
            group?.removeView(content?.findViewById<View>(panoramaViewId))
        }
    }

    /**
     * Inflates the dashboard layout without attaching it and resolves each required child by id.
     * The first missing child throws a NullPointerException naming its resource. The binding
     * constructor takes the views by position, so the argument order, not the local names, decides
     * which view each binding property holds.
     */
    override fun createViewBinding(inflater: LayoutInflater, group: ViewGroup?): DashboardBinding {
        val view = inflater.inflate(2131493039, group, false)

        // Error raised when a required child view is missing from the inflated layout
        fun missingView(id: Int): NullPointerException =
            NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val confirmButton = ViewBindings.findChildViewById<Button>(view, 2131296425) ?: throw missingView(2131296425)
        val cancelButton = ViewBindings.findChildViewById<Button>(view, 2131296426) ?: throw missingView(2131296426)
        val reloadButton = ViewBindings.findChildViewById<Button>(view, 2131296506) ?: throw missingView(2131296506)
        val retryButton = ViewBindings.findChildViewById<Button>(view, 2131296507) ?: throw missingView(2131296507)
        val infoLayout = ViewBindings.findChildViewById<ConstraintLayout>(view, 2131296579) ?: throw missingView(2131296579)
        val infoTextLayout = ViewBindings.findChildViewById<LinearLayout>(view, 2131296580) ?: throw missingView(2131296580)
        // Lookups like this keep no result; they only make creation fail when the view is missing.
        ViewBindings.findChildViewById<ConstraintLayout>(view, 2131296690) ?: throw missingView(2131296690)
        val videoCard = ViewBindings.findChildViewById<CardView>(view, 2131296728) ?: throw missingView(2131296728)
        val videoContainer = ViewBindings.findChildViewById<FrameLayout>(view, 2131296894) ?: throw missingView(2131296894)
        val portraitControls = ViewBindings.findChildViewById<ConstraintLayout>(view, 2131296899) ?: throw missingView(2131296899)
        val tapGrid = ViewBindings.findChildViewById<GridLayout>(view, 2131296922) ?: throw missingView(2131296922)
        ViewBindings.findChildViewById<HorizontalScrollView>(view, 2131296949) ?: throw missingView(2131296949)
        val landUpRightButton = ViewBindings.findChildViewById<ImageView>(view, 2131296993) ?: throw missingView(2131296993)
        val landDownLeftButton = ViewBindings.findChildViewById<ImageView>(view, 2131296994) ?: throw missingView(2131296994)
        val landDownRightButton = ViewBindings.findChildViewById<ImageView>(view, 2131296995) ?: throw missingView(2131296995)
        val landLeftButton = ViewBindings.findChildViewById<ImageView>(view, 2131296999) ?: throw missingView(2131296999)
        val landRightButton = ViewBindings.findChildViewById<ImageView>(view, 2131297000) ?: throw missingView(2131297000)
        val landUpButton = ViewBindings.findChildViewById<ImageView>(view, 2131297006) ?: throw missingView(2131297006)
        val landDownButton = ViewBindings.findChildViewById<ImageView>(view, 2131297007) ?: throw missingView(2131297007)
        val landUpLeftButton = ViewBindings.findChildViewById<ImageView>(view, 2131297008) ?: throw missingView(2131297008)
        val coverImage = ViewBindings.findChildViewById<ImageView>(view, 2131297011) ?: throw missingView(2131297011)
        ViewBindings.findChildViewById<ImageView>(view, 2131297012) ?: throw missingView(2131297012)
        val batteryIcon = ViewBindings.findChildViewById<ImageView>(view, 2131297021) ?: throw missingView(2131297021)
        ViewBindings.findChildViewById<ImageView>(view, 2131297022) ?: throw missingView(2131297022)
        val landBackButton = ViewBindings.findChildViewById<ImageView>(view, 2131297030) ?: throw missingView(2131297030)
        val landCheckAroundButton = ViewBindings.findChildViewById<ImageView>(view, 2131297032) ?: throw missingView(2131297032)
        val checkAroundButton = ViewBindings.findChildViewById<ImageView>(view, 2131297033) ?: throw missingView(2131297033)
        val landCoverImage = ViewBindings.findChildViewById<ImageView>(view, 2131297044) ?: throw missingView(2131297044)
        ViewBindings.findChildViewById<ImageView>(view, 2131297045) ?: throw missingView(2131297045)
        ViewBindings.findChildViewById<ImageView>(view, 2131297071) ?: throw missingView(2131297071)
        ViewBindings.findChildViewById<ImageView>(view, 2131297072) ?: throw missingView(2131297072)
        val snapshotButton = ViewBindings.findChildViewById<ImageView>(view, 2131297077) ?: throw missingView(2131297077)
        val landSnapshotButton = ViewBindings.findChildViewById<ImageView>(view, 2131297078) ?: throw missingView(2131297078)
        val tiltMoveButton = ViewBindings.findChildViewById<ImageView>(view, 2131297082) ?: throw missingView(2131297082)
        val landTiltMoveButton = ViewBindings.findChildViewById<ImageView>(view, 2131297083) ?: throw missingView(2131297083)
        val liveIcon = ViewBindings.findChildViewById<ImageView>(view, 2131297084) ?: throw missingView(2131297084)
        ViewBindings.findChildViewById<ImageView>(view, 2131297085) ?: throw missingView(2131297085)
        val backButton = ViewBindings.findChildViewById<ImageView>(view, 2131297096) ?: throw missingView(2131297096)
        val fullscreenButton = ViewBindings.findChildViewById<ImageView>(view, 2131297097) ?: throw missingView(2131297097)
        val presetCloseButton = ViewBindings.findChildViewById<ImageView>(view, 2131297098) ?: throw missingView(2131297098)
        val panoramaCloseButton = ViewBindings.findChildViewById<ImageView>(view, 2131297099) ?: throw missingView(2131297099)
        val eventButton = ViewBindings.findChildViewById<ImageView>(view, 2131297127) ?: throw missingView(2131297127)
        val landEventButton = ViewBindings.findChildViewById<ImageView>(view, 2131297129) ?: throw missingView(2131297129)
        val panoramaButton = ViewBindings.findChildViewById<ImageView>(view, 2131297138) ?: throw missingView(2131297138)
        val landPanoramaButton = ViewBindings.findChildViewById<ImageView>(view, 2131297139) ?: throw missingView(2131297139)
        val ptzButton = ViewBindings.findChildViewById<ImageView>(view, 2131297152) ?: throw missingView(2131297152)
        val landPtzButton = ViewBindings.findChildViewById<ImageView>(view, 2131297158) ?: throw missingView(2131297158)
        ViewBindings.findChildViewById<ImageView>(view, 2131297161) ?: throw missingView(2131297161)
        val resolutionButton = ViewBindings.findChildViewById<ImageView>(view, 2131297163) ?: throw missingView(2131297163)
        val landResolutionButton = ViewBindings.findChildViewById<ImageView>(view, 2131297164) ?: throw missingView(2131297164)
        val recordButton = ViewBindings.findChildViewById<ImageView>(view, 2131297166) ?: throw missingView(2131297166)
        val landRecordButton = ViewBindings.findChildViewById<ImageView>(view, 2131297168) ?: throw missingView(2131297168)
        ViewBindings.findChildViewById<ImageView>(view, 2131297170) ?: throw missingView(2131297170)
        val sirenButton = ViewBindings.findChildViewById<ImageView>(view, 2131297188) ?: throw missingView(2131297188)
        val landSirenButton = ViewBindings.findChildViewById<ImageView>(view, 2131297189) ?: throw missingView(2131297189)
        val signalIcon = ViewBindings.findChildViewById<ImageView>(view, 2131297190) ?: throw missingView(2131297190)
        val micButton = ViewBindings.findChildViewById<ImageView>(view, 2131297196) ?: throw missingView(2131297196)
        val landMicButton = ViewBindings.findChildViewById<ImageView>(view, 2131297197) ?: throw missingView(2131297197)
        val listenButton = ViewBindings.findChildViewById<ImageView>(view, 2131297198) ?: throw missingView(2131297198)
        val landListenButton = ViewBindings.findChildViewById<ImageView>(view, 2131297200) ?: throw missingView(2131297200)
        val landSpotlightButton = ViewBindings.findChildViewById<ImageView>(view, 2131297203) ?: throw missingView(2131297203)
        val spotlightButton = ViewBindings.findChildViewById<ImageView>(view, 2131297204) ?: throw missingView(2131297204)
        val landSignalIcon = ViewBindings.findChildViewById<ImageView>(view, 2131297207) ?: throw missingView(2131297207)
        ViewBindings.findChildViewById<ImageView>(view, 2131297208) ?: throw missingView(2131297208)
        val talkButton = ViewBindings.findChildViewById<ImageView>(view, 2131297216) ?: throw missingView(2131297216)
        val landTalkButton = ViewBindings.findChildViewById<ImageView>(view, 2131297217) ?: throw missingView(2131297217)
        val wifiIcon = ViewBindings.findChildViewById<ImageView>(view, 2131297225) ?: throw missingView(2131297225)
        ViewBindings.findChildViewById<ImageView>(view, 2131297226) ?: throw missingView(2131297226)
        val downLeftButton = ViewBindings.findChildViewById<ImageView>(view, 2131297251) ?: throw missingView(2131297251)
        ViewBindings.findChildViewById<ImageView>(view, 2131297277) ?: throw missingView(2131297277)
        ViewBindings.findChildViewById<ImageView>(view, 2131297278) ?: throw missingView(2131297278)
        val centerButton = ViewBindings.findChildViewById<ImageView>(view, 2131297284) ?: throw missingView(2131297284)
        val leftButton = ViewBindings.findChildViewById<ImageView>(view, 2131297287) ?: throw missingView(2131297287)
        val upRightButton = ViewBindings.findChildViewById<ImageView>(view, 2131297288) ?: throw missingView(2131297288)
        val upButton = ViewBindings.findChildViewById<ImageView>(view, 2131297289) ?: throw missingView(2131297289)
        val rightButton = ViewBindings.findChildViewById<ImageView>(view, 2131297310) ?: throw missingView(2131297310)
        val downRightButton = ViewBindings.findChildViewById<ImageView>(view, 2131297311) ?: throw missingView(2131297311)
        val upLeftButton = ViewBindings.findChildViewById<ImageView>(view, 2131297312) ?: throw missingView(2131297312)
        val downButton = ViewBindings.findChildViewById<ImageView>(view, 2131297346) ?: throw missingView(2131297346)
        ViewBindings.findChildViewById<LinearLayout>(view, 2131297449) ?: throw missingView(2131297449)
        ViewBindings.findChildViewById<LinearLayout>(view, 2131297536) ?: throw missingView(2131297536)
        ViewBindings.findChildViewById<LinearLayout>(view, 2131297537) ?: throw missingView(2131297537)
        val menuLayout = ViewBindings.findChildViewById<LinearLayout>(view, 2131297538) ?: throw missingView(2131297538)
        val controlLayout = ViewBindings.findChildViewById<LinearLayout>(view, 2131297557) ?: throw missingView(2131297557)
        val cameraOffLayout = ViewBindings.findChildViewById<LinearLayout>(view, 2131297572) ?: throw missingView(2131297572)
        ViewBindings.findChildViewById<LinearLayout>(view, 2131297577) ?: throw missingView(2131297577)
        val offlineLayout = ViewBindings.findChildViewById<LinearLayout>(view, 2131297579) ?: throw missingView(2131297579)
        val panOnlyLeftArea = ViewBindings.findChildViewById<View>(view, 2131297758) ?: throw missingView(2131297758)
        val panOnlyRightArea = ViewBindings.findChildViewById<View>(view, 2131297759) ?: throw missingView(2131297759)
        ViewBindings.findChildViewById<ProgressBar>(view, 2131297775) ?: throw missingView(2131297775)
        val bottomSheet = ViewBindings.findChildViewById<RoundFrameLayout>(view, 2131297833) ?: throw missingView(2131297833)
        val panoramaSheet = ViewBindings.findChildViewById<RoundFrameLayout>(view, 2131297834) ?: throw missingView(2131297834)
        val ptzOverlay = ViewBindings.findChildViewById<RelativeLayout>(view, 2131297871) ?: throw missingView(2131297871)
        val landBottomBar = ViewBindings.findChildViewById<RelativeLayout>(view, 2131297872) ?: throw missingView(2131297872)
        val bottomSheetContent = ViewBindings.findChildViewById<RelativeLayout>(view, 2131297873) ?: throw missingView(2131297873)
        val panoramaSheetContent = ViewBindings.findChildViewById<RelativeLayout>(view, 2131297874) ?: throw missingView(2131297874)
        val landTopBar = ViewBindings.findChildViewById<RelativeLayout>(view, 2131297887) ?: throw missingView(2131297887)
        val optionList = ViewBindings.findChildViewById<RecyclerView>(view, 2131297915) ?: throw missingView(2131297915)
        val timeText = ViewBindings.findChildViewById<TextView>(view, 2131298290) ?: throw missingView(2131298290)
        ViewBindings.findChildViewById<TextView>(view, 2131298407) ?: throw missingView(2131298407)
        ViewBindings.findChildViewById<TextView>(view, 2131298408) ?: throw missingView(2131298408)
        ViewBindings.findChildViewById<TextView>(view, 2131298409) ?: throw missingView(2131298409)
        ViewBindings.findChildViewById<TextView>(view, 2131298410) ?: throw missingView(2131298410)
        val bottomSheetTitle = ViewBindings.findChildViewById<TextView>(view, 2131298536) ?: throw missingView(2131298536)
        val panoramaSheetTitle = ViewBindings.findChildViewById<TextView>(view, 2131298537) ?: throw missingView(2131298537)
        ViewBindings.findChildViewById<TextView>(view, 2131298576) ?: throw missingView(2131298576)
        ViewBindings.findChildViewById<TextView>(view, 2131298579) ?: throw missingView(2131298579)
        val statusText = ViewBindings.findChildViewById<TextView>(view, 2131298587) ?: throw missingView(2131298587)
        ViewBindings.findChildViewById<TextView>(view, 2131298590) ?: throw missingView(2131298590)
        ViewBindings.findChildViewById<TextView>(view, 2131298591) ?: throw missingView(2131298591)
        val messageText = ViewBindings.findChildViewById<TextView>(view, 2131298753) ?: throw missingView(2131298753)
        val videoCover = ViewBindings.findChildViewById<View>(view, 2131298765) ?: throw missingView(2131298765)
        val loadingImage = ViewBindings.findChildViewById<ImageView>(view, 2131298770) ?: throw missingView(2131298770)
        val statusCover = ViewBindings.findChildViewById<View>(view, 2131298774) ?: throw missingView(2131298774)
        val sheetMask = ViewBindings.findChildViewById<View>(view, 2131298775) ?: throw missingView(2131298775)
        val controlCover = ViewBindings.findChildViewById<View>(view, 2131298776) ?: throw missingView(2131298776)
        val contentView = ViewBindings.findChildViewById<View>(view, 2131298788) ?: throw missingView(2131298788)
        // The root must be a ConstraintLayout for this cast. Every argument is non-null after the
        // checks above.
        val binding = DashboardBinding(view as ConstraintLayout,
            confirmButton, cancelButton, reloadButton, retryButton,
            infoLayout, infoTextLayout, videoCard, videoContainer,
            portraitControls, tapGrid, landUpRightButton, landDownLeftButton, landDownRightButton,
            landLeftButton, landRightButton, landUpButton, landDownButton, landUpLeftButton,
            coverImage, batteryIcon, landBackButton, landCheckAroundButton, checkAroundButton,
            landCoverImage, snapshotButton, landSnapshotButton, tiltMoveButton, landTiltMoveButton,
            liveIcon, backButton, fullscreenButton, presetCloseButton, panoramaCloseButton,
            eventButton, landEventButton, panoramaButton, landPanoramaButton, ptzButton,
            landPtzButton, resolutionButton, landResolutionButton, recordButton, landRecordButton,
            sirenButton, landSirenButton, signalIcon, micButton, landMicButton,
            listenButton, landListenButton, landSpotlightButton, spotlightButton, landSignalIcon,
            talkButton, landTalkButton, wifiIcon, downLeftButton, centerButton,
            leftButton, upRightButton, upButton, rightButton, downRightButton,
            upLeftButton, downButton, menuLayout, controlLayout,
            cameraOffLayout, offlineLayout, panOnlyLeftArea, panOnlyRightArea,
            bottomSheet, panoramaSheet, ptzOverlay, landBottomBar,
            bottomSheetContent, panoramaSheetContent, landTopBar, optionList,
            timeText, bottomSheetTitle, panoramaSheetTitle, statusText, messageText,
            videoCover, loadingImage, statusCover, sheetMask, controlCover,
            contentView)
        return binding
    }

    /**
     * With true, ends loading, shows the camera-off layout and its three covers, and hides the
     * overlay, grid and both tilt-to-move buttons. With false, hides them, redecides the grid for
     * PTZ devices, and shows each tilt-to-move button only when the device has TILT_TO_MOVE.
     */
    fun showCameraOff(show: Boolean) {
        val binding = viewBinding
        val landTiltMove = binding.imageU
        val tiltMove = binding.imageT
        val controlCover = binding.dividerF
        val videoCover = binding.dividerC
        val statusCover = binding.dividerD
        val layout = binding.controlsLayoutC
        if (show) {
            loadingLiveData.value = false
            layout?.let { AppUtils.showView(it) }
            statusCover?.let { AppUtils.showView(it) }
            videoCover?.let { AppUtils.showView(it) }
            controlCover?.let { AppUtils.showView(it) }
            binding.menuLayoutA?.let { AppUtils.hideView(it) }
            hidePtzGrid()
            tiltMove?.let { AppUtils.hideView(it) }
            landTiltMove?.let { AppUtils.hideView(it) }
        } else {
            layout?.let { AppUtils.hideView(it) }
            statusCover?.let { AppUtils.hideView(it) }
            videoCover?.let { AppUtils.hideView(it) }
            controlCover?.let { AppUtils.hideView(it) }
            val value = liveViewModel().selectedDevice.value as UiDevice?
            var landVisible = false
            if (value != null) {
                val feature = value.feature
                if (feature != null && feature.contains(Feature.PTZ)) {
                    // Example: TAP mode in portrait with both sheets closed, ptzHidden false and
                    // isCheckingAround null gives showGrid true. The same case with
                    // isCheckingAround true gives false.
                    val showGrid: Boolean
                    if (binding.roundPanelA?.translationY == 0f
                        && liveViewModel().repository.readPTControlMode() == PTControlMode.TAP && !isLandscape) {
                        if (binding.roundPanelB?.translationY == 0f) {
                            if (liveViewModel().ptzHidden.value != true) {
                                val checking = (liveViewModel().selectedDevice.value as UiDevice?)?.setting?.isCheckingAround == true
                                showGrid = !checking
                            } else {
                                showGrid = false
                            }
                        } else {
                            showGrid = false
                        }
                    } else {
                        showGrid = false
                    }
                    showPtzGrid(showGrid)
                }
            }
            // Each tilt-to-move button shows only with TILT_TO_MOVE. With no selected device, both
            // stay hidden.
            if (tiltMove != null) {
                val feature = (liveViewModel().selectedDevice.value as UiDevice?)?.feature
                AppUtils.setViewVisible(tiltMove, feature != null && feature.contains(Feature.TILT_TO_MOVE))
            }
            if (landTiltMove != null) {
                val current = liveViewModel().selectedDevice.value as UiDevice?
                if (current != null) {
                    val feature = current.feature
                    if (feature != null && feature.contains(Feature.TILT_TO_MOVE)) {
                        landVisible = true
                    }
                }
                AppUtils.setViewVisible(landTiltMove, landVisible)
            }
        }
    }

    /**
     * Restarts the landscape bars' hide countdown from its full length.
     */
    fun startAutoHide() {
        autoHideTimer?.cancel()
        // CountDownTimer.start returns the timer itself, so the field holds the running instance
        // that the next call or cancelAutoHide cancels.
        autoHideTimer = AutoHideTimer(this, 2).start()
    }

    /**
     * Without force, a camera whose cameraEnable is explicitly false is left off; null counts as
     * enabled. Both paths hide the status covers and turn loading on. Forced, it hides the
     * camera-off cover and sends a camera-enable command whose result goes to BindingAction code
     * 3. Otherwise DelayedAction code 1 runs after 1000 ms.
     */
    fun startLive(force: Boolean) {
        val binding = viewBinding
        if (!force) {
            val cameraDisabled = (liveViewModel().selectedDevice.value as UiDevice?)?.setting?.cameraEnable == false
            if (cameraDisabled) {
                return
            }
        }
        // A screen that is not on top returns here, after the camera check, so loading and the
        // covers stay unchanged.
        if (!isScreenActive()) {
            return
        }
        binding.controlsLayoutD?.let { AppUtils.hideView(it) }
        binding.dividerD?.let { AppUtils.hideView(it) }
        binding.dividerC?.let { AppUtils.hideView(it) }
        binding.dividerF?.let { AppUtils.hideView(it) }
        val data = loadingLiveData
        if (force) {
            showCameraOff(false)
            data.value = true
            val value = liveViewModel().selectedDevice.value as UiDevice?
            if (value != null) {
                DeviceCommands.setCameraEnable(sharedDeviceViewModel(), value, true, BindingAction(this, binding, 3))
            }
        } else {
            data.value = true
            runDelayed(DelayedAction(this, binding, 1), 1000L)
        }
    }

    fun cancelAutoHide() {
        autoHideTimer?.cancel()
    }

    /**
     * Stops the player's recording before closing the MediaStore descriptor. The descriptor is
     * then nulled, so a second call closes nothing. View model state is reset, and the resolution
     * buttons that ViewStateC disabled are enabled again.
     */
    fun stopRecording() {
        val binding = viewBinding
        player?.stopRecord()
        recordingFd?.close()
        recordingFd = null
        liveViewModel().resetState()
        binding.imageG0?.let { AppUtils.setViewEnabled(it, true) }
        binding.imageH0?.let { AppUtils.setViewEnabled(it, true) }
    }

    /**
     * Ends any recording first, so it is closed before playback stops.
     */
    fun stopPlayer() {
        if (liveViewModel().isRecording.value == true) {
            stopRecording()
        }
        val current = player
        if (current != null) {
            // Only a LiveViewPlayer2 has its audio switched off explicitly; other players are just
            // stopped.
            if (current is LiveViewPlayer2) {
                current.setAudioOn(false)
            }
            current.stop()
        }
    }

    /**
     * Resets all seven buttons to their normal images, then gives the one matching the resolution
     * ordinal its selected image. This is done once in the portrait panel and once in the
     * landscape popup, each with its own drawables. Ordinal 0 or above 7 leaves all seven normal.
     * When panelView is another panel type, the lookups return null and are skipped.
     */
    fun highlightResolution(resolution: VideoResolution) {
        val panel = panelView
        if (panel != null) {
            val profile1 = panel.findViewById<ImageView>(2131296980)
            val profile2 = panel.findViewById<ImageView>(2131296981)
            val profile3 = panel.findViewById<ImageView>(2131296982)
            val profile4 = panel.findViewById<ImageView>(2131296976)
            val profile5 = panel.findViewById<ImageView>(2131296977)
            val profile6 = panel.findViewById<ImageView>(2131296978)
            val profile7 = panel.findViewById<ImageView>(2131296979)
            profile1?.setImageResource(2131231008)
            profile2?.setImageResource(2131231010)
            profile3?.setImageResource(2131231012)
            profile4?.setImageResource(2131231000)
            profile5?.setImageResource(2131231002)
            profile6?.setImageResource(2131231004)
            profile7?.setImageResource(2131231006)
            when (resolution.ordinal) {
                1 -> profile1?.setImageResource(2131231007)
                2 -> profile2?.setImageResource(2131231009)
                3 -> profile3?.setImageResource(2131231011)
                4 -> profile4?.setImageResource(2131230999)
                5 -> profile5?.setImageResource(2131231001)
                6 -> profile6?.setImageResource(2131231003)
                7 -> profile7?.setImageResource(2131231005)
                else -> {
                }
            }
        }
        val popup = landPopup
        if (popup != null) {
            val profile1 = popup.findViewInContent(2131296980) as ImageView?
            val profile2 = popup.findViewInContent(2131296981) as ImageView?
            val profile3 = popup.findViewInContent(2131296982) as ImageView?
            val profile4 = popup.findViewInContent(2131296976) as ImageView?
            val profile5 = popup.findViewInContent(2131296977) as ImageView?
            val profile6 = popup.findViewInContent(2131296978) as ImageView?
            val profile7 = popup.findViewInContent(2131296979) as ImageView?
            profile1?.setImageResource(2131230903)
            profile2?.setImageResource(2131230906)
            profile3?.setImageResource(2131230909)
            profile4?.setImageResource(2131230891)
            profile5?.setImageResource(2131230894)
            profile6?.setImageResource(2131230897)
            profile7?.setImageResource(2131230900)
            when (resolution.ordinal) {
                1 -> profile1?.setImageResource(2131230901)
                2 -> profile2?.setImageResource(2131230904)
                3 -> profile3?.setImageResource(2131230907)
                4 -> profile4?.setImageResource(2131230889)
                5 -> profile5?.setImageResource(2131230892)
                6 -> profile6?.setImageResource(2131230895)
                7 -> profile7?.setImageResource(2131230898)
                else -> {
                }
            }
        }
    }

    /**
     * Sets both resolution buttons to the image for ordinals 1 to 7; any other ordinal leaves them
     * unchanged. The landscape button uses the same drawables the popup uses for its unselected
     * entries.
     */
    fun setResolution(resolution: VideoResolution) {
        val binding = viewBinding
        val ordinal = resolution.ordinal
        val landResolution = binding.imageH0
        val portraitResolution = binding.imageG0
        when (ordinal) {
            1 -> {
                portraitResolution.setImageResource(2131230935)
                landResolution.setImageResource(2131230903)
            }
            2 -> {
                portraitResolution.setImageResource(2131230937)
                landResolution.setImageResource(2131230906)
            }
            3 -> {
                portraitResolution.setImageResource(2131230939)
                landResolution.setImageResource(2131230909)
            }
            4 -> {
                portraitResolution.setImageResource(2131230927)
                landResolution.setImageResource(2131230891)
            }
            5 -> {
                portraitResolution.setImageResource(2131230929)
                landResolution.setImageResource(2131230894)
            }
            6 -> {
                portraitResolution.setImageResource(2131230931)
                landResolution.setImageResource(2131230897)
            }
            7 -> {
                portraitResolution.setImageResource(2131230933)
                landResolution.setImageResource(2131230900)
            }
            else -> {
            }
        }
        // Also highlights the same resolution in the open panel and popup, if there are any.
        highlightResolution(resolution)
    }

    fun screenName(): String {
        throw NullPointerException()
    }

    /**
     * Stops playback, then shows a dialog whose title and message come from the error code and the
     * selected device, which may be null. Cancel runs FragmentCallback code 4 and reconnect runs
     * code 5.
     */
    override fun onErrorCode(code: Int) {
        stopPlayer()
        val host = dialogHost
        val title = errorTitle(code)
        val message = errorMessage(liveViewModel().selectedDevice.value as UiDevice?, code)
        val cancelText = getString(2131757157)
        val cancelAction = FragmentCallback(this, 4)
        val cancelButton = NegativeButton(cancelText, false, cancelAction)
        val reconnectText = getString(2131758384)
        val reconnectAction = FragmentCallback(this, 5)
        val reconnectButton = PositiveButton(reconnectAction, reconnectText)
        val dialog = DialogCondition(title, message, reconnectButton, cancelButton)
        (host as MainActivity).showDialog(dialog)
    }

    // The handlers and callbacks reach these members under other names.
    fun errorTitle(code: Int) = getErrorTitle(code)

    fun errorMessage(device: UiDevice?, code: Int) = getErrorMessage(device, code)

    /**
     * startLive and onResume treat the screen as active only while this fragment is the top one.
     */
    fun isScreenActive() = isTopFragment()

    fun refreshPtzStatus() = refreshPtzIfReady(this)

    fun recallPtzPreset(preset: Int) = tryGotoPreset(this, preset)

    fun snapshotWithPermission() = toggleRecording(this)

    fun cancelSirenAlarm(preset: Int) = savePreset(this, preset)

    // DeviceActionHandler reaches the popup, the shared view model, the panels and the two sheets
    // under these names.
    var overlayController: PopupController? by this::landPopup

    val sharedViewModel: SharedDeviceViewModel get() = sharedDeviceViewModel()

    fun updateBottomPanel(panel: PanelType) = showBottomPanel(panel)

    fun animateTopPanel(show: Boolean) = showBottomSheet(show)

    fun animateBottomPanel(show: Boolean) = showPanoramaSheet(show)

    fun stopStreamingUi() = stopRecording()

    val vm: LiveViewViewModel get() = liveViewModel()

    // State the device observer keeps on the screen: the option panel it hides or shows, whether
    // its alarm's cancel is offered (the option panel's), the spotlight and the check-around lock.
    var panelLayout: LinearLayout? by this::optionLayout
    var panelButton: Button? by this::optionButton
    var isPanelShown: Boolean by this::optionEnabled
    var spotlightOn = false
    var isLocked = false

    fun restartAutoHideTimer() = startAutoHide()

    // After its own clean-up the back action leaves the screen the way BaseFragment does.
    fun goBack() = super.onBackPressed()

    fun notifyMediaScan(path: String) = scanMediaFile(path)

    // The device observer shows the camera-off cover, the PTZ grid and the PTZ control under
    // these names.
    fun updateControlsVisibility(cameraOff: Boolean) = showCameraOff(cameraOff)

    fun setPtzPanelVisible(show: Boolean) = showPtzGrid(show)

    fun hideSecondaryControls() = hidePtzGrid()

    fun updatePtzOverlay(range: Setting.PtzRange, ptz: Setting.Ptz, ceilingMode: Boolean?) =
        updatePtzControl(this, range, ptz, ceilingMode)

    fun updatePresetIcons(resolution: VideoResolution) = highlightResolution(resolution)

    /** The resolution popup's choice, handled as the resolution buttons handle theirs. */
    fun onHdResolutionSelected(profile: LiveViewProfile) = ProfileSelectAction(profile, 9, this).invoke(null)

    // The landscape siren and talk popups keep their wave views and siren listeners under these
    // names; the strobe wave view of the siren popup has no portrait field.
    var ptzWaveView: CircleWaveView? by this::landSirenWaveView
    var dockWaveView: CircleWaveView? = null
    var snapshotWaveView: CircleWaveView? by this::landTalkWaveView
    val sirenListener: SirenActionHandler get() = sirenHandler
    val sirenListener2: SirenActionHandler get() = strobeHandler

    /**
     * Loads the device named by the arguments key_mac, key_uid and key_idx. A missing mac becomes
     * an empty string, and missing ints read as 0. Without arguments, no load is requested.
     */
    override fun onCreateViewHook() {
        val args = arguments
        if (args != null) {
            sharedDeviceViewModel().loadDevice(args.getString("key_mac", ""), args.getInt("key_uid"),
                args.getInt("key_idx"), LiveViewUiCallback(this, 22))
        }
    }

    /**
     * Registers every observer with this fragment as owner, with handlers told apart by their
     * codes. Only then is the player created, with the current mute state and this fragment as its
     * callbacks. Reading the welbenor lazy here creates that view model.
     */
    override fun setupViews() {
        AppUtils.observeLiveData(liveViewModel().ptzHidden, this, LiveViewUiCallback(this, 26))
        AppUtils.observeLiveData(liveViewModel().selectedDevice, this, LiveViewUiCallback(this, 27))
        AppUtils.observeLiveData(liveViewModel().ptzEvent, this, LiveViewUiCallback(this, 28))
        AppUtils.observeLiveData(loadingLiveData, this, LiveViewUiCallback(this, 29))
        AppUtils.observeLiveData(liveViewModel().statusEvent, this, ControlAction(this, 0))
        AppUtils.observeLiveData(liveViewModel().talkEvent, this, ControlAction(this, 1))
        AppUtils.observeLiveData(liveViewModel().delayedEvent, this, ControlAction(this, 30))
        AppUtils.observeLiveData(liveViewModel().isRecording, this, ControlAction(this, 2))
        AppUtils.observeLiveData(liveViewModel().elapsedTime, this, ControlAction(this, 3))
        AppUtils.observeLiveData(sharedDeviceViewModel().deviceUpdate, this, ControlAction(this, 4))
        AppUtils.observeLiveData(sharedDeviceViewModel().commandResult, this, LiveViewUiCallback(this, 23))
        val welbenorLazy = welbenorViewModelLazy
        AppUtils.observeLiveData((welbenorLazy.value as SharedWelbenorViewModel).alarmStatus, this, LiveViewUiCallback(this, 24))
        AppUtils.observeLiveData((welbenorLazy.value as SharedWelbenorViewModel).alarmEvent, this, LiveViewUiCallback(this, 25))
        player = liveViewModel().createPlayer(audioMuted, this)
    }

    /**
     * Wires every click through AppUtils.setDebouncedClick. It also captures the original layout
     * params, creates the orientation listener and preset grid, and registers for sensor events.
     * It needs an attached activity: requireContext throws without one, and a null sensor service
     * fails the cast to SensorManager.
     */
    override fun setupListeners() {
        val binding = viewBinding
        AppUtils.setDebouncedClick(binding.imageP0, 500L, ControlAction(this, 14))
        AppUtils.setDebouncedClick(binding.imageN0, 500L, ControlAction(this, 26))
        AppUtils.setDebouncedClick(binding.imageI0, 500L, ViewClickHandler(this, 6))
        AppUtils.setDebouncedClick(binding.imageR, 500L, ViewClickHandler(this, 17))
        AppUtils.setDebouncedClick(binding.imageU0, 500L, ViewClickHandler(this, 20))
        AppUtils.setDebouncedClick(binding.imageS0, 500L, ViewClickHandler(this, 21))
        AppUtils.setDebouncedClick(binding.imageK0, 500L, ViewClickHandler(this, 22))
        AppUtils.setDebouncedClick(binding.imageG0, 500L, ViewClickHandler(this, 23))
        AppUtils.setDebouncedClick(binding.imageE0, 500L, ViewClickHandler(this, 24))
        AppUtils.setDebouncedClick(binding.imageC0, 500L, ControlAction(this, 5))
        AppUtils.setDebouncedClick(binding.imageA0, 500L, ControlAction(this, 6))
        AppUtils.setDebouncedClick(binding.imageV0, 500L, ControlAction(this, 7))
        AppUtils.setDebouncedClick(binding.imageR0, 500L, ControlAction(this, 10))
        AppUtils.setDebouncedClick(binding.imageU, 500L, BindingAction(this, binding, 0))
        AppUtils.setDebouncedClick(binding.imageT, 500L, ControlAction(this, 11))
        AppUtils.setDebouncedClick(binding.imageP, 500L, ControlAction(this, 12))
        AppUtils.setDebouncedClick(binding.imageO, 500L, ControlAction(this, 13))
        AppUtils.setDebouncedClick(binding.firstButton, 500L, BindingAction(binding, this))
        AppUtils.setDebouncedClick(binding.secondButton, 500L, BindingAction(this, binding, 2))
        AppUtils.setDebouncedClick(binding.imageL0, 500L, ControlAction(this, 17))
        AppUtils.setDebouncedClick(binding.imageH0, 500L, ControlAction(this, 18))
        AppUtils.setDebouncedClick(binding.imageF0, 500L, ControlAction(this, 19))
        AppUtils.setDebouncedClick(binding.imageD0, 500L, ControlAction(this, 20))
        AppUtils.setDebouncedClick(binding.imageB0, 500L, ControlAction(this, 21))
        AppUtils.setDebouncedClick(binding.imageQ0, 500L, ControlAction(this, 22))
        AppUtils.setDebouncedClick(binding.imageO0, 500L, ControlAction(this, 23))
        AppUtils.setDebouncedClick(binding.imageJ0, 500L, ControlAction(this, 24))
        AppUtils.setDebouncedClick(binding.imageS, 500L, ControlAction(this, 25))
        // Touches on the video go to TouchHandler code 0 and touches on the sheet mask to code 1.
        // The mask receives them only while it is visible, that is, while a sheet is open.
        val video = binding.frameContainer
        video.setOnTouchListener(TouchHandler(this, 0))
        // Captured once here and used by onConfigurationChanged and showLandPanel. Both casts need
        // a ConstraintLayout parent.
        videoLayoutParams = video.layoutParams as ConstraintLayout.LayoutParams
        overlayLayoutParams = binding.menuLayoutA.layoutParams as ConstraintLayout.LayoutParams
        binding.dividerE.setOnTouchListener(TouchHandler(this, 1))
        AppUtils.setDebouncedClick(binding.imageW, 500L, ControlAction(this, 27))
        AppUtils.setDebouncedClick(binding.imageX, 500L, ControlAction(this, 28))
        AppUtils.setDebouncedClick(binding.imageN, 500L, ControlAction(this, 29))
        // PTZ direction buttons use a 50 ms debounce, a tenth of the 500 ms used elsewhere, so
        // repeated taps get through. They take every code from 0 to 18 except 6 and 17, which
        // belong to the record button and imageR.
        AppUtils.setDebouncedClick(binding.imageUpperB0, 50L, ViewClickHandler(this, 0))
        AppUtils.setDebouncedClick(binding.imageI, 50L, ViewClickHandler(this, 1))
        AppUtils.setDebouncedClick(binding.imageUpperF0, 50L, ViewClickHandler(this, 2))
        AppUtils.setDebouncedClick(binding.imageJ, 50L, ViewClickHandler(this, 3))
        AppUtils.setDebouncedClick(binding.imageUpperE0, 50L, ViewClickHandler(this, 4))
        AppUtils.setDebouncedClick(binding.imageK, 50L, ViewClickHandler(this, 5))
        AppUtils.setDebouncedClick(binding.imageZ0, 50L, ViewClickHandler(this, 7))
        AppUtils.setDebouncedClick(binding.imageG, 50L, ViewClickHandler(this, 8))
        AppUtils.setDebouncedClick(binding.imageUpperC0, 50L, ViewClickHandler(this, 9))
        AppUtils.setDebouncedClick(binding.imageH, 50L, ViewClickHandler(this, 10))
        AppUtils.setDebouncedClick(binding.imageUpperA0, 50L, ViewClickHandler(this, 11))
        AppUtils.setDebouncedClick(binding.imageD, 50L, ViewClickHandler(this, 12))
        AppUtils.setDebouncedClick(binding.imageX0, 50L, ViewClickHandler(this, 13))
        AppUtils.setDebouncedClick(binding.imageE, 50L, ViewClickHandler(this, 14))
        AppUtils.setDebouncedClick(binding.imageUpperD0, 50L, ViewClickHandler(this, 15))
        AppUtils.setDebouncedClick(binding.imageF, 50L, ViewClickHandler(this, 16))
        AppUtils.setDebouncedClick(binding.imageY0, 50L, ViewClickHandler(this, 18))
        AppUtils.setDebouncedClick(binding.thirdButton, 500L, ViewClickHandler(this, 19))
        val listenerContext = requireContext()
        orientationListener = LiveViewOrientationListener(this, binding, listenerContext, 1)
        context
        // The extension at the end of this document builds a three-column GridLayoutManager for
        // the preset adapter.
        val manager = GridLayoutManager()
        val list = binding.listView
        list.layoutManager = manager
        list.adapter = presetAdapter
        // The listener is registered here and on every resume, and unregistered in onPause.
        val systemService = activity?.getSystemService("sensor")
        val sensorService = systemService as SensorManager
        sensorManager = sensorService
        val sensor = sensorService.getDefaultSensor(1)
        accelerometer = sensor
        sensorManager?.registerListener(this, sensor, 3)
    }

    override fun onDestroy() {
        // Pending delayed actions are dropped, full-screen is cleared and portrait (orientation 1)
        // is forced before super.onDestroy runs.
        handler.removeCallbacksAndMessages(null)
        activity?.window?.clearFlags(1024)
        activity?.requestedOrientation = 1
        orientationListener?.disable()
        // Cancelling refreshTimer ends its thread; the fragment cannot use it again afterwards.
        refreshTimer.cancel()
        super.onDestroy()
    }

    fun onRetry() {
        liveViewModel().reconnect()
    }

    /**
     * Accuracy changes are ignored; only readings reach the view model.
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        var showGrid = true
        // Nothing below runs while the fragment is detached. Orientation 1 is Configuration.ORIENTATION_PORTRAIT
        // and 2 is ORIENTATION_LANDSCAPE; any other value leaves the layout untouched.
        if (!isDetached) {
            val orientation = newConfig.orientation
            // Portrait: restores the captured video params, shows the bottom layout, hides the
            // landscape-only icons and bars, and hides the overlay.
            if (orientation == 1) {
                val binding = viewBinding
                isLandscape = false
                // On SDK 30 and above, the status bar is shown through the window insets
                // controller, whose !! throws if the window is gone. Below 30, the full-screen
                // flag is cleared.
                if (Build.VERSION.SDK_INT >= 30) {
                    val controller = activity?.window?.decorView?.windowInsetsController
                    controller!!.show(WindowInsets.Type.statusBars())
                } else {
                    activity?.window?.clearFlags(1024)
                }
                binding.frameContainer.layoutParams = videoLayoutParams
                binding.bottomLayout.visibility = View.VISIBLE
                AppUtils.hideView(binding.imageM)
                AppUtils.hideView(binding.imageW0)
                AppUtils.hideView(binding.imageO)
                showLandPanel(false)
                // The grid is redecided only in TAP mode for PTZ devices; other modes leave it as
                // it was. Unlike showCameraOff, this check does not read cameraEnable.
                if (liveViewModel().repository.readPTControlMode() == PTControlMode.TAP) {
                    val value = liveViewModel().selectedDevice.value as UiDevice?
                    if (value != null) {
                        val feature = value.feature
                        if (feature != null && feature.contains(Feature.PTZ)) {
                            if (binding.roundPanelA.translationY == 0.0f && binding.roundPanelB.translationY == 0.0f) {
                                if (liveViewModel().ptzHidden.value != true) {
                                    val checking = (liveViewModel().selectedDevice.value as UiDevice?)?.setting?.isCheckingAround == true
                                    if (checking) {
                                        showGrid = false
                                    }
                                } else {
                                    showGrid = false
                                }
                            } else {
                                showGrid = false
                            }
                            showPtzGrid(showGrid)
                        }
                    }
                }
                AppUtils.hideView(binding.menuLayoutA)
            } else if (orientation == 2) {
                // Landscape: the status bar is hidden the same two ways. The video params are
                // copied from the capture and stretched to fill the parent, with no margins, no
                // top constraint and no aspect ratio.
                val binding = viewBinding
                isLandscape = true
                if (Build.VERSION.SDK_INT >= 30) {
                    val controller = activity?.window?.decorView?.windowInsetsController
                    controller!!.hide(WindowInsets.Type.statusBars())
                } else {
                    activity?.window?.setFlags(1024, 1024)
                }
                val params = ConstraintLayout.LayoutParams(videoLayoutParams)
                params.bottomMargin = 0
                params.topMargin = 0
                params.topToBottom = -1
                params.dimensionRatio = null
                params.width = -1
                params.height = -1
                binding.frameContainer.layoutParams = params
                binding.bottomLayout.visibility = View.GONE
                // A tutorial that is still showing is dismissed; the hint string is ignored when
                // show is false.
                if (hintShowing) {
                    showTutorial("Hide hint", false)
                }
                // Both sheets close on rotation. isLandscape is already true, so their grid checks
                // hide the grid, and closing the panorama sheet also removes its code-built views.
                showBottomSheet(false)
                showPanoramaSheet(false)
                showLandPanel(true)
                // Battery and wifi icons show only when the device status carries those values,
                // and the check-around key follows its feature.
                val battery = (liveViewModel().selectedDevice.value as UiDevice?)?.status?.battery
                AppUtils.setViewVisible(binding.imageM, battery != null)
                val wifi = (liveViewModel().selectedDevice.value as UiDevice?)?.status?.wifi
                AppUtils.setViewVisible(binding.imageW0, wifi != null)
                val feature = (liveViewModel().selectedDevice.value as UiDevice?)?.feature
                AppUtils.setViewVisible(binding.imageO, feature != null && feature.contains(Feature.CHECK_AROUND))
            }
        }
    }

    /**
     * Only the latest reading is kept; each event overwrites the previous one on the view model.
     */
    override fun onSensorChanged(event: SensorEvent) {
        liveViewModel().sensorEvent = event
    }

    /**
     * Before super.onPause it resets ptzHidden, ends any recording, stops playback, cancels
     * auto-hide, dismisses the popup and stops sensor updates. wasPaused then lets onResume
     * restart the stream.
     */
    override fun onPause() {
        wasPaused = true
        if (liveViewModel().ptzHidden.value == true) {
            liveViewModel().ptzHidden.value = false
        }
        if (liveViewModel().isRecording.value == true) {
            stopRecording()
        }
        liveViewModel().stopPlayback()
        autoHideTimer?.cancel()
        landPopup?.dismiss()
        sensorManager?.unregisterListener(this)
        super.onPause()
    }

    /**
     * Forces portrait, resets ptzHidden, disables the orientation listener and stops playback, all
     * before goBack hands over to the base behaviour.
     */
    override fun onBackPressed() {
        activity?.requestedOrientation = 1
        if (liveViewModel().ptzHidden.value == true) {
            liveViewModel().ptzHidden.value = false
        }
        orientationListener?.disable()
        liveViewModel().stopPlayback()
        goBack()
    }

    /**
     * Sensor updates resume on every resume. The stream restarts only after a pause, and only when
     * the fragment is on top.
     */
    override fun onResume() {
        super.onResume()
        sensorManager?.registerListener(this, accelerometer, 2)
        if (wasPaused && isScreenActive()) {
            wasPaused = false
            startLive(false)
        }
    }

    /**
     * Runs on each start: enables the orientation listener, then either sets up the TAP grid or
     * hides the overlay and grid for other modes. It resumes audio when unmuted, applies features,
     * and starts the stream without force. Any exception is printed and swallowed, so a failing
     * step skips every step after it, including startLive.
     */
    override fun onStartHook() {
        try {
            val binding = viewBinding
            // ptzControl is null until updatePtzControl first runs, so on the first start the
            // reverse setting reaches it only there.
            ptzControl?.setMoveReverse(liveViewModel().repository.readReverseEnable())
            orientationListener?.enable()
            if (liveViewModel().repository.readPTControlMode() != PTControlMode.TAP) {
                AppUtils.hideView(binding.menuLayoutA)
                hidePtzGrid()
            } else {
                val value = liveViewModel().selectedDevice.value as UiDevice?
                if (value != null) {
                    val feature = value.feature
                    if (feature != null && feature.contains(Feature.PTZ)) {
                        updateTapPtz()
                    }
                }
            }
            if (!audioMuted) {
                liveViewModel().resumeAudio()
            }
            applyFeatures()
            startLive(false)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Picks the profile to use and updates the resolution and record buttons. It does not start
     * playback, so the choice applies at the next playProfile. Automatic loads prefer the first
     * profile with the view model's preferred resolution, falling back to index. User loads keep
     * index, and a one-profile list always uses that profile.
     */
    override fun onStreamListLoaded(index: Int, profileList: List<LiveViewProfile>, fromUser: Boolean) {
        var resolution = VideoResolution.Unknown
        profiles = profileList
        selectedProfileId = index
        if (!fromUser) {
            val preferred = profileList.firstOrNull { it.resolution == liveViewModel().preferredResolution() }
            selectedProfileId = preferred?.index ?: index
        } else {
            selectedProfileId = index
        }
        // Example: profiles with indexes 0 and 1, with the preferred resolution matching index 1
        // and fromUser false, give selectedProfileId 1. An empty list keeps index, finds no
        // profile, and falls back to Unknown resolution with codec H264.
        if (profileList.size == 1) {
            selectedProfileId = profileList[0].index
        }
        val selected = profileList.firstOrNull { it.index == selectedProfileId }
        val codec: String?
        if (selected != null) {
            resolution = selected.resolution
            codec = selected.codec
        } else {
            codec = "H264"
        }
        // The resolution images are set before the buttons are shown again, and applyFeatures had
        // hidden those buttons.
        setResolution(resolution)
        updateRecordButtons(codec)
        AppUtils.showView(viewBinding.imageG0)
        AppUtils.showView(viewBinding.imageH0)
    }

    companion object {

        /**
         * Runs the loading step on the UI thread and sends the move-to-preset command with
         * FragmentCallback code 6. The toast shows straight away, before the command's result
         * arrives. Nothing happens without a selected device.
         */
        @JvmStatic
        fun gotoPreset(fragment: LiveViewFragment2, preset: Int) {
            val value = fragment.liveViewModel().selectedDevice.value as UiDevice?
            if (value != null) {
                // LoadingAction is passed as the function that showLoading runs on the UI thread.
                fragment.showLoading(LoadingAction(4, fragment, false))
                DeviceCommands.moveToPreset(fragment.sharedDeviceViewModel(), value, preset, FragmentCallback(fragment, 6))
                Toast.makeText(fragment.context, fragment.getString(2131758406), 0).show()
            }
        }

        // The preset buttons call gotoPreset under this name.
        @JvmStatic
        fun applyPtzPreset(fragment: LiveViewFragment2, preset: Int) = gotoPreset(fragment, preset)

        // The record buttons start and stop recording through this name.
        @JvmStatic
        fun snapshotWithPermission(fragment: LiveViewFragment2) = toggleRecording(fragment)

        // The preset popup saves and recalls through these names.
        @JvmStatic
        fun savePresetSnapshot(fragment: LiveViewFragment2, preset: Int) = savePreset(fragment, preset)

        @JvmStatic
        fun recallPtzPreset(fragment: LiveViewFragment2, preset: Int) = tryGotoPreset(fragment, preset)

        /**
         * Saves a preset as a snapshot under filesDir/Preset/preset_<n>.jpg; preset 2 gives
         * preset_2.jpg. The old file is deleted before the snapshot, so a failed snapshot leaves
         * no image at that path. Pan and tilt for the save command come from ptzControl. Without
         * it, a device or a bitmap, nothing is sent or uploaded.
         */
        @JvmStatic
        fun savePreset(fragment: LiveViewFragment2, preset: Int) {
            val context = fragment.context
            val filesDir = context?.filesDir
            if (filesDir != null) {
                val folder = File(filesDir, "Preset")
                if (!folder.exists()) {
                    folder.mkdir()
                }
                val path = folder.path + "/preset_" + preset + ".jpg"
                val presetFile = File(path)
                if (presetFile.exists()) {
                    presetFile.delete()
                }
                // The player is given the path. A null player or a null bitmap ends the save here.
                val bitmap = fragment.player?.takeSnapshot(path)
                if (bitmap != null) {
                    val control = fragment.ptzControl
                    if (control != null) {
                        val value = fragment.liveViewModel().selectedDevice.value as UiDevice?
                        if (value != null) {
                            DeviceCommands.savePreset(fragment.sharedDeviceViewModel(), value, preset,
                                control.panPosition, control.tiltPosition)
                            fragment.liveViewModel().savePresetImage(path,
                                PresetSavedAction(preset, value, fragment, bitmap, 1))
                        }
                    }
                }
            }
        }

        /**
         * Only gen 2 devices are affected. It sends one setting entry of type 63 carrying the
         * mapped speed in its metadata. Before the request, the device is marked as checking
         * around, so the speed labels are disabled the next time the check-around panel is built.
         * Gen 1 devices and no device send nothing.
         */
        @JvmStatic
        fun setPtSpeed(fragment: LiveViewFragment2, ptSpeed: Int) {
            val model = fragment.sharedDeviceViewModel()
            val value = fragment.liveViewModel().selectedDevice.value as UiDevice?
            val callback = ViewClickHandler(fragment, 28)
            throwIfNull(ptSpeed, "ptSpeed")
            if (value != null && value.gen == 2) {
                val list = ArrayList<SettingEntry>()
                val entry = SettingEntry()
                entry.uid = value.uid
                entry.idx = value.idx
                entry.type = 63
                putChecked(entry.metadata, "setting.metadata", 1, "value")
                val metadata = entry.metadata
                metadata.put("speed", SpeedMapping.toValue(ptSpeed))
                list.add(entry)
                value.setting.isCheckingAround = true
                val mac = value.mac
                val resultAction = BooleanResultCallbackAlt(0, callback)
                model.deviceRepository.updateSettings(mac, list, resultAction)
            }
        }

        /**
         * Enables or disables together the tilt-to-move pair, controlsLayoutB, and the PTZ and
         * panorama buttons. The overlay is visible only when enabled, in TAP mode and in
         * landscape. ptzControl, once created, follows enabled too.
         */
        @JvmStatic
        fun setControlsEnabled(fragment: LiveViewFragment2, enabled: Boolean) {
            val binding = fragment.viewBinding
            AppUtils.setViewEnabled(binding.imageT, enabled)
            AppUtils.setViewEnabled(binding.imageU, enabled)
            AppUtils.setViewEnabled(binding.controlsLayoutB, enabled)
            AppUtils.setViewEnabled(binding.imageE0, enabled)
            AppUtils.setViewEnabled(binding.imageC0, enabled)
            AppUtils.setViewEnabled(binding.imageF0, enabled)
            AppUtils.setViewEnabled(binding.imageD0, enabled)
            val showOverlay = enabled && fragment.liveViewModel().repository.readPTControlMode() == PTControlMode.TAP
                    && fragment.isLandscape
            AppUtils.setViewVisible(binding.menuLayoutA, showOverlay)
            fragment.ptzControl?.setEnable(enabled)
        }

        /**
         * Stops a running recording. Otherwise it asks for WRITE_EXTERNAL_STORAGE with request
         * code 256 and leaves the start to the ViewHandler code 7 callback.
         */
        @JvmStatic
        fun toggleRecording(fragment: LiveViewFragment2) {
            if (fragment.liveViewModel().isRecording.value == true) {
                fragment.stopRecording()
            } else {
                val list = ArrayList<String>()
                list.add("android.permission.WRITE_EXTERNAL_STORAGE")
                fragment.checkPermissions(list, 256, ViewHandler(fragment, 7))
            }
        }

        @JvmStatic
        fun refreshPtzIfReady(fragment: LiveViewFragment2) {
            // PTZ is refreshed only while the stream plays.
            if (fragment.liveViewModel().liveViewControl?.isPlaying == true) {
                val model = fragment.sharedDeviceViewModel()
                val value = fragment.liveViewModel().selectedDevice.value as UiDevice?
                if (value != null) {
                    // The result goes to PtzCallback code 1. applyFeatures makes the same request
                    // with true instead of false and no callback.
                    DeviceCommands.refreshPtz(model, value, false, PtzCallback(fragment, 1))
                }
            }
        }

        /**
         * The first call creates the PTZ control view, adds it to frameContainer as INVISIBLE and
         * sets its range; later calls only move it. Both markers go to the current pan and tilt.
         * refreshMarker runs unless skipPtzHide is set or the device is checking around.
         */
        @JvmStatic
        fun updatePtzControl(fragment: LiveViewFragment2, range: Setting.PtzRange, ptz: Setting.Ptz, ceilingMode: Boolean?) {
            val control = fragment.ptzControl
            var panOnly = false
            if (control == null) {
                val pan = ptz.p
                val tilt = ptz.t
                fragment.ptzControl = PTZControlView(fragment.requireContext(), StatusHandler(fragment, 2))
                fragment.viewBinding.frameContainer.addView(fragment.ptzControl)
                fragment.ptzControl?.visibility = View.INVISIBLE
                val created = fragment.ptzControl
                if (created != null) {
                    // The range is passed max before min for both axes. The !! on whiteView and
                    // redView throws if the view has not created them.
                    created.setRange(range.p.max, range.p.min, range.t.max, range.t.min)
                    val whiteView = created.whiteView!!
                    created.moveMarker(pan, tilt, whiteView)
                    val redView = created.redView!!
                    created.moveMarker(pan, tilt, redView)
                    created.markerPan = pan
                    created.markerTilt = tilt
                    if (!fragment.skipPtzHide) {
                        val checking = (fragment.liveViewModel().selectedDevice.value as UiDevice?)?.setting?.isCheckingAround == true
                        if (!checking) {
                            created.refreshMarker()
                        }
                    }
                }
            } else {
                val whiteView = control.whiteView!!
                control.moveMarker(ptz.p, ptz.t, whiteView)
                val redView = control.redView!!
                control.moveMarker(ptz.p, ptz.t, redView)
                control.markerPan = ptz.p
                control.markerTilt = ptz.t
                if (!fragment.skipPtzHide) {
                    val checking = (fragment.liveViewModel().selectedDevice.value as UiDevice?)?.setting?.isCheckingAround == true
                    if (!checking) {
                        control.refreshMarker()
                    }
                }
            }
            // Ceiling mode, pan-only and reverse are applied on every call, whether the control is
            // new or not. A null ceilingMode counts as false, and panOnly is true only for
            // PTZ_PAN_ONLY devices.
            fragment.ptzControl?.setCellingMode(ceilingMode ?: false)
            val current = fragment.ptzControl
            if (current != null) {
                val value = fragment.liveViewModel().selectedDevice.value as UiDevice?
                if (value != null) {
                    val feature = value.feature
                    if (feature != null && feature.contains(Feature.PTZ_PAN_ONLY)) {
                        panOnly = true
                    }
                }
                current.setPanOnly(panOnly)
            }
            fragment.ptzControl?.setMoveReverse(fragment.liveViewModel().repository.readReverseEnable())
        }

        /**
         * Example: preset 3 on a device whose ptzPreset is null sends nothing, while preset -1 is
         * sent regardless of that setting.
         */
        @JvmStatic
        fun tryGotoPreset(fragment: LiveViewFragment2, preset: Int) {
            // A negative preset skips the check for an existing preset setting. The toast shows
            // only when sendPtzPreset returns true.
            val value = fragment.liveViewModel().selectedDevice.value as UiDevice?
            if (value != null && (preset < 0 || value.setting.ptzPreset != null)
                && DeviceCommands.sendPtzPreset(value, fragment.sharedDeviceViewModel(), preset)) {
                Toast.makeText(fragment.context, fragment.getString(2131758406), 0).show()
            }
        }
    }
}

// The shared device view model's feeds under the names this screen observes them by: the device
// list, whose third-party control flag stops the player (as the gen 1 live view reads it), and the
// camera setting event (type 39) of a device, which restarts the selected device's stream.
private val SharedDeviceViewModel.deviceUpdate get() = uiDevices
private val SharedDeviceViewModel.commandResult get() = deviceStateLiveData

// The saved preset's snapshot upload answer, under the name the gen 2 screen builds it by.
private typealias PresetSavedAction = PresetUploadCallback

// The preset list's grid: presets 1 to 9 in rows of three.
private fun LiveViewFragment2.GridLayoutManager() = androidx.recyclerview.widget.GridLayoutManager(context, 3)

// The panel step before a PTZ command runs on the main thread.
private fun LiveViewFragment2.showLoading(action: () -> Unit) = runOnUiThread(action)

// A retry publishes the selected device again, so the screen's observers start it anew.
private fun com.drarano.unify.ui.main.liveview.LiveViewViewModel.reconnect() = refresh()
