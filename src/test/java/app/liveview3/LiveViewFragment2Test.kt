package app.liveview3

import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import app.liveview2.LiveViewPlayer2
import cloud.CloudServer
import com.drarano.unify.HostCodecs
import com.drarano.unify.MyApplication
import com.drarano.unify.R
import com.drarano.unify.startProviders
import com.drarano.unify.stopProviders
import com.drarano.unify.ui.activity.MainActivity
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

    private fun stream() = activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
        .filterIsInstance<LiveViewFragment2>().firstOrNull()?.player.let { it as? LiveViewPlayer2 }
        ?.let { it.manager?.findPlayer(it.downstreamId) }

    @Test
    fun theCameraCardsPictureOpensTheLiveViewWithTheCamerasStream() {
        System.setProperty("cloud.account", "liv@example.test:secret-1")
        System.setProperty("cloud.device", "A1B2C3D4,AA:BB:CC:00:00:01,DCS-8302LH,Porch")
        CloudServer.start(0)
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "d1d2d3d4")
        startProviders(app)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

        tap(R.id.btn_login)
        settle { view(R.id.email_input) != null }
        (view(R.id.email_input) as TextView).text = "liv@example.test"
        (view(R.id.password_input) as TextView).text = "secret-1"
        tap(R.id.connect_button)
        settle { activity.mainViewModel.loadingState.value == true }   // the loaded app routes to the dashboard first
        tap(R.id.fl_live_view)
        settle { (stream()?.videoWidth ?: 0) > 0 }

        assertEquals(320, stream()?.videoWidth)
    }
}
