package app.setup3

import android.os.Looper
import cloud.CloudServer
import com.drarano.uaprepository.getConfig
import com.drarano.unify.HostCodecs
import com.drarano.unify.MyApplication
import com.drarano.unify.model.SetupData
import com.drarano.unify.startProviders
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.setup.SharedSetupViewModel
import com.google.firebase.FirebaseApp
import koincontext.KoinContext
import io.reactivex.rxjava3.schedulers.Schedulers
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

/** The category and model page of setup, opened as the setup intro opens it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class, shadows = [HostCodecs::class])
class DeviceCategoryFragmentTest {
    @After
    fun stop() {
        KoinContext.koin = null
        FirebaseApp.clearInstancesForTest()
        CloudServer.stop()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun okTakesTheCameraModelInTheMiddleRowToItsSetupSteps() {
        CloudServer.start(0)
        startProviders(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val setup = activity.getViewModel<SharedSetupViewModel>()
        // the model catalogue (the CDN's cfg_devices.json), as the dashboard's start loads it
        setup.repository.getConfig().subscribeOn(Schedulers.io()).blockingGet()
        setup.openModePage()
        idle()
        val page = activity.supportFragmentManager.fragments.last { it.isVisible } as DeviceCategoryFragment
        // the navigator drops a page shown within 500 ms of the last one, as a double tap would
        setup.setupCoordinator.navigator.lastShowTime = 0

        page.viewBinding.button8.performClick()
        idle()

        assertEquals("DCS-8300LH", setup.setupCoordinator.getSetupData().mSelectModel)   // the catalogue's first camera
        assertEquals("SetupStepFragment", activity.supportFragmentManager.fragments.last { it.isVisible }.javaClass.simpleName)
    }

    @Test
    fun aPlugsSocketListIsReadIntoItsSocketsByRegion() {
        val sockets = hashMapOf<String, Any>("SocketList" to listOf(hashMapOf<String, Any>("EU" to listOf(mapOf("name" to "Type F", "icon" to "socket_f")))))
        val data = SetupData()

        data.setDeviceParameter(hashMapOf("Plug" to hashMapOf("DSP-W118" to hashMapOf("Hardware" to hashMapOf("A" to sockets)))))

        assertEquals(mapOf("EU" to listOf(SetupData.DeviceParameter.SocketInfo("Type F", "socket_f"))), data.mDeviceList.single().socketMap)
    }
}
