package app.settings

import android.os.Looper
import app.navigator.FragmentHelper
import cloud.CloudServer
import com.drarano.unify.page
import com.drarano.unify.HostCodecs
import com.drarano.unify.MyApplication
import com.drarano.unify.model.SetupData
import com.drarano.unify.startProviders
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.setup.SharedSetupViewModel
import com.google.firebase.FirebaseApp
import koincontext.KoinContext
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** The reset step of a smart plug's setup, as the setup flow shows it in MainActivity. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class, shadows = [HostCodecs::class])
class ResetSetupFragmentTest {
    @After
    fun stop() {
        KoinContext.koin = null
        FirebaseApp.clearInstancesForTest()
        CloudServer.stop()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun theResetStepShowsTheModelsInstructionsThenGoesOnToThePinPageOverBluetooth() {
        CloudServer.start(0)
        startProviders(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val setup = activity.getViewModel<SharedSetupViewModel>()
        setup.setupCoordinator.getSetupData().apply {
            mSelectModel = "DCH-S162"
            mFlow = SetupData.FLOW_BLE
        }
        FragmentHelper.showFragment(setup.setupCoordinator.navigator, ResetSetupFragment(), false)
        idle()
        val step = activity.page() as ResetSetupFragment

        val shownBefore = ShadowDialog.getShownDialogs().size + activity.supportFragmentManager.fragments.size
        step.viewBinding.actionText.performClick()
        idle()
        assertTrue(ShadowDialog.getShownDialogs().size + activity.supportFragmentManager.fragments.size > shownBefore)

        // The navigator drops a page shown within 500 ms of the last one, as a double tap would.
        setup.setupCoordinator.navigator.lastShowTime = 0
        step.viewBinding.button.performClick()
        idle()
        assertEquals("PinFragment", activity.page().javaClass.simpleName)
    }
}
