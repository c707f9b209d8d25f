package app.setup3

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.mdns.DeviceInfo2
import cloud.CloudServer
import com.drarano.uaprepository.getConfig
import com.drarano.unify.HostCodecs
import com.drarano.unify.MyApplication
import com.drarano.unify.R
import com.drarano.unify.model.SetupData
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
import java.time.Duration

/** A Zigbee hub, picked on the category page's Gateway tab, is found on the LAN and surveys the Wi-Fi over its setup connection. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class, shadows = [HostCodecs::class])
class HubSetupTest {
    @After
    fun stop() {
        KoinContext.koin = null
        FirebaseApp.clearInstancesForTest()
        CloudServer.stop()
        System.clearProperty("lan.device")
        System.clearProperty("mdns.interface")
    }

    private fun page(activity: MainActivity) = activity.supportFragmentManager.fragments.last { it.isVisible }

    @Test
    fun theHubIsFoundAndTakesTheWifiPasswordItsSurveyOffers() {
        System.setProperty("lan.device", "AA:BB:CC:00:00:0B,DCH-B112,HomeNet,right-pass")
        System.setProperty("mdns.interface", "lo")
        CloudServer.start(0)
        startProviders(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val setup = activity.getViewModel<SharedSetupViewModel>()
        setup.repository.getConfig().subscribeOn(Schedulers.io()).blockingGet()
        setup.openModePage()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val category = page(activity) as DeviceCategoryFragment
        category.requireView().findViewById<View>(R.id.layoutTwo).performClick()   // the Gateway tab
        setup.setupCoordinator.navigator.lastShowTime = 0
        category.selectedIndex = category.listItems.indexOfFirst { it["model"] == "DCH-B112" } - 2   // the rows count below two blank ones
        category.viewBinding.button8.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        setup.setupCoordinator.navigator.lastShowTime = 0
        setup.openResultPage()   // the setup steps page's button: "Connecting the device", which starts the search

        // the hub, found over mDNS, answers the survey over its setup connection (a gateway's, as a camera's)
        val end = System.currentTimeMillis() + 60_000
        while (page(activity) !is WifiSetupFragment || setup.deviceList == null) {
            check(System.currentTimeMillis() < end) { "the Wi-Fi page did not list the hub's survey" }
            setup.setupCoordinator.navigator.lastShowTime = 0
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            Thread.sleep(100)
        }
        assertEquals(SetupData.FLOW_GATEWAY, setup.setupCoordinator.getSetupData().mFlow)
        assertEquals("HomeNet", (setup.deviceList!!.single() as WifiSetupInfo).ssid)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        var row: View = (page(activity) as WifiSetupFragment).viewBinding.wifiList.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.nameView)
        while (!row.isClickable) row = row.parent as View
        row.performClick()   // HomeNet's row opens the password dialog
        val dialog = activity.currentDialog!!
        dialog.findViewById<TextView>(R.id.element_2).text = "right-pass"
        setup.authResultLiveData.value = null
        dialog.findViewById<View>(R.id.right_button).performClick()
        while (setup.authResultLiveData.value == null) {
            check(System.currentTimeMillis() < end) { "the hub did not answer the Wi-Fi setting" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertEquals(AuthResult2.Success, setup.authResultLiveData.value)
        assertEquals("DCH-B112", (setup.selectedDevice as DeviceInfo2).model)
    }
}
