package app.setup3

import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import cloud.CloudServer
import com.drarano.unify.HostCodecs
import com.drarano.unify.MyApplication
import com.drarano.unify.R
import com.drarano.unify.shownView
import com.drarano.unify.startProviders
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.setup.SharedSetupViewModel
import com.google.firebase.FirebaseApp
import koincontext.KoinContext
import org.junit.After
import android.graphics.RectF
import app.scanner.ScannedBarcode
import com.drarano.uaprepository.getConfig
import io.reactivex.rxjava3.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The setup home, opened as the app opens it, in its navigation graph. */
@RunWith(RobolectricTestRunner::class)
@Config(application = MyApplication::class, shadows = [HostCodecs::class])
class SetupNavigationTest {
    @After
    fun stop() {
        KoinContext.koin = null
        FirebaseApp.clearInstancesForTest()
        CloudServer.stop()
    }

    @Test
    fun theSetupHomesButtonLeadsToTheFirstSetupPage() {
        CloudServer.start(0)
        startProviders(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        activity.getViewModel<SharedSetupViewModel>().setupCoordinator.openSetupHome()
        shadowOf(Looper.getMainLooper()).idle()
        val host = activity.supportFragmentManager.fragments.last { it.isVisible } as NavHostFragment
        val home = host.childFragmentManager.primaryNavigationFragment as DesignateContactFragment

        home.viewBinding.button.performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(R.id.wpsConnectionFragment, host.navController.currentDestination?.id)
        assertEquals("SetupIntroFragment", host.childFragmentManager.primaryNavigationFragment?.javaClass?.simpleName)
    }

    @Test
    fun aScannedSetupCodeStartsItsModelsSetup() {
        CloudServer.start(0)
        startProviders(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val setup = activity.getViewModel<SharedSetupViewModel>()
        setup.repository.getConfig().subscribeOn(Schedulers.io()).blockingGet()   // the catalogue, as the dashboard's start loads it
        setup.setupCoordinator.openSetupHome()
        shadowOf(Looper.getMainLooper()).idle()
        activity.shownView(R.id.right)!!.performClick()   // the setup home's dialog: OK opens the code scanner
        shadowOf(Looper.getMainLooper()).idle()
        val host = activity.supportFragmentManager.fragments.last { it.isVisible } as NavHostFragment
        val scanner = host.childFragmentManager.primaryNavigationFragment as BarcodeScanFragment
        setup.setupCoordinator.navigator.lastShowTime = 0

        scanner.onBarcodeDetected(ScannedBarcode("DCS-8302LH,A", RectF()))   // the code its reader found in a camera frame
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("DCS-8302LH", setup.setupCoordinator.getSetupData().mSelectModel)
        assertEquals("SetupStepFragment", activity.supportFragmentManager.fragments.last { it.isVisible }.javaClass.simpleName)
    }
}
