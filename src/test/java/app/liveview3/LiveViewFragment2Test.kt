package app.liveview3

import android.Manifest
import android.graphics.Rect
import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.os.SystemClock
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.liveview2.LiveViewPlayer
import app.liveview2.LiveViewPlayer2
import app.liveview2.VideoResolution
import app.automation3.ArrowSavedState
import app.media2.EncodedFrame
import cloud.CloudServer
import com.drarano.unify.HostCodecs
import com.drarano.unify.HostTextureView
import com.drarano.unify.MyApplication
import com.drarano.unify.idle
import com.drarano.unify.phone
import com.drarano.unify.R
import com.drarano.unify.settle
import com.drarano.unify.shownView
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import com.drarano.unify.signedInCameraOwner
import com.drarano.unify.tap
import com.drarano.unify.stopProviders
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.uaprepository.PTControlMode
import com.drarano.uaprepository.Repository
import com.google.firebase.FirebaseApp
import devices.DeviceStandIn
import koincontext.KoinContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The live view: the camera card's picture opens the player page, whose live view plays the camera's stream
 * (its resolution panel lists the camera's profiles, and a picked one is the stream it sends);
 * a gen 1 camera's comes over its tunnel from the camera's CGI stream. Its snapshot button saves the picture,
 * its record button records a clip, and the camera's sound plays; a press on the siren's wave sounds the camera's siren
 * and, once the wave is full, a press silences it,
 * and the talk wave sends the microphone while held. Turning the phone keeps the live view, whose landscape bars' keys,
 * check-around key and speeds take a finger.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class, shadows = [HostCodecs::class])
class LiveViewFragment2Test {
    private lateinit var activity: MainActivity

    @After
    fun stop() {
        // the app's process ends with the test: its streams' decoders and sound stop (their 1 ms waits run Robolectric's clock on, not a real one)
        (page()?.player as? LiveViewPlayer2)?.let { it.stopStream(it.downstreamId) }
        System.clearProperty("cloud.account")
        System.clearProperty("cloud.device")
        KoinContext.koin = null
        FirebaseApp.clearInstancesForTest()
        CloudServer.stop()
        stopProviders()
    }

    private fun page() = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
        .filterIsInstance<LiveViewFragment2>().firstOrNull()

    private fun stream() = page()?.player.let { it as? LiveViewPlayer2 }
        ?.let { it.manager?.findPlayer(it.downstreamId) }

    @Test
    fun theCameraCardsPictureOpensTheLiveViewWithTheCamerasStream() {
        activity = signedInCameraOwner("liv@example.test")
        activity.tap(R.id.fl_live_view)
        settle { (stream()?.videoWidth ?: 0) > 0 }

        assertEquals(360, stream()?.videoWidth)   // its profile 0
    }

    @Test
    fun theResolutionPanelListsTheCamerasProfilesAndAPickedOneIsTheStreamItSends() {
        activity = signedInCameraOwner("res@example.test", "E5F6A7B8,AA:BB:CC:00:00:05,DCS-8630,Drive")
        activity.tap(R.id.fl_live_view)
        settle { (stream()?.videoWidth ?: 0) > 0 }   // its lowest profile
        page()!!.requireView().findViewById<View>(R.id.resolution_button).performClick()
        settle { activity.shownView(R.id.icon480) != null }
        assertEquals(listOf(VideoResolution.P240, VideoResolution.P480), page()!!.profiles!!.map { it.resolution })

        activity.shownView(R.id.icon480)!!.performClick()   // P480: the camera's profile 1, 640 wide
        settle { stream()?.videoWidth == 640 }
        assertEquals(640, stream()?.videoWidth)
    }

    @Test
    @Config(shadows = [HostTextureView::class])   // the phone's renderer: the player's view gets its surface and picture
    fun theSnapshotButtonSavesThePictureToThePhonesPictures() {
        activity = signedInCameraOwner("snap@example.test")
        activity.tap(R.id.fl_live_view)
        settle { (stream()?.videoWidth ?: 0) > 0 && stream()?.captureThread?.stopped == false }
        shadowOf(activity.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        page()!!.requireView().findViewById<View>(R.id.record_button).performClick()   // the page's (a dashboard card holds one too)
        val picture = File(activity.filesDir, "media/external/images/media/1")   // the host's media store's first image
        settle { picture.length() > 0 }

        assertTrue(picture.length() > 0)
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("/Pictures/solsalix/"))
        val session = stream()!!
        activity.onBackPressedDispatcher.onBackPressed()   // leaving the page releases the picture's surface, which stops its decoder
        settle { page() == null }
        assertEquals(true, session.captureThread?.stopped ?: true)
    }

    @Test
    @Config(shadows = [HostTextureView::class])   // the preset's snapshot is the player's view's picture
    fun aPanMovesThePanTiltCameraAndALongPressOnAPresetSlotSavesItsNewPositionAsAPreset() {
        activity = signedInCameraOwner("ptz@example.test", "D1E2F3A4,AA:BB:CC:00:00:04,DCS-8515,Yard")
        KoinContext.koin!!.get<Repository>().savePTControlMode(PTControlMode.TAP)   // "Tap to move", as picked on the settings' pan/tilt page
        activity.tap(R.id.fl_live_view)
        settle { (stream()?.videoWidth ?: 0) > 0 && page()?.ptzControl != null }   // the PTZ control, from the camera's range and position
        activity.tap(R.id.grid_right)   // the tap keys' right, over the picture
        settle { page()?.ptzControl?.panPosition == 10 }
        activity.tap(R.id.preset_button)
        settle { activity.shownView(R.id.preset1) != null }
        val slot = activity.shownView(R.id.preset1)!!
        val at = SystemClock.uptimeMillis()
        slot.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)   // held
        slot.dispatchTouchEvent(MotionEvent.obtain(at, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1f, 1f, 0))
        val device = { page()?.liveViewModel()?.selectedDevice?.value as UiDevice? }
        settle { device()?.setting?.ptzPreset?.presetList?.isNotEmpty() == true }

        assertEquals(listOf(Setting.PtzPreset.Preset(0, 10, 0, 0, "preset_0")), device()?.setting?.ptzPreset?.presetList)
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")   // AppHost's phone: its picture, 16:9 of 400 wide, fits the 360x216 stream by its height
    fun aSwipeOnThePictureTurnsThePanTiltCamera() {   // Swipe mode, the pan/tilt page's default
        activity = signedInCameraOwner("swipe@example.test", "D1E2F3A4,AA:BB:CC:00:00:04,DCS-8515,Yard")
        activity.tap(R.id.fl_live_view)
        settle { (stream()?.videoWidth ?: 0) > 0 && page()?.ptzControl != null }
        val picture = page()!!.viewBinding.frameContainer
        val at = SystemClock.uptimeMillis()
        val finger = { action: Int, x: Float -> picture.dispatchTouchEvent(MotionEvent.obtain(at, SystemClock.uptimeMillis(), action, picture.width * x, picture.height / 2f, 0)) }
        finger(MotionEvent.ACTION_DOWN, 0.5f); finger(MotionEvent.ACTION_UP, 0.5f)   // a touch shows the pan-tilt marker
        finger(MotionEvent.ACTION_DOWN, 0.2f)
        for (step in 1..6) finger(MotionEvent.ACTION_MOVE, 0.2f + 0.1f * step)   // a finger drawn to the right over the picture
        finger(MotionEvent.ACTION_UP, 0.8f)
        val pan = { (standInSetting("AA:BB:CC:00:00:04", 26)?.get("p") as Number?)?.toInt() ?: 0 }   // the camera's pan (26), from 0
        settle { pan() != 0 }

        assertTrue(pan() != 0)
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    fun aTapWithoutADragOnThePictureLeavesThePanTiltCameraWhereItIs() {   // Swipe mode
        activity = signedInCameraOwner("still@example.test", "D1E2F3A4,AA:BB:CC:00:00:04,DCS-8515,Yard")
        activity.tap(R.id.fl_live_view)
        settle { (stream()?.videoWidth ?: 0) > 0 && page()?.ptzControl != null }
        val picture = page()!!.viewBinding.frameContainer
        val at = SystemClock.uptimeMillis()
        val finger = { action: Int -> picture.dispatchTouchEvent(MotionEvent.obtain(at, SystemClock.uptimeMillis(), action, picture.width / 2f, picture.height / 2f, 0)) }
        repeat(2) { finger(MotionEvent.ACTION_DOWN); finger(MotionEvent.ACTION_UP) }   // a touch shows the marker, a tap sends its place
        settle { standInSetting("AA:BB:CC:00:00:04", 26) != null }   // the camera's position (26), written

        assertEquals(0 to 0, standInSetting("AA:BB:CC:00:00:04", 26)!!.let { (it["p"] as Number).toInt() to (it["t"] as Number).toInt() })
    }

    @Test
    fun theCheckAroundKeysSpeedPickSendsThePatrolToThePanTiltCamera() {
        activity = signedInCameraOwner("around@example.test", "D1E2F3A4,AA:BB:CC:00:00:04,DCS-8515,Yard")
        activity.tap(R.id.fl_live_view)
        settle { (stream()?.videoWidth ?: 0) > 0 }   // its stream plays (and stops with the test)
        activity.tap(R.id.check_around_button)   // its pop-up's speeds, enabled once the camera reports it does not patrol (63)
        val normal = { page()?.checkAroundNormalText?.takeIf { it.isShown && it.isEnabled } }
        settle { normal() != null }
        normal()?.performClick()
        settle { standInSetting("AA:BB:CC:00:00:04", 63)?.get("value") == 1L }

        assertEquals(mapOf("value" to 1L, "speed" to 3L), standInSetting("AA:BB:CC:00:00:04", 63))
        settle { standInSetting("AA:BB:CC:00:00:04", 63)?.get("value") == 0L }   // its patrol ends (and is heard) within the test
    }

    @Test
    @Config(qualifiers = "w800dp-h400dp-land")   // the phone turned
    fun theLandscapeCheckAroundKeysFirstTimeDialogFitsTheWindowAndItsGotItClosesIt() {
        activity = signedInCameraOwner("tour@example.test", "D1E2F3A4,AA:BB:CC:00:00:04,DCS-8515,Yard")
        activity.tap(R.id.fl_live_view)
        settle { (stream()?.videoWidth ?: 0) > 0 }
        settle { activity.currentDialog?.takeIf { it.isShowing }?.dismiss(); activity.currentDialog?.isShowing != true }   // the dashboard's
        activity.onConfigurationChanged(activity.resources.configuration)   // the landscape page, as the turned phone hands it to the page
        activity.tap(R.id.land_check_around_button)   // its first tap shows the check-around dialog
        settle { (activity.shownView(R.id.centerImage) as ImageView?)?.drawable != null }   // its picture, through Glide
        val gotIt = activity.shownView(R.id.center)!!
        val seen = Rect()

        assertTrue(gotIt.getGlobalVisibleRect(seen) && seen.height() == gotIt.height)   // below the picture, in the window
        gotIt.performClick()
        settle { !gotIt.isShown }
        assertEquals(false, gotIt.isShown)
    }

    @Test
    fun turningThePhoneKeepsTheLiveViewWhoseLandscapeCheckAroundKeyAndSpeedsTakeAFinger() {
        activity = signedInCameraOwner("turn@example.test", "D1E2F3A4,AA:BB:CC:00:00:04,DCS-8515,Yard")
        activity.tap(R.id.fl_live_view)
        settle { (stream()?.videoWidth ?: 0) > 0 }
        settle { activity.currentDialog?.takeIf { it.isShowing }?.dismiss(); activity.currentDialog?.isShowing != true }   // the dashboard's
        val live = page()
        RuntimeEnvironment.setQualifiers("+land")   // the phone turned: Android hands the activity the turn, as its manifest says
        phone.configurationChange()
        idle(1)   // laid out anew
        assertSame(live, phone.get().supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<LiveViewFragment2>().firstOrNull())
        finger(page()!!.viewBinding.frameContainer)   // the bars hid after their 5 s (the stream's 1 ms waits run the host's clock on); a touch brings them back
        activity.window.decorView.run { measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)); layout(left, top, right, bottom) }
        finger(activity.shownView(R.id.preset_landscape_button)!!)   // a key on the landscape bars: its presets' pop-up
        settle { page()!!.overlayController != null }
        val presets = page()!!.overlayController!!
        assertTrue(presets.contentContainer.measuredHeight < activity.window.decorView.height && presets.findViewInContent(R.id.image_preset_4)!!.isShown)   // its four presets within the window
        presets.dismiss()
        finger(activity.shownView(R.id.land_check_around_button)!!)   // its first tap shows the check-around dialog over the speeds
        settle { activity.currentDialog?.takeIf { it.isShowing }?.dismiss(); activity.currentDialog?.isShowing != true }
        val normal = { page()?.checkAroundNormalText?.takeIf { it.isShown && it.isEnabled } }
        settle { normal() != null }
        finger(normal()!!)
        settle { standInSetting("AA:BB:CC:00:00:04", 63)?.get("value") == 1L }

        assertEquals(mapOf("value" to 1L, "speed" to 3L), standInSetting("AA:BB:CC:00:00:04", 63))
        settle { standInSetting("AA:BB:CC:00:00:04", 63)?.get("value") == 0L }   // its patrol ends (and is heard) within the test
    }

    /** A finger on the page's window at [view]'s centre: the touch goes to whatever lies on top there. */
    private fun finger(view: View) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            activity.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
    }

    @Test
    fun theCamerasSoundPlaysAndTheRecordButtonRecordsAClip() {
        activity = signedInCameraOwner("rec@example.test")
        activity.tap(R.id.fl_live_view)
        // the camera's sound, decoded by the phone's G.711 decoder, starts its playback
        settle { stream()?.audioThread?.stopRequested == false }
        assertEquals(false, stream()?.audioThread?.stopRequested)
        // the dashboard's dialogs (the cloud's news, the location prompt) closed, so that another would show
        settle { activity.currentDialog?.takeIf { it.isShowing }?.dismiss(); activity.currentDialog?.isShowing != true }
        activity.tap(R.id.codec_button)
        // the recording (its sound through the phone's AAC encoder) ends, the 1 ms waits running the clock past its three
        // minutes, with its clip in the phone's movies
        settle { ShadowToast.getTextOfLatestToast()?.startsWith("/Movies/solsalix/") == true }

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("/Movies/solsalix/"))
        // no "Camera offline": the camera plays on
        assertTrue(activity.currentDialog?.takeIf { it.isShowing }?.findViewById<TextView>(R.id.title)?.text != activity.getString(R.string.camera_offline))
        assertTrue(page()!!.player!!.isPlaying)
    }

    @Test
    fun aSoundFrameArrivingWhileTheStoppedSoundIsEndingDoesNotStartItAgain() {
        activity = signedInCameraOwner("hush@example.test")
        activity.tap(R.id.fl_live_view)
        settle { stream()?.audioThread?.stopRequested == false }
        val session = stream()!!
        val playback = session.audioThread!!
        val player = page()!!.player as LiveViewPlayer2
        synchronized(session.frameQueue) {   // the playing sound waits at its queue, still in its loop
            Thread.sleep(100)
            player.stopStream(player.downstreamId)
            // the camera's next sound, decoded after the stop, as the decoder hands it on
            session.onEncodedFrame(EncodedFrame(ByteArray(320), System.currentTimeMillis() * 1000))
        }
        settle { session.audioThread == null }

        assertTrue(playback.stopRequested)
        assertEquals(null, session.audioThread)
    }

    @Test
    fun aPressOnTheIdleSirenWaveSoundsTheCamerasSirenAndAPressOnTheFullWaveSilencesIt() {
        activity = signedInCameraOwner("siren@example.test")
        activity.tap(R.id.fl_live_view)
        settle { (stream()?.videoWidth ?: 0) > 0 }
        page()!!.requireView().findViewById<View>(R.id.siren_button).performClick()
        settle { page()?.sirenWaveView != null }
        idle(1)   // the sheet's wave settles (its 250 ms step to the siren's state) before the user presses it
        page()!!.sirenWaveView!!.let { touch(it, MotionEvent.ACTION_DOWN); touch(it, MotionEvent.ACTION_UP) }
        settle { siren()?.get("mode") == 0L && siren()?.get("volume") != 0L }
        assertTrue(siren()?.get("mode") == 0L && (siren()?.get("volume") as Long) > 0)

        settle { page()?.sirenWaveView?.isFullyConnected() == true }   // the sounding siren fills the wave
        assertTrue(page()!!.sirenWaveView!!.isFullyConnected())
        page()!!.sirenWaveView!!.let { touch(it, MotionEvent.ACTION_DOWN); touch(it, MotionEvent.ACTION_UP) }
        settle { siren()?.get("volume") == 0L }
        assertEquals(0L, siren()?.get("volume"))
    }

    @Test
    fun holdingTheTalkWaveSendsTheMicrophoneToTheCameraUntilTheRelease() {
        activity = signedInCameraOwner("talk@example.test")
        activity.tap(R.id.fl_live_view)
        settle { (stream()?.videoWidth ?: 0) > 0 }
        shadowOf(activity.application).grantPermissions(Manifest.permission.RECORD_AUDIO)
        page()!!.requireView().findViewById<View>(R.id.talk_button).performClick()
        settle { page()?.talkWaveView != null }
        idle(1)
        val player = page()!!.player as LiveViewPlayer2
        touch(page()!!.talkWaveView!!, MotionEvent.ACTION_DOWN)
        settle { player.upstreamReady }
        assertTrue(player.upstreamReady)

        touch(page()!!.talkWaveView!!, MotionEvent.ACTION_UP)
        settle { !player.upstreamReady }
        assertEquals(false, player.upstreamReady)
    }

    private fun touch(view: View, action: Int) = SystemClock.uptimeMillis().let { view.dispatchTouchEvent(MotionEvent.obtain(it, it, action, 1f, 1f, 0)) }

    /** A setting [type] as the camera stand-in of [mac] keeps it once written. */
    private fun standInSetting(mac: String, type: Int) = (DeviceStandIn::class.java.getDeclaredField("settings").apply { isAccessible = true }
        .get(DeviceStandIn.running(mac)) as Map<*, *>).entries.firstOrNull { (it.key as String).endsWith("/$type") }?.value as Map<*, *>?

    /** The camera's siren setting (19): mode 0 with a volume sounds it. */
    private fun siren() = standInSetting("AA:BB:CC:00:00:01", 19)

    @Test
    fun thePanoramaPanelsPointIsReadBackFromItsSavedStateInANewProcess() {
        activity = signedInCameraOwner("point@example.test")
        val states = SparseArray<Parcelable>().also { LayoutInflater.from(activity).inflate(R.layout.fragment_live_view_2, null).saveHierarchyState(it) }
        val parcel = Parcel.obtain()   // the saved state as Android keeps it for a killed process
        Bundle().apply { putSparseParcelableArray("views", states) }.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val restored = Bundle.CREATOR.createFromParcel(parcel).apply { classLoader = activity.classLoader }.getSparseParcelableArray<Parcelable>("views")!!
        LayoutInflater.from(activity).inflate(R.layout.fragment_live_view_2, null).restoreHierarchyState(restored)

        assertEquals(-1f to -1f, (restored[R.id.point_view] as ArrowSavedState).let { it.arrowX to it.arrowY })   // the point's place before a pick
    }

    @Test
    fun aGen1CamerasCardPlaysItsStreamOverTheTunnel() {
        activity = signedInCameraOwner("old@example.test", "12345678,AABBCC000009,DCS-930L,Den,1")
        // the dashboard sets up the camera's tunnel (its worker and its session, as the live view checks them); the live
        // view opened before it is up reports the failure at once
        val tunnels = activity.sharedDeviceViewModel().tunnelRegistry
        settle { tunnels.getTunnel(12345678) != null && tunnels.sessionsByKey[12345678] != null }
        activity.tap(R.id.fl_live_view)
        val player = {
            activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<LiveViewFragment2>()
                .firstOrNull()?.player as? LiveViewPlayer
        }
        // the player marks its picture started once three frames of the camera's stream were decoded
        settle { player()?.audioPipeline?.started == true }

        assertEquals(true, player()?.audioPipeline?.started)
    }
}
