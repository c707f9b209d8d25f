package app.calendar

import cloud.CloudServer
import com.drarano.unify.HostCodecs
import com.drarano.unify.MyApplication
import com.drarano.unify.R
import com.drarano.unify.settle
import com.drarano.unify.signedInCameraOwner
import com.drarano.unify.tap
import com.drarano.unify.stopProviders
import com.drarano.unify.ui.activity.MainActivity
import com.google.android.exoplayer2.Player
import com.google.firebase.FirebaseApp
import koincontext.KoinContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * SD card playback (job 24, through the recording stream task of job 22): the player page's storage
 * button lists the camera's card recordings of the day, and a tapped clip's recording plays from the device;
 * a gen 1 camera's card clips (job 25) are listed and played from the camera's own CGI.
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

    private fun page() = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
        .filterIsInstance<LocalStoragePlaybackFragment>().firstOrNull()

    private fun player() = page()?.exoPlayerController?.player

    @Test
    fun aCardRecordingOfTheDayPlaysFromTheCamera() {
        System.setProperty("cloud.events", "1")
        activity = signedInCameraOwner("sdp@example.test")
        activity.tap(R.id.fl_live_view)
        // the camera reports its card once the app asks its status
        settle { activity.sharedDeviceViewModel().uiDevices.value.orEmpty().any { it.setting.sdCard != null } }
        activity.tap(R.id.player_icon_storage)
        activity.tap(R.id.time_text_2)
        settle { player()?.playbackState == Player.STATE_READY }

        assertEquals(Player.STATE_READY, player()?.playbackState)
    }

    @Test
    fun aGen1CamerasCardClipsAreListedAndOnePlaysFromTheCamera() {
        System.setProperty("cloud.events", "2")
        activity = signedInCameraOwner("den@example.test", "12345678,AABBCC000009,DCS-930L,Den,1")
        // over its tunnel the camera reports its card (/config/sdcard.cgi)
        settle { activity.sharedDeviceViewModel().uiDevices.value.orEmpty().any { it.setting.sdCard != null } }
        activity.tap(R.id.fl_live_view)
        activity.tap(R.id.player_icon_storage)
        settle { page()?.localStorageClipViewModel?.clips?.value?.size == 2 }
        activity.tap(R.id.time_text_2)
        settle { player()?.playbackState == Player.STATE_READY }

        assertEquals(2, page()?.localStorageClipViewModel?.clips?.value?.size)
        assertEquals(Player.STATE_READY, player()?.playbackState)
    }
}
