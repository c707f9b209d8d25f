package app.setup3

import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import cloud.CloudServer
import com.drarano.unify.idle
import com.drarano.unify.page
import com.drarano.unify.HostCodecs
import com.drarano.unify.MyApplication
import com.drarano.unify.R
import com.drarano.unify.answerWifiRequest
import com.drarano.unify.joinWifi
import com.drarano.unify.model.SetupData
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
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A Zigbee hub, picked on the category page's Gateway tab, is found on the LAN, joins the Wi-Fi its survey offers and is bound and named. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class, shadows = [HostCodecs::class])
class HubSetupTest {
    @After
    fun stop() {
        KoinContext.koin = null
        FirebaseApp.clearInstancesForTest()
        CloudServer.stop()
        listOf("cloud.account", "cloud.device", "lan.device", "mdns.interface").forEach { System.clearProperty(it) }
    }

    @Test
    fun theHubIsFoundJoinsTheWifiItsSurveyOffersAndIsBoundAndNamed() {
        System.setProperty("lan.device", "AA:BB:CC:00:00:0B,DCH-B112,HomeNet,right-pass")   // the hub out of its box
        System.setProperty("mdns.interface", "lo")
        val activity = signedInCameraOwner("hub@example.test")
        joinWifi("HomeNet")   // the phone is on the hub's LAN
        val setup = activity.getViewModel<SharedSetupViewModel>()
        setup.setupCoordinator.start()   // the dashboard's add-device entry: the setup home
        idle(1)
        setup.openModePage()
        idle(1)
        val category = activity.page() as DeviceCategoryFragment
        category.requireView().findViewById<View>(R.id.layoutTwo).performClick()   // the Gateway tab
        setup.setupCoordinator.navigator.lastShowTime = 0
        category.selectedIndex = category.listItems.indexOfFirst { it["model"] == "DCH-B112" } - 2   // the rows count below two blank ones
        category.viewBinding.button8.performClick()
        idle(1)
        setup.setupCoordinator.navigator.lastShowTime = 0
        setup.openResultPage()   // the setup steps page's button: "Connecting the device", which starts the search

        // found over mDNS, the hub answers the survey over its setup connection, as a camera does
        settle { setup.setupCoordinator.navigator.lastShowTime = 0; activity.page() is WifiSetupFragment && setup.deviceList != null }
        assertEquals(SetupData.FLOW_GATEWAY, setup.setupCoordinator.getSetupData().mFlow)
        assertEquals("HomeNet", (setup.deviceList!!.single() as WifiSetupInfo).ssid)
        var row: View = (activity.page() as WifiSetupFragment).viewBinding.wifiList.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.nameView)
        while (!row.isClickable) row = row.parent as View
        settle {   // HomeNet's row opens the password dialog once the pop-ups before it (the start's news and tips, the setup home's wait) are closed
            activity.currentDialog?.takeIf { it.findViewById<View>(R.id.element_2) == null }?.dismiss()
            if (activity.canShowDialog()) row.performClick()
            activity.shownView(R.id.element_2) != null
        }
        (activity.shownView(R.id.element_2) as TextView).text = "right-pass"
        activity.tap(R.id.right_button)

        // the phone joins the network with it; the hub, found again, registers with the owner's info, adds
        // itself to the account and the app opens its profile to name it
        settle { answerWifiRequest(setup); activity.shownView(R.id.edit_name) != null }
        assertEquals("DCH-B112-000B", (activity.shownView(R.id.edit_name) as TextView).text.toString())
        val devices = ViewModelProvider(activity)[SharedDeviceViewModel::class.java]
        assertEquals("DCH-B112", devices.uiDevices.value!!.single { it.mac == "AABBCC00000B" }.model)
    }
}
