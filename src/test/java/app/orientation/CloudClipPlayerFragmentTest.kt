package app.orientation

import android.os.Looper
import android.provider.Settings
import app.navigation.MainCoordinator
import cloud.CloudServer
import cloud.signUpActivated
import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.bindDevice
import com.drarano.uaprepository.getConfig
import com.drarano.uaprepository.getUserTokenByUserPass
import com.drarano.uaprepository.model.ClipState
import com.drarano.unify.HostCodecs
import com.drarano.unify.MyApplication
import com.drarano.unify.startProviders
import com.drarano.unify.stopProviders
import com.drarano.unify.ui.activity.MainActivity
import com.google.android.exoplayer2.Player
import com.google.firebase.FirebaseApp
import io.reactivex.rxjava3.schedulers.Schedulers
import koincontext.KoinContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.get
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The cloud clip page: under a plan that the test grants, an event's clip loads through the app's player and data source. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class, shadows = [HostCodecs::class])
class CloudClipPlayerFragmentTest {
    @After
    fun stop() {
        KoinContext.koin = null
        FirebaseApp.clearInstancesForTest()
        CloudServer.stop()
        stopProviders()
    }

    @Test
    fun anEventsCloudClipLoadsItsPlaylistAndSegmentsAndIsReady() {
        val site = "127.0.0.1:" + CloudServer.start(0)
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "c1c2c3c4")
        val repository = Repository(app)
        repository.signUpActivated(site, "clo@example.test", "secret-1", "Clo")
        repository.getUserTokenByUserPass("clo@example.test", "secret-1").subscribeOn(Schedulers.io()).blockingGet()
        val plan = CloudServer.cloud().grantSubscription("clo@example.test", "cnvr_basic_m", System.currentTimeMillis() / 1000 + 86_400)
        CloudServer.cloud().registerDevice("CAM00001", "00:11:22:33:44:55", "DCS-8302LH", "Porch")
        repository.getConfig().subscribeOn(Schedulers.io()).blockingGet()
        repository.bindDevice("00:11:22:33:44:55", "CAM00001", "s").subscribeOn(Schedulers.io()).blockingFirst()
        val at = System.currentTimeMillis() - 60_000
        CloudServer.cloud().addEvent("clo@example.test", "CAM00001", at, "motion")

        startProviders(app)
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        repeat(500) {   // the loaded start routes to the dashboard first
            if (activity.mainViewModel.loadingState.value != true) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() }
        }
        get<MainCoordinator>(MainCoordinator::class.java).toSdCardVideoClipPage(at, "CAM00001", plan, false, 0, "Porch", "Porch",
            true, false, 0, ClipState.values().first())
        var page: CloudClipPlayerFragment? = null
        repeat(250) {
            page = activity.supportFragmentManager.fragments.filterIsInstance<CloudClipPlayerFragment>().firstOrNull()
            if (page?.mExoPlayer?.player?.playbackState != Player.STATE_READY) {
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idle()
            }
        }

        assertEquals(Player.STATE_READY, page!!.mExoPlayer.player!!.playbackState)
    }
}
