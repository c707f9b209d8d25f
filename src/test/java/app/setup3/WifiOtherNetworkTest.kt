package app.setup3

import android.widget.TextView
import app.navigator.showFragment
import androidx.navigation.fragment.NavHostFragment
import cloud.CloudServer
import com.drarano.unify.HostCodecs
import com.drarano.unify.MyApplication
import com.drarano.unify.R
import com.drarano.unify.idle
import com.drarano.unify.page
import com.drarano.unify.shownView
import com.drarano.unify.signedInCameraOwner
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
import org.robolectric.annotation.Config

/** The survey's "Other" page (a network it does not list): Submit waits for a network name and, for WPA2, a passphrase of 8 characters or more (a shorter one is refused with its message); Submit's page shows the typed network, which its Continue sends. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class, shadows = [HostCodecs::class])
class WifiOtherNetworkTest {
    @After
    fun stop() {
        KoinContext.koin = null
        FirebaseApp.clearInstancesForTest()
        CloudServer.stop()
        listOf("cloud.account", "cloud.device").forEach { System.clearProperty(it) }
    }

    @Test
    fun submitWaitsForTheNameAndALongEnoughPassphraseAndItsPageHasTheTypedNetwork() {
        val activity = signedInCameraOwner("other@example.test")
        val setup = activity.getViewModel<SharedSetupViewModel>()
        setup.getWifiInfoOrCreate().security = AuthType2.WPA2PSK   // as the security page's WPA2 row sets it
        setup.setupCoordinator.activityHost.showFragment(NavHostFragment.create(R.xml.wifi_navigation), true)   // the survey's "Other"
        idle(1)
        val page = (activity.page() as NavHostFragment).childFragmentManager.primaryNavigationFragment as WifiPasswordFragment
        val b = page.viewBinding
        b.txtPassword.setText("moss-k")
        assertEquals(activity.getString(R.string.password_less_than_8_error_msg), b.passwordLayout.error)
        b.txtSSID.setText("Moss-Net")
        assertFalse(b.submitButton.isEnabled)   // the short passphrase was not taken
        b.txtPassword.setText("moss-key-31")
        assertTrue(b.submitButton.isEnabled)
        b.submitButton.performClick()
        idle(1)
        assertEquals("Moss-Net", (activity.shownView(R.id.tv_wifi_ssid) as TextView).text.toString())
        assertEquals("*****-31", (activity.shownView(R.id.tv_wifi_password) as TextView).text.toString())
    }
}
