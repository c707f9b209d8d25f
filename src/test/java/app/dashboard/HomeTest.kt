package app.dashboard

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import cloud.CloudServer
import cloud.accountInfo
import com.chaos.view.PinView
import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.getConfig
import com.drarano.uaprepository.getUserTokenByUserPass
import com.drarano.unify.HostCodecs
import com.drarano.unify.MyApplication
import com.drarano.unify.R
import com.drarano.unify.startProviders
import com.drarano.unify.ui.activity.MainActivity
import com.google.firebase.FirebaseApp
import io.reactivex.rxjava3.schedulers.Schedulers
import koincontext.KoinContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The home pages with a camera and a plug bound, signed in, once everything has loaded. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class, shadows = [HostCodecs::class])
class HomeTest {
    private lateinit var activity: MainActivity

    @Before
    fun signedInWithACameraAndAPlug() {
        System.setProperty("cloud.account", "ada@example.test:secret-1")
        System.setProperty("cloud.device", "A1B2C3D4,AA:BB:CC:00:00:01,DCS-8302LH,Porch;B5C6D7E8,AA:BB:CC:00:00:02,DSP-W118,Lamp")
        try { CloudServer.start(0) } finally { System.clearProperty("cloud.account"); System.clearProperty("cloud.device") }
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a0d1e2f3")
        Repository(app).getUserTokenByUserPass("ada@example.test", "secret-1").subscribeOn(Schedulers.io()).blockingGet()
        KoinContext.koin!!.get<Repository>().getConfig().subscribeOn(Schedulers.io()).blockingGet()   // the model list, into the app's own repository, as the sign-in loads it
        startProviders(app)
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.reloadAll()
        until { activity.mainViewModel.loadingState.value == true && activity.findViewById<View>(R.id.deviceActionIcon)?.hasOnClickListeners() == true }   // the plug's state read
    }

    @After
    fun stop() {
        KoinContext.koin = null
        FirebaseApp.clearInstancesForTest()
        CloudServer.stop()
    }

    /** Runs the main looper until [done] (a busy machine may take long; a minute at most). */
    private fun until(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun page(): Fragment = activity.supportFragmentManager.fragments.last { it.isVisible }

    /** The side menu's third-party services page. */
    private fun openThirdPartyServices() {
        activity.viewBinding.tvCamera.performClick()
        until { page().javaClass.simpleName == "PinInputController" }
    }

    /** The third-party services' voice-assistant PIN row: its sheet's view. */
    private fun openVoiceAssistPinSheet(): View {
        openThirdPartyServices()
        page().requireView().findViewById<View>(R.id.pin_row).performClick()
        until { activity.supportFragmentManager.findFragmentByTag("VoiceAssistPIN")?.view != null }
        return activity.supportFragmentManager.findFragmentByTag("VoiceAssistPIN")!!.requireView()
    }

    /** The third-party services' Amazon Alexa row: its link page. */
    private fun openAlexaLinkPage() {
        openThirdPartyServices()
        page().requireView().findViewById<View>(R.id.alexa_row).performClick()
        until { page().javaClass.simpleName == "AccountLinkFragment" }
    }

    private fun plugOn() = activity.deviceViewModel.uiDevices.value.orEmpty().firstOrNull { it.name == "Lamp" }?.setting?.plug?.switch == true

    @Test
    fun thePlugCardsActionIconSwitchesThePlug() {
        activity.findViewById<View>(R.id.deviceActionIcon).performClick()
        until { plugOn() }

        assertTrue(plugOn())
    }

    @Test
    fun theCamerasPageShowsARowForEachDevice() {
        activity.viewBinding.tvClearFocus.performClick()
        until { page().javaClass.simpleName == "ManageFragment" }
        val list = page().requireView().findViewById<RecyclerView>(R.id.recycler_view_12)
        val names = { (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tvDeviceName)?.text?.toString() } }
        until { names() == listOf("Porch", "Lamp") }

        assertEquals(listOf("Porch", "Lamp"), names())
    }

    @Test
    fun thePlugCardsIconOpensThePlugsDetailPage() {
        activity.findViewById<View>(R.id.iconImageView).performClick()
        until { page().javaClass.simpleName == "DeviceDetailFragment" }

        assertEquals("DeviceDetailFragment", page().javaClass.simpleName)
    }

    @Test
    fun theAlexaRowOpensTheLinkPageWhichHandsOffTheLinkInfo() {
        openAlexaLinkPage()
        page().requireView().findViewById<View>(R.id.actionText).performClick()
        until { shadowOf(activity).peekNextStartedActivity() != null }

        val handOff = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, handOff.action)
        assertTrue(handOff.dataString, handOff.dataString!!.startsWith("https://alexa.example/web/link?client_id=alexa-skill&response_type=code"))
    }

    @Test
    fun eachAlexaLinkHandsOffItsOwnState() {
        openAlexaLinkPage()
        val states = (1..2).map {
            Thread.sleep(600)   // past the button's 500 ms tap filter
            page().requireView().findViewById<View>(R.id.actionText).performClick()
            until { shadowOf(activity).peekNextStartedActivity() != null }
            Uri.parse(shadowOf(activity).nextStartedActivity.dataString).getQueryParameter("state")
        }

        assertNotEquals(states[0], states[1])
    }

    @Test
    fun theVoiceAssistantPinSavedOnTheThirdPartyPageIsTheAccountsPin() {
        val sheet = openVoiceAssistPinSheet()

        sheet.findViewById<PinView>(R.id.pin_view).setText("2468")
        sheet.findViewById<View>(R.id.text_view).performClick()
        until { accountInfo("ada@example.test")["thirdparty_pincode"] == "2468" }

        assertEquals("2468", accountInfo("ada@example.test")["thirdparty_pincode"])
        assertNotEquals("2468", accountInfo("ada@example.test")["first_name"])
    }

    @Test
    fun tappingTheVoiceAssistantPinFieldClearsItForANewPin() {
        val pinView = openVoiceAssistPinSheet().findViewById<PinView>(R.id.pin_view)
        shadowOf(Looper.getMainLooper()).idle()
        pinView.setText("2468")

        pinView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        pinView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("", pinView.text.toString())
    }
}
