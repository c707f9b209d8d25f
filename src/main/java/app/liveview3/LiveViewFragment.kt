/*
 * Runs the live view of one camera device: the fragment arguments load the device, setupViews
 * watches the view models and creates the stream player, and setupListeners wires the controls,
 * the touch areas and the accelerometer. Player callbacks (onStreamListLoaded, onReady,
 * onStateChanged, onErrorCode) feed the profile icons, the recording state and the error dialog.
 * showPanel fills one of two sliding panels with an overlay, and animateTopPanel and
 * animateBottomPanel open and close those panels. A panel counts as closed while its translationY
 * is 0, and several visibility checks read that. The base layout params captured in setupListeners
 * must exist before any orientation change or landscape bar toggle.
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

import com.drarano.uaprepository.PTControlMode
import com.drarano.unify.model.Feature
import com.drarano.unify.model.Setting
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.liveview.LiveViewViewModel
import com.drarano.unify.view.CircleWaveView
import com.drarano.unify.view.PointImageView
import com.drarano.unify.view.RoundFrameLayout

import app.ui.base.BaseFragment
import app.binding.MainScreenBinding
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
import app.liveview2.GestureListener
import app.liveview2.LiveViewPlayer2
import app.liveview2.LiveViewProfile
import app.liveview2.VideoResolution
import app.util.DeviceCommands
import app.util.clearPreset
import app.util.Lazies
import app.dashboard.StoreSupplier
import app.dashboard.ViewModelLazyFactory
import app.ralvalix.MultiTypeAdapter
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import app.automation2.ViewPagerDialogCondition
import app.media.AppUtils
import app.media.DebugLog
import app.automation3.PopupController
import app.automation3.PanTiltView
import app.dialog.ViewClickLambda
import app.dialog.ViewClickLambda as ProfileClickAction
import app.support2.MapsSupport
import storage.status.TimeoutTimer
import java.io.File
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The fragment is its own SensorEventListener, so the registerListener(this, …) calls in
 * setupListeners and onResume and the unregisterListener(this) in onPause all refer to this one
 * instance. Only onSensorChanged acts on readings; onAccuracyChanged ignores them. createPlayer in
 * setupViews receives this fragment as well, and the overrides onReady, onErrorCode,
 * onStateChanged and onStreamListLoaded react to the stream.
 */
class LiveViewFragment : BaseFragment<MainScreenBinding>(), LiveViewCallbacks, SirenScreen,
    SensorEventListener {
    /**
     * onPause sets this and onResume consumes it. setPanelVisible(false) runs again only when a
     * resume follows a real pause and this fragment is on top. The first resume leaves that work
     * to onStartHook, which ends with the same call.
     */
    var wasPaused = false

    /** A recording below API 29 reaches the gallery through the media scanner. */
    fun saveFileToGallery(path: String) = scanMediaFile(path)

    /** Set while game mode holds the screen in landscape; the orientation listener then leaves it alone. */
    var isFullscreenLocked = false
    @get:JvmName("screenNameValue")
    val screenName: String
        get() = TODO("Not yet implemented")
    /**
     * Holds the player returned by liveViewModel.createPlayer in setupViews and stays null until
     * then. stopStream, switchProfile, stopRecordingUi and savePreset reach it only through null
     * checks or safe calls, so before setupViews they skip their player step.
     */
    var liveStream: LiveViewControl? = null

    /**
     * Holds a LiveViewProfile.index, not a position in profileList. onStreamListLoaded chooses it,
     * switchProfile overwrites it, the resolution panel compares profile.index against it, and
     * onReady passes it back to switchProfile.
     */
    var selectedProfile = 0
    /**
     * Holds a recording's path until the media scan. Only the ViewStateD branch of onStateChanged
     * reads it, and only below API 29. That branch clears it together with savedFileName whatever
     * the API level.
     */
    var pendingSavePath: String? = null
    var savedFileName: String? = null
    // The gen 2 recording's MediaStore descriptor, closed once the recording stops.
    var recordingFd: ParcelFileDescriptor? = null
    /**
     * Captured from the video frame in setupListeners. The portrait branch of
     * onConfigurationChanged puts this same object back, and the landscape branch copies it before
     * stripping margins and constraints, so it must be set before the first orientation change.
     */
    var portraitLayoutParams: ConstraintLayout.LayoutParams? = null
    /**
     * Holds the base layout of the PTZ layout (menuLayoutA), also captured in setupListeners.
     * showLandscapePanel(true) copies it and adds margins as tall as the two bars;
     * showLandscapePanel(false) restores it unchanged.
     */
    var panelLayoutParams: ConstraintLayout.LayoutParams? = null
    /**
     * A popup whose content can also hold the six resolution icons; updatePresetIcons updates them
     * through findViewInContent. Hiding the landscape bars, onPause and the preset-command step
     * each dismiss it.
     */
    var overlayController: PopupController? = null
    /**
     * At most one auto-hide countdown runs at a time. startHideTimer cancels the old one before
     * starting the next, and hiding the landscape bars or pausing cancels it.
     */
    var hideTimer: CountDownTimer? = null
    var isLandscape = false
    var recordWaveView: CircleWaveView? = null
    var overlayView: View? = null
    /**
     * The talk panel's wave view. ViewStateN sets it to 100%, and ViewStateO, ViewStateL and
     * ViewStateA set it back to 0%.
     */
    var fullDuplexWaveView: CircleWaveView? = null
    /**
     * Set only while the siren overlay is shown. showPanel resets it to null together with
     * overlayView before it builds any new panel.
     */
    var sirenWaveView: CircleWaveView? = null
    var sirenTextView: TextView? = null
    /**
     * Like sirenWaveView, this is reset to null whenever showPanel replaces the overlay.
     */
    var spotlightWaveView: CircleWaveView? = null
    var spotlightTextView: TextView? = null
    /**
     * Decoded in onStartHook by AppUtils.decodeBase64Bitmap from the device's panorama picture
     * string. Both panorama panels show it only when that picture string is non-empty; otherwise
     * they decode and show a bundled default image.
     */
    var panoramaBitmap: Bitmap? = null
    /**
     * Read by onStartHook to apply the reverse setting and by onReady to raise it to the front of
     * the video frame. savePreset stores its pan and tilt positions and sends nothing to the
     * device while this is null.
     */
    var panTiltView: PanTiltView? = null
    /**
     * The stream's profiles from onStreamListLoaded. The resolution panel shows one icon per
     * profile with a known ordinal, and shows no icon at all while this is null.
     */
    var profileList: List<LiveViewProfile>? = null
    /**
     * Created in setupListeners, enabled in onStartHook, and disabled in onPauseHook and
     * onDestroyView.
     */
    var orientationListener: LiveViewOrientationListener? = null

    var isMuted = false
    var isPtzLocked = false
    /**
     * True from showTutorial(…, true) until showTutorial(…, false). A switch to landscape closes
     * an open tutorial dialog through this flag.
     */
    var tutorialShowing = false
    var isPaused = false

    var sensorManager: SensorManager? = null
    var accelerometer: Sensor? = null
    /**
     * The last game-mode toast. Each new one cancels the previous, so repeated tilts replace the
     * message instead of queueing toasts.
     */
    var toast: Toast? = null

    /**
     * Both view models come through Lazy wrappers. Each one is resolved on its first read through
     * the liveViewModel or sharedViewModel getter below, not when the fragment is constructed.
     */
    private val liveViewModelLazy: Lazy<LiveViewViewModel> =
        Lazies.createLazyByMode(3, ViewModelLazyFactory(this, StoreSupplier(12, this), 12))
    private val sharedViewModelLazy: Lazy<SharedDeviceViewModel> =
        Lazies.createLazyByMode(3, ViewModelLazyFactory(this, StoreSupplier(11, this), 11))
    /**
     * An ARGB string for opaque black, passed only to LiveViewDataGen2 in switchProfile.
     */
    val backgroundColor = "#ff000000"
    /**
     * Passed to createPlayer and to every setProfile call. When it is false, onStartHook calls
     * toggleMute and ViewStateK later unmutes the stream.
     */
    var autoStartEnabled = true
    /**
     * Observed in setupViews with kind 10. switchProfile and both branches of setPanelVisible set
     * it to true; in the shown code only the ViewStateZ state and the initializer set it to false.
     */
    val loadingState = MutableLiveData<Boolean>()
    /**
     * onDestroyView removes every pending callback and message of this handler.
     */
    val uiHandler = Handler()
    var currentPage = 1
    /**
     * Small view ids for the views showPanel adds to the panorama container. They must stay
     * distinct from each other: animateBottomPanel removes the panorama views by these ids, and
     * onStartHook finds the hints and setup buttons by them once a picture arrives.
     */
    val panoramaViewId = 1
    val panoramaTitleId = 2
    val panoramaButtonId = 3
    val presetTitleId = 4
    val presetLabelId = 5
    val presetButtonId = 6

    /**
     * Adapter of the binding's list view, which setupListeners lays out in a grid of three
     * columns.
     */
    val presetAdapter = MultiTypeAdapter(this)

    /**
     * Runs after the property initializers above it, so loadingState already holds false when
     * setupViews attaches its observer.
     */
    init {
        loadingState.value = false
    }

    /**
     * These listeners are built once and handed to every rebuilt overlay. panTiltListener goes to
     * PointImageView.setRange, and the other three become the status listeners of the talk, siren
     * and spotlight wave views.
     */
    val panTiltListener = ContentInflater(this, 2)
    val recordWaveListener = ImageLoadCallback(this, 3)
    val alarmWaveListener = ImageLoadCallback(this, 2)
    val spotlightWaveListener = ClickHandler(this, 2)

    val sharedViewModel: SharedDeviceViewModel
        get() = sharedViewModelLazy.value

    val liveViewModel: LiveViewViewModel
        get() = liveViewModelLazy.value

    /**
     * Replaces the overlay in the function or panorama panel with the content for the given panel
     * type. Only overlayView is removed here; the hint and button views added for the panorama
     * panels stay until animateBottomPanel(false) removes them by their fixed ids.
     */
    // The handlers open a panel under this name.
    fun updateOverlay(panel: PanelType) = showPanel(panel)

    fun showPanel(panel: PanelType) {
        val b = viewBinding
        val view = overlayView
        var spotlightSwitch: Setting.Spotlight.Switch? = null
        val group = b.menuLayoutC
        val group1 = b.menuLayoutD
        // The previous overlay may sit in either the function container or the panorama container,
        // so it is removed from both; removeView leaves a group unchanged when the view is not its
        // child. The siren and spotlight wave references are dropped with it, so nothing keeps
        // pointing at the detached view.
        if (view != null) {
            group.removeView(view)
            group1.removeView(view)
            overlayView = null
            sirenWaveView = null
            spotlightWaveView = null
        }
        var sirenPercent = 0
        val titleView = b.labelC
        // The talk, spotlight and siren panels inflate one shared layout with a wave view and a
        // label. They differ only in label text, images, colours, starting percentage and status
        // listener.
        if (panel is TalkPanel) {
            titleView.text = getString(2131758394)
            val content = LayoutInflater.from(context).inflate(2131493047, null)
            overlayView = content
            if (content != null) {
                // The view is added before its params are copied. Inflating with a null root
                // attaches no layout params, and addView supplies the group's defaults, which the
                // RelativeLayout.LayoutParams copy then reads and centres in the parent (rule 13,
                // CENTER_IN_PARENT).
                group.addView(content)
                val params = RelativeLayout.LayoutParams(content.layoutParams)
                params.addRule(13)
                content.layoutParams = params
                fullDuplexWaveView = content.findViewById(2131296737)
                val textView = content.findViewById<TextView>(2131298434)
                val waveView = fullDuplexWaveView
                if (waveView != null) {
                    // With no selected device, the label and mode keep their layout and view
                    // defaults. Mode 1 is chosen only when the device has FULL_DUPLEX_TWOWAY_AUDIO
                    // and isTwoWayAudioEnabled agrees; every other device gets mode 2.
                    val device = liveViewModel.selectedDevice.value
                    if (device != null) {
                        if (device.feature.contains(Feature.FULL_DUPLEX_TWOWAY_AUDIO) && liveViewModel.isTwoWayAudioEnabled(device)) {
                            textView.text = getString(2131758266)
                            waveView.setMode(1)
                        } else {
                            textView.text = getString(2131756251)
                            waveView.setMode(2)
                        }
                    }
                    // The talk wave always starts at 0%, and ViewStateN later raises it to 100%.
                    waveView.setPercentOfLoading(0)
                    waveView.setOnStatusChangeListener(recordWaveListener)
                }
            }
        } else if (panel is SpotlightPanel) {
            titleView.text = getString(2131756857)
            val content = LayoutInflater.from(context).inflate(2131493047, null)
            overlayView = content
            if (content != null) {
                group.addView(content)
                content.id
                val params = RelativeLayout.LayoutParams(content.layoutParams)
                params.addRule(13)
                content.layoutParams = params
                spotlightWaveView = content.findViewById(2131296737)
                val textView = content.findViewById<TextView>(2131298434)
                spotlightTextView = textView
                if (textView != null) {
                    textView.text = getString(2131758269)
                }
                val waveView = spotlightWaveView
                if (waveView != null) {
                    waveView.setImageResource(2131231015)
                    waveView.setImageResourceFocus(2131231016)
                    waveView.setWaveCircleColor(resources.getColor(2131099959))
                    waveView.setProcessBarColor(resources.getColor(2131099959))
                    waveView.setMode(1)
                    // The spotlight wave starts full unless the switch is exactly OFF, so a
                    // missing device or spotlight setting also gives 100%.
                    spotlightSwitch = liveViewModel.selectedDevice.value?.setting?.spotlight?.switch
                    waveView.setPercentOfLoading(if (spotlightSwitch != Setting.Spotlight.Switch.OFF) 100 else 0)
                    waveView.setOnStatusChangeListener(spotlightWaveListener)
                }
            }
        } else if (panel is SirenPanel) {
            titleView.text = getString(2131756856)
            val content = LayoutInflater.from(context).inflate(2131493047, null)
            overlayView = content
            if (content != null) {
                group.addView(content)
                val params = RelativeLayout.LayoutParams(content.layoutParams)
                params.addRule(13)
                content.layoutParams = params
                sirenWaveView = content.findViewById(2131296737)
                val textView = content.findViewById<TextView>(2131298434)
                sirenTextView = textView
                if (textView != null) {
                    textView.text = getString(2131758269)
                }
                val waveView = sirenWaveView
                if (waveView != null) {
                    waveView.setImageResource(2131231013)
                    waveView.setImageResourceFocus(2131231014)
                    waveView.setWaveCircleColor(resources.getColor(2131099957))
                    waveView.setProcessBarColor(resources.getColor(2131099957))
                    waveView.setMode(1)
                    // The siren wave starts at 100% only when the device status reports an alarm
                    // with isSiren. A missing device, status or alarm leaves sirenPercent at 0.
                    val alarm = liveViewModel.selectedDevice.value?.status?.alarm
                    if (alarm != null && alarm.isSiren) {
                        sirenPercent = 100
                    }
                    waveView.setPercentOfLoading(sirenPercent)
                    waveView.setOnStatusChangeListener(alarmWaveListener)
                }
            }
        } else if (panel is ResolutionPanel) {
            titleView.text = getString(2131758386)
            val content = LayoutInflater.from(context).inflate(2131493046, null)
            overlayView = content
            if (content != null) {
                group.addView(content)
                val params = RelativeLayout.LayoutParams(content.layoutParams)
                params.addRule(13)
                content.layoutParams = params
                val icon720 = content.findViewById<ImageView>(2131296980)
                val icon480 = content.findViewById<ImageView>(2131296981)
                val icon360 = content.findViewById<ImageView>(2131296982)
                val icon240 = content.findViewById<ImageView>(2131296976)
                val icon160 = content.findViewById<ImageView>(2131296977)
                val icon120 = content.findViewById<ImageView>(2131296978)
                // All six resolution icons start hidden, so only the resolutions present in
                // profileList become visible and clickable.
                icon720.visibility = View.GONE
                icon480.visibility = View.GONE
                icon360.visibility = View.GONE
                icon240.visibility = View.GONE
                icon160.visibility = View.GONE
                icon120.visibility = View.GONE
                // When the repository reports no H265 support on this phone, the last icon is
                // dimmed to 40% but stays visible and clickable.
                if (!liveViewModel.repository.isMobileSupportH265()) {
                    icon120.alpha = 0.4f
                }
                val profiles = profileList
                if (profiles != null) {
                    for (profile in profiles) {
                        // Ordinals 1 to 6 map to the six icons in the order they are looked up.
                        // For example, a profile whose resolution has ordinal 3 shows the third
                        // icon. Any other ordinal gets no icon, although that profile can still be
                        // the selected one.
                        val icon: ImageView? = when (profile.resolution.ordinal) {
                            1 -> icon720
                            2 -> icon480
                            3 -> icon360
                            4 -> icon240
                            5 -> icon160
                            6 -> icon120
                            else -> null
                        }
                        if (icon != null) {
                            icon.visibility = View.VISIBLE
                            // Each click action carries its own profile (kind 8), and the 500 ms
                            // debounce drops repeated taps.
                            AppUtils.setDebouncedClick(icon, 500L, ProfileClickAction(profile, 8, this))
                        }
                        // Marks the selected profile's icon. updatePresetIcons looks the icons up
                        // again in overlayView, which already points at this new content.
                        if (profile.index == selectedProfile) {
                            updatePresetIcons(profile.resolution)
                        }
                    }
                }
            }
        } else if (panel is PresetPanel) {
            val device = liveViewModel.selectedDevice.value
            val hasIcon = device != null && (!device.presetIcon1.isNullOrEmpty()
                    || !device.presetIcon2.isNullOrEmpty()
                    || !device.presetIcon3.isNullOrEmpty()
                    || !device.presetIcon4.isNullOrEmpty())
            // The tutorial appears only if it was never read and none of the four preset images
            // exists. A device with at least one image, or a user who has read the tutorial, gets
            // no dialog.
            if (!liveViewModel.repository.readPresetTutorial() && !hasIcon) {
                showTutorial(PresetPanel, true)
            }
            titleView.text = getString(2131758380)
            val content = LayoutInflater.from(context).inflate(2131493045, null)
            overlayView = content
            if (content != null) {
                group.addView(content)
                val params = RelativeLayout.LayoutParams(content.layoutParams)
                params.addRule(13)
                content.layoutParams = params
                val preset1 = content.findViewById<ImageView>(2131297153)
                val preset2 = content.findViewById<ImageView>(2131297154)
                val presetCenter: View = content.findViewById<ImageView>(2131297157)
                val preset3 = content.findViewById<ImageView>(2131297155)
                val preset4 = content.findViewById<ImageView>(2131297156)
                val device1 = liveViewModel.selectedDevice.value
                // Only non-empty image strings are loaded; empty slots keep the image the layout
                // gives them.
                if (device1 != null) {
                    if (!device1.presetIcon1.isNullOrEmpty()) {
                        liveViewModel.loadPresetImage(device1.presetIcon1, preset1)
                    }
                    if (!device1.presetIcon2.isNullOrEmpty()) {
                        liveViewModel.loadPresetImage(device1.presetIcon2, preset2)
                    }
                    if (!device1.presetIcon3.isNullOrEmpty()) {
                        liveViewModel.loadPresetImage(device1.presetIcon3, preset3)
                    }
                    if (!device1.presetIcon4.isNullOrEmpty()) {
                        liveViewModel.loadPresetImage(device1.presetIcon4, preset4)
                    }
                }
                // Each preset slot and the centre view get their own GestureDetector inside a
                // touch listener. They differ only in the callback object and kind: presets 1, 4
                // and 3 use ContentInflater kinds 0, 1 and 2, while preset 2 and the centre use
                // ImageLoadCallback kinds 0 and 1.
                val detector1 = GestureDetector(context, GestureListener(1, ContentInflater(this, 0), false))
                preset1.setOnTouchListener(GestureTouchListener(detector1, 0))
                val detector2 = GestureDetector(context, GestureListener(1, ImageLoadCallback(this, 0), false))
                preset2.setOnTouchListener(GestureTouchListener(detector2, 0))
                val detector3 = GestureDetector(context, GestureListener(1, ContentInflater(this, 2), false))
                preset3.setOnTouchListener(GestureTouchListener(detector3, 0))
                val detector4 = GestureDetector(context, GestureListener(1, ContentInflater(this, 1), false))
                preset4.setOnTouchListener(GestureTouchListener(detector4, 0))
                val detectorCenter = GestureDetector(context, GestureListener(1, ImageLoadCallback(this, 1), false))
                presetCenter.setOnTouchListener(GestureTouchListener(detectorCenter, 0))
            }
            // This action icon is shown only for the preset panel, and animateTopPanel(false)
            // hides it again when the function panel closes.
            val action = b.imageY
            action.visibility = View.VISIBLE
            AppUtils.setDebouncedClick(action, 500L, LiveViewClickLambda(this, 3))
        } else {
            // The remaining panel types go to the panorama container. dividerE is the root used to
            // find the views added here, and imageZ is the panorama action icon.
            val panelRoot = b.dividerE
            val panoramaTitle = b.labelD
            val panoramaAction = b.imageZ
            if (panel is PanoramaPanel) {
                val picture = liveViewModel.selectedDevice.value?.setting?.panorama?.picture
                val hasPicture = !picture.isNullOrEmpty()
                // Same tutorial rule as the presets: shown only when it was never read and the
                // device has no panorama picture.
                if (!liveViewModel.repository.readPanoramaTutorial() && !hasPicture) {
                    showTutorial(PanoramaPanel, true)
                }
                panoramaTitle.text = getString(2131757141)
                val content = LayoutInflater.from(context).inflate(2131493043, null)
                overlayView = content
                val viewId = panoramaViewId
                if (content != null) {
                    group1.addView(content)
                    val params = RelativeLayout.LayoutParams(content.layoutParams)
                    params.addRule(13)
                    content.layoutParams = params
                    // The content gets panoramaViewId so the hint can sit above it and the button
                    // below it, and so animateBottomPanel can find and remove it.
                    content.id = viewId
                    val pointView = content.findViewById<PointImageView>(2131297806)
                    // The bundled default image is decoded on every build, even when the device
                    // picture is shown instead.
                    val defaultBitmap = BitmapFactory.decodeResource(resources, 2131232040)
                    pointView.setInvertImage(liveViewModel.selectedDevice.value?.setting?.rotate?.switch == true)
                    // With a picture, the view shows panoramaBitmap. If panorama data exists, it
                    // also gets the device's pan and tilt limits with panTiltListener and then the
                    // current PTZ position. Without a picture, it shows the default image and gets
                    // no range or listener.
                    if (hasPicture) {
                        pointView.setImageBitmap(panoramaBitmap)
                        pointView.setPanOnly(liveViewModel.selectedDevice.value?.feature?.contains(Feature.PTZ_PAN_ONLY) == true)
                        val panorama = liveViewModel.selectedDevice.value?.setting?.panorama
                        if (panorama != null) {
                            pointView.setRange(
                                panorama.panRange.min, panorama.panRange.max,
                                panorama.tiltRange.min, panorama.tiltRange.max, panTiltListener
                            )
                            val ptz = liveViewModel.selectedDevice.value?.setting?.ptz
                            if (ptz != null) {
                                pointView.setPosition(ptz.p, ptz.t)
                            }
                        }
                    } else {
                        pointView.setImageBitmap(defaultBitmap)
                        pointView.setPanOnly(liveViewModel.selectedDevice.value?.feature?.contains(Feature.PTZ_PAN_ONLY) == true)
                    }
                }
                // The hint sits 10 dp above the panorama view (rule 14 CENTER_HORIZONTAL, rule 2
                // ABOVE). Its id lets onStartHook change the text once a picture arrives.
                val hintView = TextView(context)
                hintView.textSize = 15.0f
                hintView.setTextColor(resources.getColor(2131099963))
                hintView.text = getString(2131756949)
                val hintParams = RelativeLayout.LayoutParams(-2, -2)
                hintView.id = panoramaTitleId
                hintParams.addRule(14, -1)
                hintParams.addRule(2, viewId)
                hintParams.bottomMargin = AppUtils.dpToPx(10)
                group1.addView(hintView, hintParams)
                // The setup button is centred 20 dp below the panorama view (rule 3 BELOW), 40 dp
                // high with 30 dp side padding. A null transformationMethod keeps the text's own
                // case.
                val button = Button(context)
                button.setPadding(AppUtils.dpToPx(30), 0, AppUtils.dpToPx(30), 0)
                button.text = getString(2131757915)
                button.setTextAppearance(context, 2131821027)
                button.transformationMethod = null
                button.setTextColor(resources.getColor(2131099963))
                button.background = context?.resources?.getDrawable(2131232513)
                val buttonParams = RelativeLayout.LayoutParams(-2, AppUtils.dpToPx(40))
                val buttonId = panoramaButtonId
                button.id = buttonId
                buttonParams.addRule(14, -1)
                buttonParams.addRule(3, viewId)
                buttonParams.topMargin = AppUtils.dpToPx(20)
                group1.addView(button, buttonParams)
                // Without a picture, the button gets click kind 0. With a picture, the hint text
                // changes and the button is removed in the same pass, so it is never drawn.
                if (!hasPicture) {
                    AppUtils.setDebouncedClick(button, 500L, LiveViewClickLambda(this, 0))
                } else {
                    hintView.text = getString(2131758263)
                    group1.removeView(panelRoot?.findViewById(buttonId))
                }
                // The panorama action icon is shown only for this panel. PanoramaPresetPanel hides
                // it, and animateBottomPanel(false) hides it on close.
                panoramaAction.visibility = View.VISIBLE
                AppUtils.setDebouncedClick(panoramaAction, 500L, LiveViewClickLambda(this, 1))
            } else if (panel is PanoramaPresetPanel) {
                // Builds the same picture view, hint and button as the panorama case, but under
                // presetTitleId, presetLabelId and presetButtonId, and the button gets click kind
                // 2.
                panoramaAction.visibility = View.GONE
                val picture = liveViewModel.selectedDevice.value?.setting?.panorama?.picture
                val hasPicture = !picture.isNullOrEmpty()
                panoramaTitle.text = getString(2131757141)
                val content = LayoutInflater.from(context).inflate(2131493044, null)
                overlayView = content
                if (content != null) {
                    group1.addView(content)
                    val params = RelativeLayout.LayoutParams(content.layoutParams)
                    params.addRule(13)
                    content.layoutParams = params
                    content.id = presetTitleId
                    val pointView = content.findViewById<PointImageView>(2131297806)
                    val defaultBitmap = BitmapFactory.decodeResource(resources, 2131232040)
                    pointView.setInvertImage(liveViewModel.selectedDevice.value?.setting?.rotate?.switch == true)
                    if (hasPicture) {
                        pointView.setImageBitmap(panoramaBitmap)
                        pointView.setPanOnly(liveViewModel.selectedDevice.value?.feature?.contains(Feature.PTZ_PAN_ONLY) == true)
                        val panorama = liveViewModel.selectedDevice.value?.setting?.panorama
                        if (panorama != null) {
                            pointView.setRange(
                                panorama.panRange.min, panorama.panRange.max,
                                panorama.tiltRange.min, panorama.tiltRange.max, panTiltListener
                            )
                            val ptz = liveViewModel.selectedDevice.value?.setting?.ptz
                            if (ptz != null) {
                                pointView.setPosition(ptz.p, ptz.t)
                            }
                        }
                    } else {
                        pointView.setImageBitmap(defaultBitmap)
                        pointView.setPanOnly(liveViewModel.selectedDevice.value?.feature?.contains(Feature.PTZ_PAN_ONLY) == true)
                    }
                }
                val hintView = TextView(context)
                hintView.textSize = 15.0f
                hintView.setTextColor(resources.getColor(2131099963))
                hintView.text = getString(2131756949)
                val hintParams = RelativeLayout.LayoutParams(-2, -2)
                hintView.id = presetLabelId
                hintParams.addRule(14, -1)
                hintParams.bottomMargin = AppUtils.dpToPx(10)
                hintParams.topMargin = AppUtils.dpToPx(20)
                group1.addView(hintView, hintParams)
                val button = Button(context)
                button.setPadding(AppUtils.dpToPx(30), 0, AppUtils.dpToPx(30), 0)
                button.text = getString(2131757915)
                button.setTextAppearance(context, 2131821027)
                button.transformationMethod = null
                button.setTextColor(resources.getColor(2131099963))
                button.background = context?.resources?.getDrawable(2131232513)
                val buttonParams = RelativeLayout.LayoutParams(-2, AppUtils.dpToPx(40))
                // This button sits below the hint (rule 3) and is also aligned to the parent's
                // bottom (rule 8), with 20 dp margins above and below.
                button.id = presetButtonId
                buttonParams.addRule(14, -1)
                buttonParams.addRule(3, presetLabelId)
                buttonParams.addRule(8, -1)
                buttonParams.topMargin = AppUtils.dpToPx(20)
                buttonParams.bottomMargin = AppUtils.dpToPx(20)
                group1.addView(button, buttonParams)
                if (!hasPicture) {
                    AppUtils.setDebouncedClick(button, 500L, LiveViewClickLambda(this, 2))
                } else {
                    hintView.text = getString(2131758263)
                    group1.removeView(panelRoot?.findViewById(presetButtonId))
                }
            }
        }
    }

    /**
     * Builds the binding by looking up every required view by id, one after another. missingId
     * always holds the id being looked up, so when a lookup returns null the run block exits early
     * and the exception after it names that id's resource. Views looked up without a variable are
     * required too, since a null for them also aborts. The found views go to MainScreenBinding by
     * position, so their order must follow its constructor, and the inflated root must be a
     * ConstraintLayout.
     */
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): MainScreenBinding {
        val view = inflater.inflate(2131493038, container, false)
        var missingId = 2131296425
        run binding@{
            val firstButton = MapsSupport.findViewByIdRecursive(view, missingId) as Button? ?: return@binding
            missingId = 2131296426
            val secondButton = MapsSupport.findViewByIdRecursive(view, missingId) as Button? ?: return@binding
            missingId = 2131296506
            val thirdButton = MapsSupport.findViewByIdRecursive(view, missingId) as Button? ?: return@binding
            missingId = 2131296507
            val fourthButton = MapsSupport.findViewByIdRecursive(view, missingId) as Button? ?: return@binding
            missingId = 2131296579
            val buttonBar = MapsSupport.findViewByIdRecursive(view, missingId) as ConstraintLayout? ?: return@binding
            missingId = 2131296580
            val buttonRow = MapsSupport.findViewByIdRecursive(view, missingId) as LinearLayout? ?: return@binding
            missingId = 2131296658
            MapsSupport.findViewByIdRecursive(view, missingId) as ConstraintLayout? ?: return@binding
            missingId = 2131296690
            MapsSupport.findViewByIdRecursive(view, missingId) as ConstraintLayout? ?: return@binding
            missingId = 2131296728
            val reloadCard = MapsSupport.findViewByIdRecursive(view, missingId) as CardView? ?: return@binding
            missingId = 2131296894
            val frameContainer = MapsSupport.findViewByIdRecursive(view, missingId) as FrameLayout? ?: return@binding
            missingId = 2131296899
            val topBar = MapsSupport.findViewByIdRecursive(view, missingId) as ConstraintLayout? ?: return@binding
            missingId = 2131296922
            val gridLayout = MapsSupport.findViewByIdRecursive(view, missingId) as GridLayout? ?: return@binding
            missingId = 2131296949
            MapsSupport.findViewByIdRecursive(view, missingId) as HorizontalScrollView? ?: return@binding
            missingId = 2131296993
            val gridDownLeft = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131296994
            val gridDown = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131296995
            val gridDownRight = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131296999
            val gridLeft = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297000
            val gridRight = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297006
            val gridUpLeft = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297007
            val gridUp = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297008
            val gridUpRight = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297011
            val liveIcon = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297018
            val menuButton = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297021
            val batteryIndicator = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297030
            val closeButton = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297032
            MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297033
            MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297040
            val cloudNvrButton = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297077
            val historyButton = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297078
            val settingButton = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297082
            val tiltToMoveButton = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297083
            val tiltToMoveLandscapeButton = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297084
            val signalIcon = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297091
            val usbStorageButton = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297096
            val landscapeButton = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297097
            val portraitButton = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297098
            val functionPanelAction = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297099
            val panoramaPanelAction = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297138
            val panoramaButton = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297139
            val panoramaLandscapeButton = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297152
            val presetButton = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297158
            val presetLandscapeButton = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297161
            MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297163
            val resolutionButton = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297164
            val resolutionLandscapeButton = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297166
            val codecButton = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297168
            val codecLandscapeButton = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297170
            MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297175
            val sdCardButton = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297187
            val captureButton = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297188
            val sirenButton = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297189
            val sirenLandscapeButton = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297196
            val recordButton = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297197
            val recordLandscapeButton = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297198
            val muteButton = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297200
            val speakerButton = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297203
            val spotlightLandscapeButton = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297204
            val spotlightButton = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297207
            val micIcon = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297216
            val talkButton = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297217
            val talkLandscapeButton = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297225
            val wifiIndicator = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297251
            val panelDown = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297277
            MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297278
            MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297284
            val panelHome = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297287
            val panelLeft = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297288
            val panelDownLeft = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297289
            val panelUpLeft = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297310
            val panelRight = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297311
            val panelDownRight = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297312
            val panelUpRight = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297346
            val panelUp = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131297449
            MapsSupport.findViewByIdRecursive(view, missingId) as LinearLayout? ?: return@binding
            missingId = 2131297536
            MapsSupport.findViewByIdRecursive(view, missingId) as LinearLayout? ?: return@binding
            missingId = 2131297538
            val controlRow = MapsSupport.findViewByIdRecursive(view, missingId) as LinearLayout? ?: return@binding
            missingId = 2131297572
            val statusLayout = MapsSupport.findViewByIdRecursive(view, missingId) as LinearLayout? ?: return@binding
            missingId = 2131297577
            MapsSupport.findViewByIdRecursive(view, missingId) as LinearLayout? ?: return@binding
            missingId = 2131297579
            val errorLayout = MapsSupport.findViewByIdRecursive(view, missingId) as LinearLayout? ?: return@binding
            missingId = 2131297775
            MapsSupport.findViewByIdRecursive(view, missingId) as ProgressBar? ?: return@binding
            missingId = 2131297833
            val functionPanel = MapsSupport.findViewByIdRecursive(view, missingId) as RoundFrameLayout? ?: return@binding
            missingId = 2131297834
            val panoramaPanel = MapsSupport.findViewByIdRecursive(view, missingId) as RoundFrameLayout? ?: return@binding
            missingId = 2131297871
            val landscapePtzLayout = MapsSupport.findViewByIdRecursive(view, missingId) as RelativeLayout? ?: return@binding
            missingId = 2131297872
            val landscapeBottomBar = MapsSupport.findViewByIdRecursive(view, missingId) as RelativeLayout? ?: return@binding
            missingId = 2131297873
            val functionContainer = MapsSupport.findViewByIdRecursive(view, missingId) as RelativeLayout? ?: return@binding
            missingId = 2131297874
            val panoramaContainer = MapsSupport.findViewByIdRecursive(view, missingId) as RelativeLayout? ?: return@binding
            missingId = 2131297887
            val landscapeTopBar = MapsSupport.findViewByIdRecursive(view, missingId) as RelativeLayout? ?: return@binding
            missingId = 2131297888
            MapsSupport.findViewByIdRecursive(view, missingId) as RelativeLayout? ?: return@binding
            missingId = 2131297915
            val menuList = MapsSupport.findViewByIdRecursive(view, missingId) as RecyclerView? ?: return@binding
            missingId = 2131298289
            val titleText = MapsSupport.findViewByIdRecursive(view, missingId) as TextView? ?: return@binding
            missingId = 2131298290
            val subtitleText = MapsSupport.findViewByIdRecursive(view, missingId) as TextView? ?: return@binding
            missingId = 2131298407
            MapsSupport.findViewByIdRecursive(view, missingId) as TextView? ?: return@binding
            missingId = 2131298408
            MapsSupport.findViewByIdRecursive(view, missingId) as TextView? ?: return@binding
            missingId = 2131298409
            MapsSupport.findViewByIdRecursive(view, missingId) as TextView? ?: return@binding
            missingId = 2131298410
            MapsSupport.findViewByIdRecursive(view, missingId) as TextView? ?: return@binding
            missingId = 2131298536
            val functionTitle = MapsSupport.findViewByIdRecursive(view, missingId) as TextView? ?: return@binding
            missingId = 2131298537
            val panoramaTitle = MapsSupport.findViewByIdRecursive(view, missingId) as TextView? ?: return@binding
            missingId = 2131298576
            MapsSupport.findViewByIdRecursive(view, missingId) as TextView? ?: return@binding
            missingId = 2131298579
            MapsSupport.findViewByIdRecursive(view, missingId) as TextView? ?: return@binding
            missingId = 2131298587
            val timeText = MapsSupport.findViewByIdRecursive(view, missingId) as TextView? ?: return@binding
            missingId = 2131298590
            MapsSupport.findViewByIdRecursive(view, missingId) as TextView? ?: return@binding
            missingId = 2131298591
            MapsSupport.findViewByIdRecursive(view, missingId) as TextView? ?: return@binding
            missingId = 2131298657
            val nameText = MapsSupport.findViewByIdRecursive(view, missingId) as TextView? ?: return@binding
            missingId = 2131298753
            val hintText = MapsSupport.findViewByIdRecursive(view, missingId) as TextView? ?: return@binding
            missingId = 2131298765
            val maskTop = MapsSupport.findViewByIdRecursive(view, missingId) ?: return@binding
            missingId = 2131298770
            val closeIcon = MapsSupport.findViewByIdRecursive(view, missingId) as ImageView? ?: return@binding
            missingId = 2131298774
            val maskBottom = MapsSupport.findViewByIdRecursive(view, missingId) ?: return@binding
            missingId = 2131298775
            val dimOverlay = MapsSupport.findViewByIdRecursive(view, missingId) ?: return@binding
            missingId = 2131298776
            val maskSide = MapsSupport.findViewByIdRecursive(view, missingId) ?: return@binding
            missingId = 2131298788
            val panelRoot = MapsSupport.findViewByIdRecursive(view, missingId) ?: return@binding
            return MainScreenBinding(
                view as ConstraintLayout,
                firstButton, secondButton, thirdButton, fourthButton,
                buttonBar, buttonRow, reloadCard, frameContainer,
                topBar, gridLayout, gridDownLeft, gridDown, gridDownRight,
                gridLeft, gridRight, gridUpLeft, gridUp, gridUpRight,
                liveIcon, menuButton, batteryIndicator, closeButton, cloudNvrButton,
                historyButton, settingButton, tiltToMoveButton, tiltToMoveLandscapeButton, signalIcon,
                usbStorageButton, landscapeButton, portraitButton, functionPanelAction, panoramaPanelAction,
                panoramaButton, panoramaLandscapeButton, presetButton, presetLandscapeButton, resolutionButton,
                resolutionLandscapeButton, codecButton, codecLandscapeButton, sdCardButton, captureButton,
                sirenButton, sirenLandscapeButton, recordButton, recordLandscapeButton, muteButton,
                speakerButton, spotlightLandscapeButton, spotlightButton, micIcon, talkButton,
                talkLandscapeButton, wifiIndicator, panelDown, panelHome, panelLeft,
                panelDownLeft, panelUpLeft, panelRight, panelDownRight, panelUpRight,
                panelUp, controlRow, statusLayout, errorLayout,
                functionPanel, panoramaPanel, landscapePtzLayout, landscapeBottomBar,
                functionContainer, panoramaContainer, landscapeTopBar, menuList,
                titleText, subtitleText, functionTitle, panoramaTitle, timeText,
                nameText, hintText, maskTop, closeIcon, maskBottom,
                dimOverlay, maskSide, panelRoot
            )
        }
        // This is reached only after a failed lookup. getResourceName turns the last id tried into
        // its resource name for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: ".plus(resourceName))
    }

    /**
     * Loads the device named by the fragment arguments and passes callback kind 5 along. key_mac
     * defaults to an empty string, and the two Int keys default to 0 when absent, as Bundle.getInt
     * does. Without arguments, nothing is loaded.
     */
    override fun onCreateViewHook() {
        val args = arguments
        if (args != null) {
            sharedViewModel.loadDevice(
                args.getString("key_mac", ""),
                args.getInt("key_uid"),
                args.getInt("key_idx"),
                LiveViewClickLambda(this, 5)
            )
        }
    }

    /**
     * Each LiveData gets its own callback kind: 7 to 15, and 6 for the selected-device event. All
     * observers are attached before createPlayer is called, and the fragment is passed as their
     * owner.
     */
    override fun setupViews() {
        AppUtils.observeLiveData(liveViewModel.pendingState, this, LiveViewClickLambda(this, 7))
        AppUtils.observeLiveData(liveViewModel.selectedDevice, this, LiveViewClickLambda(this, 8))
        AppUtils.observeLiveData(liveViewModel.mainState, this, LiveViewClickLambda(this, 9))
        AppUtils.observeLiveData(loadingState, this, LiveViewClickLambda(this, 10))
        AppUtils.observeLiveData(liveViewModel.audioEnabled, this, LiveViewClickLambda(this, 11))
        AppUtils.observeLiveData(liveViewModel.recordingState, this, LiveViewClickLambda(this, 12))
        AppUtils.observeLiveData(liveViewModel.isRecording, this, LiveViewClickLambda(this, 13))
        AppUtils.observeLiveData(liveViewModel.elapsedTime, this, LiveViewClickLambda(this, 14))
        AppUtils.observeLiveData(sharedViewModel.deviceEvents, this, LiveViewClickLambda(this, 15))
        AppUtils.observeLiveData(sharedViewModel.selectedDeviceForLiveView, this, LiveViewClickLambda(this, 6))

        // The fragment is passed to createPlayer, and the stored player is what stopStream,
        // switchProfile and savePreset use afterwards.
        this.liveStream = liveViewModel.createPlayer(autoStartEnabled, this)
    }

    /**
     * Wires each control to a debounced click with its own handler kind. Most use 500 ms. The
     * seventeen buttons on 50 ms, twelve of which onStartHook hides for PTZ_PAN_ONLY devices,
     * accept quick repeats. The method also captures the two base layout params, creates the
     * orientation listener, sets up the list and registers the accelerometer.
     */
    override fun setupListeners() {
        val b = viewBinding

        AppUtils.setDebouncedClick(b.imageM, 500L, LiveViewClickLambda(this, 26))
        AppUtils.setDebouncedClick(b.imageJ0, 500L, LiveViewButtonHandler(this, 5))
        AppUtils.setDebouncedClick(b.imageO0, 500L, LiveViewButtonHandler(this, 16))
        AppUtils.setDebouncedClick(b.imageM0, 500L, LiveViewButtonHandler(this, 27))
        AppUtils.setDebouncedClick(b.imageG0, 500L, LiveViewStatusCallback(this, 1))
        AppUtils.setDebouncedClick(b.imageQ, 500L, LiveViewStatusCallback(this, 2))
        AppUtils.setDebouncedClick(b.imageT0, 500L, LiveViewStatusCallback(this, 3))
        AppUtils.setDebouncedClick(b.imageR0, 500L, LiveViewStatusCallback(this, 4))
        AppUtils.setDebouncedClick(b.imageK0, 500L, LiveViewStatusCallback(this, 5))
        AppUtils.setDebouncedClick(b.imageE0, 500L, LiveViewClickLambda(this, 16))
        AppUtils.setDebouncedClick(b.imageC0, 500L, LiveViewClickLambda(this, 17))
        AppUtils.setDebouncedClick(b.imageA0, 500L, LiveViewClickLambda(this, 18))
        AppUtils.setDebouncedClick(b.imageU0, 500L, LiveViewClickLambda(this, 19))
        AppUtils.setDebouncedClick(b.imageQ0, 500L, LiveViewClickLambda(this, 22))

        // imageT and imageS, which updateControlVisibility shows only for TILT_TO_MOVE devices,
        // share ListenerEntry with kinds 0 and 1.
        AppUtils.setDebouncedClick(b.imageT, 500L, ListenerEntry(this, b, 0))
        AppUtils.setDebouncedClick(b.imageS, 500L, ListenerEntry(this, b, 1))

        AppUtils.setDebouncedClick(b.firstButton, 500L, ListenerEntry(b, this, 2))
        AppUtils.setDebouncedClick(b.secondButton, 500L, ListenerEntry(b, this, 3))

        AppUtils.setDebouncedClick(b.imageL0, 500L, LiveViewClickLambda(this, 25))
        AppUtils.setDebouncedClick(b.imageF0, 500L, LiveViewClickLambda(this, 27))
        AppUtils.setDebouncedClick(b.imageD0, 500L, LiveViewClickLambda(this, 28))
        AppUtils.setDebouncedClick(b.imageB0, 500L, LiveViewClickLambda(this, 29))

        AppUtils.setDebouncedClick(b.imageP0, 500L, LiveViewButtonHandler(this, 0))
        AppUtils.setDebouncedClick(b.imageN0, 500L, LiveViewButtonHandler(this, 1))
        AppUtils.setDebouncedClick(b.imageH0, 500L, LiveViewButtonHandler(this, 2))
        AppUtils.setDebouncedClick(b.imageR, 500L, LiveViewButtonHandler(this, 3))

        // The video frame handles touches with kind 0, and its params are saved for orientation
        // changes. dividerC is the dim overlay that the panel animations show, and touching it
        // runs kind 1.
        val frame = b.frameContainer
        frame.setOnTouchListener(LiveViewTouchListener(this, 0))
        portraitLayoutParams = frame.layoutParams as ConstraintLayout.LayoutParams
        panelLayoutParams = b.menuLayoutA.layoutParams as ConstraintLayout.LayoutParams
        b.dividerC.setOnTouchListener(LiveViewTouchListener(this, 1))

        AppUtils.setDebouncedClick(b.imageW, 500L, LiveViewButtonHandler(this, 4))
        AppUtils.setDebouncedClick(b.imageX, 500L, LiveViewButtonHandler(this, 6))
        AppUtils.setDebouncedClick(b.imageO, 500L, LiveViewButtonHandler(this, 7))

        // A 50 ms debounce lets these buttons take presses in quick succession, where the others
        // drop taps within 500 ms.
        AppUtils.setDebouncedClick(b.imageUpperA0, 50L, LiveViewButtonHandler(this, 8))
        AppUtils.setDebouncedClick(b.imageI, 50L, LiveViewButtonHandler(this, 9))
        AppUtils.setDebouncedClick(b.imageUpperE0, 50L, LiveViewButtonHandler(this, 10))
        AppUtils.setDebouncedClick(b.imageJ, 50L, LiveViewButtonHandler(this, 11))
        AppUtils.setDebouncedClick(b.imageUpperD0, 50L, LiveViewButtonHandler(this, 12))
        AppUtils.setDebouncedClick(b.imageK, 50L, LiveViewButtonHandler(this, 13))
        AppUtils.setDebouncedClick(b.imageY0, 50L, LiveViewButtonHandler(this, 14))
        AppUtils.setDebouncedClick(b.imageG, 50L, LiveViewButtonHandler(this, 15))
        AppUtils.setDebouncedClick(b.imageUpperB0, 50L, LiveViewButtonHandler(this, 17))
        AppUtils.setDebouncedClick(b.imageH, 50L, LiveViewButtonHandler(this, 18))
        AppUtils.setDebouncedClick(b.imageZ0, 50L, LiveViewButtonHandler(this, 19))
        AppUtils.setDebouncedClick(b.imageD, 50L, LiveViewButtonHandler(this, 20))
        AppUtils.setDebouncedClick(b.imageW0, 50L, LiveViewButtonHandler(this, 21))
        AppUtils.setDebouncedClick(b.imageE, 50L, LiveViewButtonHandler(this, 22))
        AppUtils.setDebouncedClick(b.imageUpperC0, 50L, LiveViewButtonHandler(this, 23))
        AppUtils.setDebouncedClick(b.imageF, 50L, LiveViewButtonHandler(this, 24))
        AppUtils.setDebouncedClick(b.imageX0, 50L, LiveViewButtonHandler(this, 25))

        AppUtils.setDebouncedClick(b.thirdButton, 500L, LiveViewButtonHandler(this, 26))
        // The listener is built here but enabled only in onStartHook. requireContext throws if the
        // fragment has no context at this point.
        orientationListener = LiveViewOrientationListener(this, b, requireContext(), 0)
        AppUtils.setDebouncedClick(b.imageI0, 500L, LiveViewButtonHandler(this, 28))
        AppUtils.setDebouncedClick(b.imageV, 500L, LiveViewButtonHandler(this, 29))
        AppUtils.setDebouncedClick(b.imageP, 500L, LiveViewStatusCallback(this, 0))

        context
        // The list lays out three items per row.
        val manager = GridLayoutManager()
        val list = b.listView
        list.layoutManager = manager
        list.adapter = this.presetAdapter

        // Registers the accelerometer (sensor type 1) at rate 2, the same value as the
        // SENSOR_DELAY_UI that onResume uses. onSensorChanged acts on readings only while
        // pendingState is true.
        val systemService = activity?.getSystemService("sensor")
        val sensorService = systemService as SensorManager
        sensorManager = sensorService
        val sensor = sensorService.getDefaultSensor(1)
        accelerometer = sensor
        sensorManager?.registerListener(this, sensor, 2)
    }

    /**
     * Shows or hides the landscape top and bottom bars with 300 ms slide animations. Showing gives
     * the PTZ layout margins equal to the bars' measured heights, so it fits between them, and
     * starts the auto-hide timer. Hiding restores the base params, cancels that timer and
     * dismisses the popup. The grid is hidden either way, and any exception is logged instead of
     * thrown. With no activity, nothing changes except the hidden grid.
     */
    fun showLandscapePanel(isShow: Boolean) {
        val b = viewBinding
        val bottomBar = b.menuLayoutB
        try {
            if (activity == null) return
            bottomBar.translationY = 0f
            val interpolator = AccelerateInterpolator()
            AppUtils.hideView(b.gridLayout)
            val ptzLayout = b.menuLayoutA
            val topBar = b.menuLayoutE
            if (isShow) {
                val params = ConstraintLayout.LayoutParams(this.panelLayoutParams)
                params.topMargin = topBar.measuredHeight
                params.bottomMargin = bottomBar.measuredHeight
                ptzLayout.layoutParams = params
                this.startHideTimer()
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
            ptzLayout.layoutParams = this.panelLayoutParams
            this.hideTimer?.cancel()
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
            this.overlayController?.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("LiveView", "showLandPanel ${e.message}")
        }
    }

    /**
     * Opens or closes the function panel by sliding it up by its own height; a translationY of 0
     * means closed, and other visibility checks read that. Closing hides the preset action icon.
     * For PTZ devices, it shows the grid again only in TAP mode, in portrait and with pendingState
     * exactly false, so a null value keeps the grid hidden.
     */
    fun animateTopPanel(show: Boolean) {
        val b = viewBinding
        val grid = b.gridLayout
        val dimOverlay = b.dividerC
        val panel = b.roundPanelA
        if (show) {
            ObjectAnimator.ofFloat(panel, "translationY", -panel.height.toFloat()).start()
            dimOverlay.visibility = View.VISIBLE
            AppUtils.hideView(grid)
        } else {
            ObjectAnimator.ofFloat(panel, "translationY", 0.0f).start()
            dimOverlay.visibility = View.GONE
            b.imageY.visibility = View.GONE
            if (liveViewModel.selectedDevice.value?.feature?.contains(Feature.PTZ) == true) {
                AppUtils.setViewVisible(
                    grid,
                    liveViewModel.repository.readPTControlMode() == PTControlMode.TAP && !isLandscape
                            && liveViewModel.pendingState.value == false
                )
            }
        }
    }

    /**
     * Works like animateTopPanel for the panorama panel. Closing also hides the panorama action
     * icon and removes all six views that showPanel added with fixed ids, so the next panorama
     * build starts from an empty container.
     */
    fun animateBottomPanel(show: Boolean) {
        val b = viewBinding
        val grid = b.gridLayout
        val dimOverlay = b.dividerC
        val panel = b.roundPanelB
        if (show) {
            ObjectAnimator.ofFloat(panel, "translationY", -panel.height.toFloat()).start()
            dimOverlay.visibility = View.VISIBLE
            AppUtils.hideView(grid)
        } else {
            ObjectAnimator.ofFloat(panel, "translationY", 0.0f).start()
            dimOverlay.visibility = View.GONE
            b.imageZ.visibility = View.GONE
            if (liveViewModel.selectedDevice.value?.feature?.contains(Feature.PTZ) == true) {
                AppUtils.setViewVisible(
                    grid,
                    liveViewModel.repository.readPTControlMode() == PTControlMode.TAP && !isLandscape
                            && liveViewModel.pendingState.value == false
                )
            }
            val panelRoot = b.dividerE
            val container = b.menuLayoutD
            container.removeView(panelRoot?.findViewById(presetButtonId))
            container.removeView(panelRoot?.findViewById(presetLabelId))
            container.removeView(panelRoot?.findViewById(presetTitleId))
            container.removeView(panelRoot?.findViewById(panoramaTitleId))
            container.removeView(panelRoot?.findViewById(panoramaButtonId))
            container.removeView(panelRoot?.findViewById(panoramaViewId))
        }
    }

    /**
     * show=true covers the video with the status layout and the three masks, and hides the PTZ
     * layout, the grid and both tilt buttons. show=false removes the covers. It brings the grid
     * back only for PTZ devices with both panels closed, TAP mode, portrait and pendingState
     * false. The tilt buttons come back only for TILT_TO_MOVE devices. menuLayoutA is only ever
     * hidden here.
     */
    fun updateControlVisibility(show: Boolean) {
        val b = viewBinding
        val tiltLandscape = b.imageT
        val tilt = b.imageS
        val grid = b.gridLayout
        val maskSide = b.dividerD
        val maskTop = b.dividerA
        val maskBottom = b.dividerB
        val statusLayout = b.statusLayout
        if (show) {
            AppUtils.showView(statusLayout)
            AppUtils.showView(maskBottom)
            AppUtils.showView(maskTop)
            AppUtils.showView(maskSide)
            AppUtils.hideView(b.menuLayoutA)
            AppUtils.hideView(grid)
            AppUtils.hideView(tilt)
            AppUtils.hideView(tiltLandscape)
        } else {
            AppUtils.hideView(statusLayout)
            AppUtils.hideView(maskBottom)
            AppUtils.hideView(maskTop)
            AppUtils.hideView(maskSide)
            if (liveViewModel.selectedDevice.value?.feature?.contains(Feature.PTZ) == true) {
                AppUtils.setViewVisible(
                    grid,
                    b.roundPanelA.translationY == 0.0f
                            && liveViewModel.repository.readPTControlMode() == PTControlMode.TAP && !isLandscape
                            && b.roundPanelB.translationY == 0.0f
                            && liveViewModel.pendingState.value == false
                )
            }
            AppUtils.setViewVisible(
                tilt,
                liveViewModel.selectedDevice.value?.feature?.contains(Feature.TILT_TO_MOVE) == true
            )
            AppUtils.setViewVisible(
                tiltLandscape,
                liveViewModel.selectedDevice.value?.feature?.contains(Feature.TILT_TO_MOVE) == true
            )
        }
    }

    /**
     * Computes grid visibility from scratch. Both panels must be closed, the camera enabled, TAP
     * mode on, the screen in portrait and pendingState false; otherwise the grid is hidden. This
     * check tests cameraEnable, where the other grid checks test the PTZ feature.
     */
    fun updatePtzControls() {
        val b = viewBinding
        var visible = false
        if (b.roundPanelA.translationY == 0.0f && b.roundPanelB.translationY == 0.0f) {
            val cameraEnabled = liveViewModel.selectedDevice.value?.setting?.cameraEnable == true
            if (cameraEnabled && liveViewModel.repository.readPTControlMode() == PTControlMode.TAP && !isLandscape
                && liveViewModel.pendingState.value == false
            ) {
                visible = true
            }
        }
        AppUtils.setViewVisible(b.gridLayout, visible)
    }

    /**
     * The name joins the device number, the date as yyyy-MM-dd and the time as HH-mm-ss with
     * underscores, so at 09:05:07 the last part reads 09-05-07. Both parts format one Date, so
     * they always describe the same instant. Without a selected device, the prefix is snapshot.
     */
    fun createFileName(): String {
        val date = Date()
        val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val timeFormat: DateFormat = SimpleDateFormat("HH-mm-ss", Locale.getDefault())
        val day = dateFormat.format(date)
        val time = timeFormat.format(date)
        var name: String? = liveViewModel.selectedDevice.value?.let { "${it.solsaLixNo}_${day}_$time" }
        if (name == null || name.length == 0) {
            name = "snapshot_${day}_$time"
        }
        return name
    }

    /**
     * Prepares the screen on every start. In order, it applies the pan-tilt reverse setting,
     * enables the orientation listener, sets up the PTZ controls for the control mode, toggles
     * mute when auto start is off, sets controls for the device's features, refreshes the panorama
     * image, and finally calls setPanelVisible(false). Each feature check changes a view in one
     * direction only, so the result also depends on the layout defaults.
     */
    override fun onStartHook() {
        val b = viewBinding

        val panTilt = panTiltView
        if (panTilt != null) {
            panTilt.setMoveReverse(liveViewModel.repository.readReverseEnable())
        }

        orientationListener?.enable()

        // Any mode other than TAP hides the grid and the PTZ layout. In TAP mode, only PTZ devices
        // recompute the grid.
        if (liveViewModel.repository.readPTControlMode() != PTControlMode.TAP) {
            AppUtils.hideView(b.menuLayoutA)
            AppUtils.hideView(b.gridLayout)
        } else if (liveViewModel.selectedDevice.value?.feature?.contains(Feature.PTZ) == true) {
            updatePtzControls()
        }

        // With auto start off, mute is toggled here; ViewStateK later unmutes devices that lack
        // enabled full-duplex audio.
        if (!autoStartEnabled) {
            liveViewModel.toggleMute()
        }

        val b2 = this.viewBinding
        val device = liveViewModel.selectedDevice.value

        if (device != null) {
            // The two resolution icons stay hidden until onStreamListLoaded shows them.
            AppUtils.hideView(b2.imageE0)
            AppUtils.hideView(b2.imageF0)
            if (!device.feature.contains(Feature.SD_CARD_ACCESS)) {
                AppUtils.hideView(b2.imageI0)
            }

            if (!device.feature.contains(Feature.CLOUDNVRMODEL)) {
                AppUtils.hideView(b2.imageP)
            }

            if (!device.feature.contains(Feature.USB_STORAGE_ACCESS)) {
                AppUtils.hideView(b2.imageV)
            }

            if (device.feature.contains(Feature.TWOWAY_AUDIO)) {
                b2.imageT0.visibility = View.VISIBLE
                b2.imageU0.visibility = View.VISIBLE
            }

            if (device.feature.contains(Feature.SPOTLIGHT)) {
                b2.imageR0.visibility = View.VISIBLE
                b2.imageQ0.visibility = View.VISIBLE
            }

            if (device.feature.contains(Feature.SIREN)) {
                b2.imageK0.visibility = View.VISIBLE
                b2.imageL0.visibility = View.VISIBLE
            }

            // PTZ devices get two extra buttons, and setAlarmState is sent with true on every
            // start. Pan-only devices lose twelve of the fast 50 ms buttons.
            if (device.feature.contains(Feature.PTZ)) {
                b2.imageC0.visibility = View.VISIBLE
                b2.imageD0.visibility = View.VISIBLE
                DeviceCommands.setAlarmState(this.sharedViewModel, device, true, null)
                if (device.feature.contains(Feature.PTZ_PAN_ONLY)) {
                    AppUtils.hideView(b2.imageUpperA0)
                    AppUtils.hideView(b2.imageUpperE0)
                    AppUtils.hideView(b2.imageUpperD0)
                    AppUtils.hideView(b2.imageZ0)
                    AppUtils.hideView(b2.imageW0)
                    AppUtils.hideView(b2.imageUpperC0)
                    AppUtils.hideView(b2.imageI)
                    AppUtils.hideView(b2.imageJ)
                    AppUtils.hideView(b2.imageK)
                    AppUtils.hideView(b2.imageD)
                    AppUtils.hideView(b2.imageE)
                    AppUtils.hideView(b2.imageF)
                }
            }

            if (device.feature.contains(Feature.PANORAMA)) {
                b2.imageA0.visibility = View.VISIBLE
                b2.imageB0.visibility = View.VISIBLE
                // If a panorama panel is already open, its picture view is updated in place with
                // the newly decoded bitmap and the rotate and pan-only flags.
                val overlay = this.overlayView
                val pointView: PointImageView? = overlay?.findViewById(2131297806)

                val panorama = device.setting.panorama
                panoramaBitmap = AppUtils.decodeBase64Bitmap(panorama?.picture)
                if (pointView != null) {
                    val rotate = device.setting.rotate
                    pointView.setInvertImage(rotate != null && rotate.switch)
                }

                pointView?.setImageBitmap(this.panoramaBitmap)

                if (pointView != null) {
                    pointView.setPanOnly(
                        liveViewModel.selectedDevice.value?.feature?.contains(Feature.PTZ_PAN_ONLY) == true
                    )
                }

                val picture = device.setting.panorama?.picture
                // Once the device has a picture, both hint texts change and both setup buttons are
                // removed, whichever panorama panel built them. The safe calls skip hints that are
                // not present.
                if (!picture.isNullOrEmpty()) {
                    val panoramaContainer = b2.menuLayoutD
                    panoramaContainer.findViewById<TextView>(panoramaTitleId)?.text = getString(2131758263)

                    panoramaContainer.findViewById<TextView>(presetLabelId)?.text = getString(2131758263)

                    val panelRoot = b2.dividerE
                    panoramaContainer.removeView(panelRoot?.findViewById(panoramaButtonId))
                    panoramaContainer.removeView(panelRoot?.findViewById(presetButtonId))
                }
            }
        }

        // Every start ends on the hide path, which setPanelVisible skips when the camera is
        // disabled.
        setPanelVisible(false)
    }

    override fun onPauseHook() {
        // Returns the activity to portrait (orientation 1) and clears pendingState, so
        // onSensorChanged stops sending game-mode commands. It then disables the orientation
        // listener, stops the live view and hides the keyboard.
        activity?.requestedOrientation = 1

        liveViewModel.pendingState.value = false

        orientationListener?.disable()

        liveViewModel.stopLiveView()
        this.hideKeyboard()
    }

    override fun onResume() {
        super.onResume()
        // Re-registers the accelerometer that onPause unregistered.
        sensorManager?.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI)
        if (wasPaused && isTopFragment()) {
            wasPaused = false
            setPanelVisible(false)
        }
    }

    /**
     * pendingState is cleared first, so no sensor reading sends a game-mode command while the
     * screen is paused. An active recording is ended through stopRecordingUi before stopLiveView,
     * which closes its descriptor. The hide timer, popup and sensor listener are released before
     * the superclass call.
     */
    override fun onPause() {
        wasPaused = true
        liveViewModel.pendingState.value = false
        if (liveViewModel.isRecording.value == true) {
            stopRecordingUi()
        }
        liveViewModel.stopLiveView()
        hideTimer?.cancel()
        overlayController?.dismiss()
        sensorManager?.unregisterListener(this)
        super.onPause()
    }

    /**
     * The snapshot's file name: the current time and the selected device's number, or an empty
     * string when no device is selected (as the gen 2 snapshot names it).
     */
    fun buildSnapshotFileName(): String =
        app.media.MediaSaver.buildTimestampName(System.currentTimeMillis(), liveViewModel.selectedDevice.value?.solsaLixNo ?: "")

    /**
     * Restarts the auto-hide countdown. CountDownTimer.start returns the timer itself, which is
     * kept for later cancel calls.
     */
    fun startHideTimer() {
        hideTimer?.cancel()
        hideTimer = TimeoutTimer(this, 1).start()
    }

    /**
     * Hiding is skipped only when cameraEnable is exactly false; a null setting still proceeds.
     * Both paths raise loadingState and run a DelayedPanelTask one second later, kind 0 to show
     * and kind 1 to hide. Showing first sends the privacy-default command and restores the
     * controls through updateControlVisibility(false).
     */
    fun setPanelVisible(visible: Boolean) {
        if (!visible && liveViewModel.selectedDevice.value?.setting?.cameraEnable == false) {
            return
        }
        val b = viewBinding
        val loading = loadingState
        if (visible) {
            val device = liveViewModel.selectedDevice.value
            if (device != null) {
                DeviceCommands.setCameraPrivacyDefault(sharedViewModel, device, true)
            }
            updateControlVisibility(false)
            loading.value = true
            runDelayed(DelayedPanelTask(this, b, 0), 1000L)
        } else {
            loading.value = true
            runDelayed(DelayedPanelTask(this, b, 1), 1000L)
        }
    }

    /**
     * Ends an active recording before stopping the player. A LiveViewPlayer2 also has spotlight
     * mode turned off first; other player types only get stop().
     */
    fun stopStream() {
        if (liveViewModel.isRecording.value == true) {
            stopRecordingUi()
        }
        val stream = liveStream
        if (stream != null) {
            if (stream is LiveViewPlayer2) {
                stream.setSpotlightMode(false)
            }
            stream.stop()
        }
    }

    /**
     * Hides the player controls, then closes the recording's descriptor and forgets it. It resets
     * the view model's recording state and re-enables the two resolution icons that ViewStateC
     * disabled.
     */
    fun stopRecordingUi() {
        val b = viewBinding
        liveStream?.hideControls()
        recordingFd?.close()
        recordingFd = null
        liveViewModel.resetState()
        AppUtils.setViewEnabled(b.imageE0, true)
        AppUtils.setViewEnabled(b.imageF0, true)
    }

    /**
     * Once the player is ready, the stored profile is applied again with isAuto false. The
     * pan-tilt view is then moved to the top of the frame's child order, so it is drawn over the
     * video and gets touches first.
     */
    override fun onReady() {
        if (activity != null) {
            switchProfile(selectedProfile, false)
            val panTilt = this.panTiltView
            if (panTilt != null) {
                viewBinding.frameContainer.bringChildToFront(panTilt)
            }
        }
    }

    /**
     * The stream is stopped before the error dialog opens. The dialog offers reconnect (kind 7)
     * and cancel (kind 6), and its title and message come from the error code and the selected
     * device. dialogController must be a MainActivity.
     */
    override fun onErrorCode(errorCode: Int) {
        stopStream()
        val host = dialogController
        val title = getErrorTitle(errorCode)
        val message = getErrorMessage(liveViewModel.selectedDevice.value, errorCode)

        val cancelText = getString(2131757157)
        val cancelButton = NeutralButton(cancelText, action = ChannelCallback(this, 6))

        val reconnectText = getString(2131758384)
        val reconnectButton = PositiveButton(ChannelCallback(this, 7), reconnectText)

        val dialog = DialogCondition(title, message, reconnectButton, cancelButton)
        (host as MainActivity).showDialog(dialog)
    }

    override fun onDestroyView() {
        // Drops every pending message of uiHandler, clears the full-screen window flag (1024,
        // FLAG_FULLSCREEN) that landscape set, and returns the activity to portrait.
        uiHandler.removeCallbacksAndMessages(null)
        activity?.window?.clearFlags(1024)
        activity?.requestedOrientation = 1
        orientationListener?.disable()
        super.onDestroyView()
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {}

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (!isDetached) {
            val orientation = newConfig.orientation
            // Configuration orientation 1 is portrait and 2 is landscape. Any other value changes
            // nothing, and a detached fragment skips both branches.
            if (orientation == 1) {
                // Portrait restores the saved frame params and the bottom layout, and hides the
                // battery and wifi icons and the landscape bars. The grid shows for PTZ devices in
                // TAP mode only when both panels are closed and pendingState is false, and the PTZ
                // layout is hidden.
                val b = viewBinding
                isLandscape = false
                activity?.window?.clearFlags(1024)
                b.frameContainer.layoutParams = portraitLayoutParams
                b.bottomLayout.visibility = View.VISIBLE
                AppUtils.hideView(b.imageN)
                AppUtils.hideView(b.imageV0)
                showLandscapePanel(false)
                if (liveViewModel.repository.readPTControlMode() == PTControlMode.TAP) {
                    if (liveViewModel.selectedDevice.value?.feature?.contains(Feature.PTZ) == true) {
                        val visible = b.roundPanelA.translationY == 0.0f && b.roundPanelB.translationY == 0.0f
                                && liveViewModel.pendingState.value == false
                        AppUtils.setViewVisible(b.gridLayout, visible)
                    }
                }
                AppUtils.hideView(b.menuLayoutA)
            } else if (orientation == 2) {
                // Landscape sets full screen, makes the video frame fill its parent and removes
                // the bottom layout. It closes any tutorial and both panels and shows the
                // landscape bars. The battery and wifi icons appear only when the device reports
                // those values.
                val b = viewBinding
                isLandscape = true
                activity?.window?.setFlags(1024, 1024)
                // Full-screen video: drop margins, the top constraint and the aspect ratio
                val params = ConstraintLayout.LayoutParams(portraitLayoutParams)
                params.bottomMargin = 0
                params.topMargin = 0
                params.topToBottom = -1
                params.dimensionRatio = null
                // Width and height of -1 are MATCH_PARENT.
                params.width = -1
                params.height = -1
                b.frameContainer.layoutParams = params
                b.bottomLayout.visibility = View.GONE
                if (tutorialShowing) {
                    showTutorial("Hide hint", false)
                }
                animateTopPanel(false)
                animateBottomPanel(false)
                showLandscapePanel(true)
                val battery = liveViewModel.selectedDevice.value?.status?.battery
                AppUtils.setViewVisible(b.imageN, battery != null)
                val wifi = liveViewModel.selectedDevice.value?.status?.wifi
                AppUtils.setViewVisible(b.imageV0, wifi != null)
            }
        }
    }

    override fun onStateChanged(status: DeviceCommands) {
        val b = viewBinding
        if (status is ViewStateZ) {
            loadingState.value = false
        } else if (status is ViewStateC) {
            val model = liveViewModel
            model.elapsedTime.value = "00:00"
            // The countdown is kept in the view model, and isRecording turns true only after the
            // timer has started.
            val timer = LiveViewCountdown(model)
            model.timer = timer
            timer.start()
            model.isRecording.value = true
            AppUtils.disableView(b.imageE0)
            AppUtils.disableView(b.imageF0)
        } else if (status is ViewStateD) {
            liveViewModel.resetState()
            // From API 29 the recording needs no media scan, so only the toast appears. Below that
            // the file is passed to the media scanner first, and without a pending path no toast
            // appears at all.
            if (Build.VERSION.SDK_INT >= 29) {
                Toast.makeText(activity, "/Movies/solsalix" + savedFileName, Toast.LENGTH_SHORT).show()
            } else {
                val path = pendingSavePath
                if (path != null) {
                    saveFileToGallery(path)
                    Toast.makeText(activity, "/Movies/solsalix" + savedFileName, Toast.LENGTH_SHORT).show()
                }
            }
            pendingSavePath = null
            savedFileName = null
        } else if (status is ViewStateE) {
            Toast.makeText(activity, getString(2131755762), Toast.LENGTH_SHORT).show()
        } else if (status is ViewStateN) {
            recordWaveView?.setPercentOfLoading(100)
            fullDuplexWaveView?.setPercentOfLoading(100)
            Toast.makeText(activity, getString(2131756222), Toast.LENGTH_SHORT).show()
        } else if (status is ViewStateK) {
            val device = liveViewModel.selectedDevice.value!!
            // Unmutes only when auto start was off and the device lacks full-duplex audio or has
            // it disabled; otherwise the mute toggled in onStartHook stays.
            if (!this.autoStartEnabled && (!device.feature.contains(Feature.FULL_DUPLEX_TWOWAY_AUDIO)
                        || !liveViewModel.isTwoWayAudioEnabled(device))
            ) {
                liveViewModel.liveViewControl?.setMuted(false)
                b.imageO0.setImageResource(2131231088)
                b.imageP0.setImageResource(2131230918)
            }
        } else if (status is ViewStateF) {
            Toast.makeText(context, getString(2131757379), Toast.LENGTH_SHORT).show()
        } else if (status is ViewStateO || status is ViewStateL || status is ViewStateA) {
            recordWaveView?.setPercentOfLoading(0)
            fullDuplexWaveView?.setPercentOfLoading(0)
            Toast.makeText(context, getString(2131757292), Toast.LENGTH_SHORT).show()
        } else if (status is ViewStateM) {
            Toast.makeText(context, getString(2131757292), Toast.LENGTH_SHORT).show()
        } else if (status is ViewStateG) {
            // Covers the stopped video with the footer and the three masks, hides all PTZ
            // controls, and arms the fourth button with kind 4.
            stopStream()
            AppUtils.showView(b.footerLayout)
            AppUtils.showView(b.dividerB)
            AppUtils.showView(b.dividerA)
            AppUtils.showView(b.dividerD)
            AppUtils.hideView(b.menuLayoutA)
            AppUtils.hideView(b.gridLayout)
            AppUtils.setDebouncedClick(b.fourthButton, 500L, ListenerEntry(b, this, 4))
        } else if (status is ViewStateI) {
            b.imageM0.setImageResource(2131230830)
            b.imageN0.setImageResource(2131230915)
        } else if (status is ViewStateH) {
            b.imageM0.setImageResource(2131230833)
            b.imageN0.setImageResource(2131230916)
        }
    }

    /**
     * Tilt control runs only while pendingState is true. Readings have a dead band of ±2 on one
     * axis: inside it the device gets game mode 3 with a callback, and outside it mode 1 or 2 with
     * a toast. profileIndex keeps the last mode, so a command goes out only when the mode changes.
     * Landscape reads y and flips the direction with the sign of x; portrait reads x and flips it
     * with the sign of y.
     */
    override fun onSensorChanged(event: SensorEvent?) {
        if (liveViewModel.pendingState.value == true && event != null) {
            val values = event.values
            if (values != null) {
                val x = values[0]
                val y = values[1]
                if (isLandscape) {
                    // Example in landscape with x = 3.1 and y = -4.0: x > 0 and y < -2 give mode 1
                    // ("Do Left"). The next reading on the same side finds profileIndex 1 and
                    // sends nothing. With x = -3.1 the same y gives mode 2.
                    if (x > 0.0f) {
                        if (y > 2.0f) {
                            if (liveViewModel.profileIndex != 2) {
                                liveViewModel.profileIndex = 2
                                val model = sharedViewModel
                                val device = liveViewModel.selectedDevice.value ?: return
                                DeviceCommands.setGameMode(model, device, 2, null)
                                toast?.cancel()
                                toast = Toast.makeText(context, getString(2131758406), 0)
                                toast?.show()
                                DebugLog.logDebug("Do Right")
                            }
                        } else if (y < -2.0f) {
                            if (liveViewModel.profileIndex != 1) {
                                liveViewModel.profileIndex = 1
                                val model = sharedViewModel
                                val device = liveViewModel.selectedDevice.value ?: return
                                DeviceCommands.setGameMode(model, device, 1, null)
                                toast?.cancel()
                                toast = Toast.makeText(context, getString(2131758406), 0)
                                toast?.show()
                                DebugLog.logDebug("Do Left")
                            }
                        } else if (liveViewModel.profileIndex != 3) {
                            liveViewModel.profileIndex = 3
                            val model = sharedViewModel
                            val device = liveViewModel.selectedDevice.value ?: return
                            DeviceCommands.setGameMode(model, device, 3, ChannelCallback(this, 9))
                            DebugLog.logDebug("Do Stop")
                        }
                    } else if (y > 2.0f) {
                        if (liveViewModel.profileIndex != 1) {
                            liveViewModel.profileIndex = 1
                            val model = sharedViewModel
                            val device = liveViewModel.selectedDevice.value ?: return
                            DeviceCommands.setGameMode(model, device, 1, null)
                            toast?.cancel()
                            toast = Toast.makeText(context, getString(2131758406), 0)
                            toast?.show()
                            DebugLog.logDebug("Do Left")
                        }
                    } else if (y < -2.0f) {
                        if (liveViewModel.profileIndex != 2) {
                            liveViewModel.profileIndex = 2
                            val model = sharedViewModel
                            val device = liveViewModel.selectedDevice.value ?: return
                            DeviceCommands.setGameMode(model, device, 2, null)
                            toast?.cancel()
                            toast = Toast.makeText(context, getString(2131758406), 0)
                            toast?.show()
                            DebugLog.logDebug("Do Right")
                        }
                    } else if (liveViewModel.profileIndex != 3) {
                        liveViewModel.profileIndex = 3
                        val model = sharedViewModel
                        val device = liveViewModel.selectedDevice.value ?: return
                        DeviceCommands.setGameMode(model, device, 3, ChannelCallback(this, 10))
                        DebugLog.logDebug("Do Stop")
                    }
                } else if (y > 0.0f) {
                    if (x > 2.0f) {
                        if (liveViewModel.profileIndex != 1) {
                            liveViewModel.profileIndex = 1
                            val model = sharedViewModel
                            val device = liveViewModel.selectedDevice.value ?: return
                            DeviceCommands.setGameMode(model, device, 1, null)
                            toast?.cancel()
                            toast = Toast.makeText(context, getString(2131758406), 0)
                            toast?.show()
                        }
                    } else if (x < -2.0f) {
                        if (liveViewModel.profileIndex != 2) {
                            liveViewModel.profileIndex = 2
                            val model = sharedViewModel
                            val device = liveViewModel.selectedDevice.value ?: return
                            DeviceCommands.setGameMode(model, device, 2, null)
                            toast?.cancel()
                            toast = Toast.makeText(context, getString(2131758406), 0)
                            toast?.show()
                        }
                    } else if (liveViewModel.profileIndex != 3) {
                        liveViewModel.profileIndex = 3
                        val model = sharedViewModel
                        val device = liveViewModel.selectedDevice.value ?: return
                        DeviceCommands.setGameMode(model, device, 3, ChannelCallback(this, 11))
                    }
                } else if (x > 2.0f) {
                    if (liveViewModel.profileIndex != 2) {
                        liveViewModel.profileIndex = 2
                        val model = sharedViewModel
                        val device = liveViewModel.selectedDevice.value ?: return
                        DeviceCommands.setGameMode(model, device, 2, null)
                        toast?.cancel()
                        toast = Toast.makeText(context, getString(2131758406), 0)
                        toast?.show()
                    }
                } else if (x < -2.0f) {
                    if (liveViewModel.profileIndex != 1) {
                        liveViewModel.profileIndex = 1
                        val model = sharedViewModel
                        val device = liveViewModel.selectedDevice.value ?: return
                        DeviceCommands.setGameMode(model, device, 1, null)
                        toast?.cancel()
                        toast = Toast.makeText(context, getString(2131758406), 0)
                        toast?.show()
                    }
                } else if (liveViewModel.profileIndex != 3) {
                    liveViewModel.profileIndex = 3
                    val model = sharedViewModel
                    val device = liveViewModel.selectedDevice.value ?: return
                    DeviceCommands.setGameMode(model, device, 3, ChannelCallback(this, 12))
                }
            }
        }
    }

    /**
     * Stores the index, raises loadingState, and asks the player for that profile. Gen 1 devices
     * get LiveViewDataGen1; every other gen gets LiveViewDataGen2 with the background colour and
     * isAuto. With no selected device, no profile is requested.
     */
    fun switchProfile(profileIndex: Int, isAuto: Boolean) {
        selectedProfile = profileIndex
        loadingState.value = true
        val device = liveViewModel.selectedDevice.value
        if (device != null) {
            if (device.gen == 1) {
                liveStream?.setProfile(LiveViewDataGen1(profileIndex), autoStartEnabled)
            } else {
                liveStream?.setProfile(
                    LiveViewDataGen2(profileIndex, backgroundColor, isAuto),
                    autoStartEnabled
                )
            }
        }
    }

    /**
     * Chooses the profile to play. count is the default, any profile with the preferred resolution
     * overrides it (the last match wins), and a one-entry list always uses its only profile. For
     * example, with count 0, indexes 0 and 1, and only index 1 at the preferred resolution,
     * selectedProfile becomes 1. If no profile has the chosen index, resolution stays Unknown and
     * the codec is treated as H264.
     */
    override fun onStreamListLoaded(
        count: Int,
        profileList: List<LiveViewProfile>,
        autoPlay: Boolean
    ) {
        var resolution = VideoResolution.Unknown
        this.profileList = profileList
        selectedProfile = count
        for (profile in profileList) {
            if (profile.resolution == liveViewModel.preferredResolution()) {
                selectedProfile = profile.index
            }
        }
        if (profileList.size == 1) {
            selectedProfile = profileList[0].index
        }
        var selectedProfileForIcon: LiveViewProfile? = null
        for (profile in profileList) {
            if (profile.index == selectedProfile) {
                selectedProfileForIcon = profile
                break
            }
        }
        val type: String
        if (selectedProfileForIcon != null) {
            resolution = selectedProfileForIcon.resolution
            type = selectedProfileForIcon.type
        } else {
            type = "H264"
        }
        updateProfileIcons(resolution)
        updateVideoCodec(type)
        AppUtils.showView(viewBinding.imageE0)
        AppUtils.showView(viewBinding.imageF0)
    }

    /**
     * Only the exact strings H264 and H265 enable the two codec buttons; any other type, including
     * lower case, disables both.
     */
    fun updateVideoCodec(type: String) {
        val b = viewBinding
        val isH264 = type == "H264"
        val codecLandscape = b.imageH0
        val codec = b.imageG0
        if (!isH264 && type != "H265") {
            AppUtils.setViewEnabled(codec, false)
            AppUtils.setViewEnabled(codecLandscape, false)
        } else {
            AppUtils.setViewEnabled(codec, true)
            AppUtils.setViewEnabled(codecLandscape, true)
        }
    }

    /**
     * Sets the two resolution icons for ordinals 1 to 6 and leaves both unchanged for any other
     * ordinal. It then updates the icons in the open overlay and the popup.
     */
    fun updateProfileIcons(resolution: VideoResolution) {
        val b = viewBinding
        val landscapeIcon = b.imageF0
        val icon = b.imageE0
        when (resolution.ordinal) {
            1 -> {
                icon.setImageResource(2131230935)
                landscapeIcon.setImageResource(2131230903)
            }
            2 -> {
                icon.setImageResource(2131230937)
                landscapeIcon.setImageResource(2131230906)
            }
            3 -> {
                icon.setImageResource(2131230939)
                landscapeIcon.setImageResource(2131230909)
            }
            4 -> {
                icon.setImageResource(2131230927)
                landscapeIcon.setImageResource(2131230891)
            }
            5 -> {
                icon.setImageResource(2131230929)
                landscapeIcon.setImageResource(2131230894)
            }
            6 -> {
                icon.setImageResource(2131230931)
                landscapeIcon.setImageResource(2131230897)
            }
            else -> {}
        }

        updatePresetIcons(resolution)
    }

    /**
     * Updates both places the six resolution icons can appear: overlayView and the popup content.
     * Each pass first gives all six icons one image each, then replaces the image of the icon
     * matching the ordinal. So for ordinals 1 to 6 exactly one icon differs from the rest. Icons
     * not found in a view are skipped by the safe calls.
     */
    fun updatePresetIcons(resolution: VideoResolution) {
        val overlay = overlayView
        if (overlay != null) {
            val icon720 = overlay.findViewById<ImageView>(2131296980)
            val icon480 = overlay.findViewById<ImageView>(2131296981)
            val icon360 = overlay.findViewById<ImageView>(2131296982)
            val icon240 = overlay.findViewById<ImageView>(2131296976)
            val icon160 = overlay.findViewById<ImageView>(2131296977)
            val icon120 = overlay.findViewById<ImageView>(2131296978)

            icon720?.setImageResource(2131231008)
            icon480?.setImageResource(2131231010)
            icon360?.setImageResource(2131231012)
            icon240?.setImageResource(2131231000)
            icon160?.setImageResource(2131231002)
            icon120?.setImageResource(2131231004)

            when (resolution.ordinal) {
                1 -> icon720?.setImageResource(2131231007)
                2 -> icon480?.setImageResource(2131231009)
                3 -> icon360?.setImageResource(2131231011)
                4 -> icon240?.setImageResource(2131230999)
                5 -> icon160?.setImageResource(2131231001)
                6 -> icon120?.setImageResource(2131231003)
                else -> {}
            }
        }

        val controller = overlayController
        if (controller != null) {
            val icon720 = controller.findViewInContent(2131296980) as ImageView?
            val icon480 = controller.findViewInContent(2131296981) as ImageView?
            val icon360 = controller.findViewInContent(2131296982) as ImageView?
            val icon240 = controller.findViewInContent(2131296976) as ImageView?
            val icon160 = controller.findViewInContent(2131296977) as ImageView?
            val icon120 = controller.findViewInContent(2131296978) as ImageView?

            icon720?.setImageResource(2131230903)
            icon480?.setImageResource(2131230906)
            icon360?.setImageResource(2131230909)
            icon240?.setImageResource(2131230891)
            icon160?.setImageResource(2131230894)
            icon120?.setImageResource(2131230897)

            when (resolution.ordinal) {
                1 -> icon720?.setImageResource(2131230901)
                2 -> icon480?.setImageResource(2131230904)
                3 -> icon360?.setImageResource(2131230907)
                4 -> icon240?.setImageResource(2131230889)
                5 -> icon160?.setImageResource(2131230892)
                6 -> icon120?.setImageResource(2131230895)
                else -> {}
            }
        }
    }

    /**
     * isShow=true opens the preset tutorial (a two-page pager) or the panorama tutorial (a single
     * dialog) according to item; any other item only sets tutorialShowing. isShow=false ignores
     * item and dismisses the current dialog. dialogController must be a MainActivity in both
     * cases.
     */
    fun showTutorial(item: Any, isShow: Boolean) {
        if (isShow) {
            tutorialShowing = true
            if (item == PresetPanel) {
                val contents = arrayListOf<Any?>(getString(2131755568), getString(2131756712))
                val images = arrayListOf<Any?>(2131232061, 2131232060)
                val buttons = arrayListOf<Any?>(getString(2131755486), getString(2131756220))
                val host = dialogController
                val titles = arrayListOf<Any?>(getString(2131755567), getString(2131755567))
                val nextText = getString(2131755486)
                val nextButton = PositiveButton(ChannelCallback(this, 15), nextText)
                val dialog = ViewPagerDialogCondition(titles, contents, images, buttons, nextButton)
                (host as MainActivity).showDialog(dialog)
            } else if (item == PanoramaPanel) {
                val host = dialogController
                val title = getString(2131757141)
                val message = getString(2131757356)
                val gotItText = getString(2131756220)
                val gotItButton = PositiveButton(ChannelCallback(this, 16), gotItText)
                val dialog = DialogCondition(
                    title = title,
                    message = message,
                    center = gotItButton,
                    centerImageResId = 2131232053
                )
                (host as MainActivity).showDialog(dialog)
            }
        } else {
            tutorialShowing = false
            (dialogController as MainActivity).dismissCurrentDialog()
        }
    }

    /**
     * Static helpers that the handler classes call with the fragment as their argument.
     */
    companion object {
        @JvmStatic
        fun savePreset(fragment: LiveViewFragment, index: Int) {
            val filesDir = fragment.context?.filesDir
            if (filesDir != null) {
                val dir = File(filesDir, "Preset")
                if (!dir.exists()) {
                    dir.mkdir()
                }
                val path = dir.path + "/preset_" + index + ".jpg"
                val file = File(path)
                if (file.exists()) {
                    file.delete()
                }
                val bitmap = fragment.liveStream?.captureSnapshot(path)
                if (bitmap != null) {
                    val panTilt = fragment.panTiltView
                    if (panTilt != null) {
                        val device = fragment.liveViewModel.selectedDevice.value
                        if (device != null) {
                            DeviceCommands.storePreset(
                                fragment.sharedViewModel, device, index,
                                panTilt.panPosition, panTilt.tiltPosition
                            )
                            fragment.liveViewModel.uploadPresetImage(
                                path,
                                PresetUploadCallback(index, device, fragment, bitmap, 0)
                            )
                        }
                    }
                }
            }
        }

        @JvmStatic
        fun toggleRecording(fragment: LiveViewFragment) {
            if (fragment.liveViewModel.isRecording.value == true) {
                fragment.stopRecordingUi()
            } else {
                val permissions = ArrayList<String>()
                permissions.add("android.permission.WRITE_EXTERNAL_STORAGE")
                fragment.checkPermissions(permissions, 256, ClickHandler(fragment, 6))
            }
        }

        @JvmStatic
        fun goToPreset(fragment: LiveViewFragment, index: Int) {
            val device = fragment.liveViewModel.selectedDevice.value
            if (device != null && (index < 0 || device.setting.ptzPreset != null)
                && DeviceCommands.recallPreset(device, fragment.sharedViewModel, index)
            ) {
                Toast.makeText(fragment.context, fragment.getString(2131758406), 0).show()
            }
        }

        // The record button starts and stops recording through this name.
        @JvmStatic
        fun onSnapshotClick(fragment: LiveViewFragment) = toggleRecording(fragment)

        // The preset buttons, the home button and the preset popup call these under other names.
        @JvmStatic
        fun setPreset(fragment: LiveViewFragment, index: Int) = deletePreset(fragment, index)

        @JvmStatic
        fun gotoPreset(fragment: LiveViewFragment, index: Int) = goToPreset(fragment, index)

        @JvmStatic
        fun savePresetImage(fragment: LiveViewFragment, index: Int) = savePreset(fragment, index)

        @JvmStatic
        fun deletePreset(fragment: LiveViewFragment, index: Int) {
            val device = fragment.liveViewModel.selectedDevice.value
            if (device != null) {
                fragment.runAction(ViewClickLambda(3, fragment, false))
                DeviceCommands.clearPreset(fragment.sharedViewModel, device, index, ChannelCallback(fragment, 8))
                Toast.makeText(fragment.context, fragment.getString(2131756716), 0).show()
            }
        }
    }
}

// The device list whose third-party control flag stops the stream (observer kind 15).
private val SharedDeviceViewModel.deviceEvents get() = uiDevices
// The device event (type 65) that stops a playing stream of that device, as the dashboard's
// player list handles it (observer kind 6).
private val SharedDeviceViewModel.selectedDeviceForLiveView get() = deviceEventLiveData

// The preset list's grid: presets 1 to 9 in rows of three.
private fun LiveViewFragment.GridLayoutManager() = androidx.recyclerview.widget.GridLayoutManager(context, 3)

// The panel step before a preset command runs on the main thread.
private fun LiveViewFragment.runAction(action: () -> Unit) = runOnUiThread(action)

/**
 * The gen 1 preset popup's step before a preset command (kind 3, as deletePreset builds it): the
 * popup is closed, and in landscape the bars are shown or hidden, as the gen 2 screen closes its
 * panel after a PTZ command.
 */
private fun ViewClickLambda(kind: Int, fragment: LiveViewFragment, show: Boolean): () -> Unit = {
    fragment.overlayController?.dismiss()
    if (fragment.isLandscape) fragment.showLandscapePanel(show)
}
