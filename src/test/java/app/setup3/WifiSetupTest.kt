package app.setup3

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.drarano.unify.idle
import com.drarano.unify.page
import com.drarano.unify.R
import androidx.navigation.fragment.NavHostFragment
import app.mdns.DeviceInfo2
import cloud.CloudServer
import androidx.lifecycle.ViewModelProvider
import com.drarano.unify.HostCodecs
import com.drarano.unify.MyApplication
import com.drarano.unify.answerWifiRequest
import com.drarano.unify.joinWifi
import com.drarano.unify.settle
import com.drarano.unify.shownView
import com.drarano.unify.signedInCameraOwner
import com.drarano.unify.tap
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.setup.SharedSetupViewModel
import com.google.firebase.FirebaseApp
import koincontext.KoinContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The setup home's wait dialog closes when the page is left; a camera that sets up over Wi-Fi only is found on the LAN (mDNS) and joins the network that the Wi-Fi page's password dialog sends it once the password is right; it is then bound to the account, named, and listed on the dashboard. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class, shadows = [HostCodecs::class])
class WifiSetupTest {
    @After
    fun stop() {
        KoinContext.koin = null
        FirebaseApp.clearInstancesForTest()
        CloudServer.stop()
        listOf("lan.device", "mdns.interface", "cloud.account", "cloud.device").forEach { System.clearProperty(it) }
    }

    @Test
    fun theCameraIsFoundJoinsOnceThePasswordIsRightAndEndsBoundNamedAndOnTheDashboard() {
        System.setProperty("lan.device", "AA:BB:CC:00:00:0A,DCS-8300LH,HomeNet,right-pass")
        System.setProperty("mdns.interface", "lo")
        joinWifi("HomeNet")   // the phone is on the camera's LAN
        val activity = signedInCameraOwner("wifi@example.test")
        repeat(3) {   // the start's pop-ups (the location prompt, the news queued behind it) closed as a user does before the setup
            val later = System.currentTimeMillis() + 1500
            settle { System.currentTimeMillis() > later }
            (activity.shownView(R.id.right) ?: activity.shownView(R.id.top))?.let { activity.tap(it.id) }
        }
        val setup = activity.getViewModel<SharedSetupViewModel>()
        setup.setupCoordinator.start()   // the setup home shows its wait dialog; leaving the page closes it
        idle(1)
        assertFalse(activity.canShowDialog())
        val home = (activity.page() as NavHostFragment).childFragmentManager.primaryNavigationFragment as DesignateContactFragment
        home.viewBinding.button.performClick()   // on to the intro page
        idle(1)
        assertTrue(activity.canShowDialog())
        setup.setupCoordinator.navigator.lastShowTime = 0
        setup.openModePage()
        idle(1)
        val category = activity.page() as DeviceCategoryFragment
        setup.setupCoordinator.navigator.lastShowTime = 0
        category.selectedIndex = category.listItems.indexOfFirst { it["model"] == "DCS-8300LH" } - 2   // the rows count below two blank ones
        category.viewBinding.button8.performClick()
        idle(1)
        setup.setupCoordinator.navigator.lastShowTime = 0
        setup.openResultPage()   // the setup steps page's button: "Connecting the device", which starts the search
        val end = System.currentTimeMillis() + 60_000
        for ((password, result) in listOf("wrong-pass" to AuthResult2.Failed, "right-pass" to AuthResult2.Success)) {
            setup.deviceList = null   // a refused password sends the app back to the search, which surveys again
            while (activity.page() !is WifiSetupFragment || setup.deviceList == null) {
                check(System.currentTimeMillis() < end) { "the Wi-Fi page did not list the camera's survey" }
                setup.setupCoordinator.navigator.lastShowTime = 0   // the looper runs faster than the pages' 500 ms debounce
                idle(1)
                Thread.sleep(100)
            }
            assertEquals("HomeNet", (setup.deviceList!!.single() as WifiSetupInfo).ssid)
            idle(1)
            var row: View = (activity.page() as WifiSetupFragment).viewBinding.wifiList.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.nameView)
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

        // joined: found again on the LAN, the camera registers with the owner's info, adds itself to the
        // account (POST /me/device/add) and is bound; its profile page names it, and the dashboard lists it
        settle { answerWifiRequest(setup); activity.shownView(R.id.edit_name) != null }
        val devices = ViewModelProvider(activity)[SharedDeviceViewModel::class.java]
        assertEquals("DCS-8300LH", devices.uiDevices.value!!.single { it.mac == "AABBCC00000A" }.model)
        (activity.shownView(R.id.edit_name) as TextView).text = "Hall"
        setup.setupCoordinator.navigator.lastShowTime = 0
        activity.tap(R.id.button_save)
        settle { activity.page() is DeviceSetupFragment2 }
        setup.setupCoordinator.navigator.lastShowTime = 0
        (activity.page() as DeviceSetupFragment2).viewBinding.actionText.performClick()
        settle { activity.page() is cameramessage.CameraMessageFragment }
        (activity.page() as cameramessage.CameraMessageFragment).viewBinding.button.performClick()
        settle { activity.page() is app.dashboard.DashboardFragment }
        assertEquals("Hall", devices.uiDevices.value!!.single { it.mac == "AABBCC00000A" }.name)
    }
}
