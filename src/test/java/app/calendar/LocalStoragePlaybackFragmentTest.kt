package app.calendar

import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import cloud.CloudServer
import com.drarano.unify.HostCodecs
import com.drarano.unify.MyApplication
import com.drarano.unify.R
import com.drarano.unify.startProviders
import com.drarano.unify.stopProviders
import com.drarano.unify.ui.activity.MainActivity
import com.google.android.exoplayer2.Player
import com.google.firebase.FirebaseApp
import koincontext.KoinContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.util.concurrent.TimeUnit

/**
 * SD card playback (job 24, through the recording stream task of job 22): the player page's storage
 * button lists the camera's card recordings of the day, and a tapped clip's recording plays from the device.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class, shadows = [HostCodecs::class])
class LocalStoragePlaybackFragmentTest {
    private lateinit var activity: MainActivity

    @After
    fun stop() {
        listOf("cloud.account", "cloud.device", "cloud.events").forEach { System.clearProperty(it) }
        KoinContext.koin = null
        FirebaseApp.clearInstancesForTest()
        CloudServer.stop()
        stopProviders()
    }

    /** Runs the main looper, its clock and the background threads until [done], for up to twenty seconds. */
    private fun settle(done: () -> Boolean) = repeat(400) {
        if (!done()) {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
        }
    }

    private fun view(id: Int): View? = (listOf(activity.window.decorView) + ShadowDialog.getShownDialogs().filter { it.isShowing }
        .mapNotNull { it.window?.decorView }).reversed().firstNotNullOfOrNull { root -> root.findViewById<View>(id)?.takeIf { it.isShown } }

    private fun tap(id: Int) {
        settle { view(id) != null }
        var target = view(id)
        while (target != null && !target.isClickable) target = target.parent as? View
        target!!.performClick()
    }

    private fun player() = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
        .filterIsInstance<LocalStoragePlaybackFragment>().firstOrNull()?.exoPlayerController?.player

    @Test
    fun aCardRecordingOfTheDayPlaysFromTheCamera() {
        System.setProperty("cloud.account", "sdp@example.test:secret-1")
        System.setProperty("cloud.device", "A1B2C3D4,AA:BB:CC:00:00:01,DCS-8302LH,Porch")
        System.setProperty("cloud.events", "1")
        CloudServer.start(0)
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "d1d2d3d4")
        startProviders(app)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        tap(R.id.btn_login)
        settle { view(R.id.email_input) != null }
        (view(R.id.email_input) as TextView).text = "sdp@example.test"
        (view(R.id.password_input) as TextView).text = "secret-1"
        tap(R.id.connect_button)
        settle { activity.mainViewModel.loadingState.value == true }   // the loaded app routes to the dashboard first
        tap(R.id.fl_live_view)
        // the camera reports its card once the app asks its status
        settle { activity.sharedDeviceViewModel().uiDevices.value.orEmpty().any { it.setting.sdCard != null } }
        tap(R.id.player_icon_storage)
        tap(R.id.time_text_2)
        settle { player()?.playbackState == Player.STATE_READY }

        assertEquals(Player.STATE_READY, player()?.playbackState)
    }
}
