package app.setup3

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import app.discovery.DcpDevice
import cloud.CloudServer
import com.drarano.unify.HostCodecs
import com.drarano.unify.MyApplication
import com.drarano.unify.R
import com.drarano.unify.idle
import com.drarano.unify.shownView
import com.drarano.unify.signedInCameraOwner
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.setup.SharedSetupViewModel
import com.google.firebase.FirebaseApp
import koincontext.KoinContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.TimeZone

/** A camera's setup finds the camera on the LAN (DCP), as its setup steps' button starts the search; once it has joined the Wi-Fi, a gen 1 camera is bound to the account over DCP. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class, shadows = [HostCodecs::class])
class LanDiscoveryTest {
    private val zone = TimeZone.getDefault()

    @After
    fun stop() {
        TimeZone.setDefault(zone)
        listOf("cloud.account", "cloud.device").forEach { System.clearProperty(it) }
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
    fun theSetupFindsTheUnregisteredCameraOfTheChosenModelOnTheLanAndBindsIt() {
        // a hardware B camera names its revision in its model (DcpHandler matches it so)
        System.setProperty("lan.device", "AA:BB:CC:00:00:09,DCS-930LB1")
        System.setProperty("dcp.address", "127.0.0.1")
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tehran"))   // the phone's (GMT+03:30), which the camera is told as its vendor's table numbers it
        val activity = signedInCameraOwner("lan@example.test", "")
        val setup = activity.getViewModel<SharedSetupViewModel>()
        setup.setupCoordinator.start()   // the setup home: its pages start their steps
        idle(1)
        setup.setupCoordinator.navigator.lastShowTime = 0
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

        // joined: the match page finds it again and binds it (its time zone, admin password and register flag
        // over DCP, then the account's device add); the account lists it and its profile page opens
        setup.setupCoordinator.navigator.lastShowTime = 0
        setup.openWifiPage()
        while (activity.shownView(R.id.edit_name) == null && System.currentTimeMillis() < end + 90_000) {
            idle(1)   // the bind waits 30 s for the camera's server restart
            Thread.sleep(100)
        }
        val devices = ViewModelProvider(activity)[SharedDeviceViewModel::class.java]
        assertEquals("DCS-930L", devices.uiDevices.value!!.single { it.mac == "AABBCC000009" }.model)
    }
}
