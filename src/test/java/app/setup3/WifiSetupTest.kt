package app.setup3

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.drarano.unify.R
import androidx.navigation.fragment.NavHostFragment
import app.mdns.DeviceInfo2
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
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The setup home's wait dialog closes when the page is left; a camera that sets up over Wi-Fi only is found on the LAN (mDNS) and joins the network that the Wi-Fi page's password dialog sends it once the password is right. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class, shadows = [HostCodecs::class])
class WifiSetupTest {
    @After
    fun stop() {
        KoinContext.koin = null
        FirebaseApp.clearInstancesForTest()
        CloudServer.stop()
        System.clearProperty("lan.device")
        System.clearProperty("mdns.interface")
    }

    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun page(activity: MainActivity) = activity.supportFragmentManager.fragments.last { it.isVisible }

    @Test
    fun theCameraIsFoundAndJoinsTheWifiNetworkOnceThePasswordIsRight() {
        System.setProperty("lan.device", "AA:BB:CC:00:00:0A,DCS-8300LH,HomeNet,right-pass")
        System.setProperty("mdns.interface", "lo")
        CloudServer.start(0)
        startProviders(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val setup = activity.getViewModel<SharedSetupViewModel>()
        setup.repository.getConfig().subscribeOn(Schedulers.io()).blockingGet()
        setup.setupCoordinator.start()   // the setup home shows its wait dialog; leaving the page closes it
        idle(1)
        assertFalse(activity.canShowDialog())
        val home = (page(activity) as NavHostFragment).childFragmentManager.primaryNavigationFragment as DesignateContactFragment
        home.viewBinding.button.performClick()   // on to the intro page
        idle(1)
        assertTrue(activity.canShowDialog())
        setup.setupCoordinator.navigator.lastShowTime = 0
        setup.openModePage()
        idle(1)
        val category = page(activity) as DeviceCategoryFragment
        setup.setupCoordinator.navigator.lastShowTime = 0
        category.selectedIndex = category.listItems.indexOfFirst { it["model"] == "DCS-8300LH" } - 2   // the rows count below two blank ones
        category.viewBinding.button8.performClick()
        idle(1)
        setup.setupCoordinator.navigator.lastShowTime = 0
        setup.openResultPage()   // the setup steps page's button: "Connecting the device", which starts the search
        val end = System.currentTimeMillis() + 60_000
        for ((password, result) in listOf("wrong-pass" to AuthResult2.Failed, "right-pass" to AuthResult2.Success)) {
            setup.deviceList = null   // a refused password sends the app back to the search, which surveys again
            while (page(activity) !is WifiSetupFragment || setup.deviceList == null) {
                check(System.currentTimeMillis() < end) { "the Wi-Fi page did not list the camera's survey" }
                setup.setupCoordinator.navigator.lastShowTime = 0   // the looper runs faster than the pages' 500 ms debounce
                idle(1)
                Thread.sleep(100)
            }
            assertEquals("HomeNet", (setup.deviceList!!.single() as WifiSetupInfo).ssid)
            idle(1)
            var row: View = (page(activity) as WifiSetupFragment).viewBinding.wifiList.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.nameView)
            while (!row.isClickable) row = row.parent as View
            row.performClick()   // HomeNet's row opens the password dialog
            val dialog = activity.currentDialog!!   // the password dialog; its Confirm sends set_setting 288 over the setup connection
            dialog.findViewById<TextView>(R.id.element_2).text = password
            setup.authResultLiveData.value = null
            dialog.findViewById<View>(R.id.right_button).performClick()
            while (setup.authResultLiveData.value == null) {
                check(System.currentTimeMillis() < end) { "the camera did not answer the Wi-Fi setting" }
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(50)
            }
            assertEquals(result, setup.authResultLiveData.value)
        }
        assertEquals("127.0.0.1", (setup.selectedDevice as DeviceInfo2).address.hostAddress)
    }
}
