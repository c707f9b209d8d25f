package app.liveview3

import app.liveview2.LiveViewPlayer2
import cloud.CloudServer
import com.drarano.unify.HostCodecs
import com.drarano.unify.MyApplication
import com.drarano.unify.R
import com.drarano.unify.settle
import com.drarano.unify.signedInCameraOwner
import com.drarano.unify.tap
import com.drarano.unify.stopProviders
import com.drarano.unify.ui.activity.MainActivity
import com.google.firebase.FirebaseApp
import koincontext.KoinContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The live view (job 21): the camera card's picture opens the player page, whose live view plays the camera's stream. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class, shadows = [HostCodecs::class])
class LiveViewFragment2Test {
    private lateinit var activity: MainActivity

    @After
    fun stop() {
        System.clearProperty("cloud.account")
        System.clearProperty("cloud.device")
        KoinContext.koin = null
        FirebaseApp.clearInstancesForTest()
        CloudServer.stop()
        stopProviders()
    }

    private fun stream() = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
        .filterIsInstance<LiveViewFragment2>().firstOrNull()?.player.let { it as? LiveViewPlayer2 }
        ?.let { it.manager?.findPlayer(it.downstreamId) }

    @Test
    fun theCameraCardsPictureOpensTheLiveViewWithTheCamerasStream() {
        activity = signedInCameraOwner("liv@example.test")
        activity.tap(R.id.fl_live_view)
        settle { (stream()?.videoWidth ?: 0) > 0 }

        assertEquals(320, stream()?.videoWidth)
    }
}
