package app.setup3

import android.os.Looper
import app.discovery.DcpDevice
import cloud.CloudServer
import com.drarano.uaprepository.getConfig
import com.drarano.unify.HostCodecs
import com.drarano.unify.MyApplication
import com.drarano.unify.startProviders
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.setup.SharedSetupViewModel
import com.google.firebase.FirebaseApp
import io.reactivex.rxjava3.schedulers.Schedulers
import koincontext.KoinContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A camera's setup finds the camera on the LAN (DCP), as its setup steps' button starts the search. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class, shadows = [HostCodecs::class])
class LanDiscoveryTest {
    @After
    fun stop() {
        KoinContext.koin = null
        FirebaseApp.clearInstancesForTest()
        CloudServer.stop()
        System.clearProperty("lan.device")
        System.clearProperty("dcp.address")
        // the app's process ends with the test: its LAN search stops, and the next starts without it
        app.discovery.DcpController.instance?.sweepThread?.stopped = true
        app.discovery.DiscoveryManager.instance?.run { sender?.running = false; receiver?.socket?.close(); receiver?.running = false }
        app.discovery.DcpController.instance = null
        app.discovery.DiscoveryManager.instance = null
    }

    @Test
    fun theSetupFindsTheUnregisteredCameraOfTheChosenModelOnTheLan() {
        // a hardware B camera names its revision in its model (DcpHandler matches it so)
        System.setProperty("lan.device", "AA:BB:CC:00:00:09,DCS-930LB1")
        System.setProperty("dcp.address", "127.0.0.1")
        CloudServer.start(0)
        startProviders(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val setup = activity.getViewModel<SharedSetupViewModel>()
        setup.repository.getConfig().subscribeOn(Schedulers.io()).blockingGet()
        setup.openModePage()
        shadowOf(Looper.getMainLooper()).idle()
        val page = activity.supportFragmentManager.fragments.last { it.isVisible } as DeviceCategoryFragment
        setup.setupCoordinator.navigator.lastShowTime = 0
        page.selectedIndex = page.listItems.indexOfFirst { it["model"] == "DCS-930L" } - 2   // the rows count below two blank ones
        page.viewBinding.button8.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        setup.startDeviceSetup()   // the setup steps page's button
        val end = System.currentTimeMillis() + 60_000   // a busy machine may take long
        while (setup.bindResult.value != BindResult.Success && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }

        assertEquals(BindResult.Success, setup.bindResult.value)
        val camera = setup.selectedDevice as DcpDevice
        assertEquals("AA:BB:CC:00:00:09", camera.mac)
        assertEquals("127.0.0.1", camera.ip)
    }
}
