package app.setup3

import org.koin.androidx.viewmodel.ext.android.activityViewModel
import android.content.Context
import android.location.LocationManager
import android.view.View
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import app.common.ViewProvider
import app.dispatch2.RunnableTask
import app.navigator.FragmentHelper
import app.ui.base.BaseFragment
import com.drarano.unify.R
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import com.drarano.unify.ui.setup.SharedSetupViewModel

/**
 * Base fragment controlling setup navigation.
 */
abstract class BaseSetupFragment<VB : ViewProvider> : BaseFragment<VB>() {

    /**
     * Both models are created lazily on first access, which must come after the fragment is
     * attached.
     */
    @get:JvmName("setupModelValue")
    val setupModel by activityViewModel<SharedSetupViewModel>()
    val automationModel by activityViewModel<SharedAutomationViewModel>()

    /** The getter form in which the setup screens and their handlers read setupModel. */
    fun getSetupModel(): SharedSetupViewModel = setupModel
    private val locationState by lazy { setupModel.setupCoordinator }

    open fun onSetupReady() {}

    override fun runDelayed(block: () -> Unit, millis: Long) {
        // Runs on the main handler, so the block may touch views.
        mainHandler.postDelayed(RunnableTask(this, 12, block), millis)
    }

    override fun onStartHook() {
        // onSetupReady runs only while the coordinator is inactive. completeSetup sets it active,
        // so later starts skip it.
        if (!locationState.isActive) {
            onSetupReady();
        }
    }

    fun isGpsDisabled(): Boolean {
        // Uses the application context, so no activity is held. requireContext throws if the
        // fragment is not attached.
        val service = requireContext().applicationContext.getSystemService(Context.LOCATION_SERVICE)
        return !(service as LocationManager).isProviderEnabled(LocationManager.GPS_PROVIDER)
    }

    /** The exit confirmation for this screen, as the setup screens' back buttons open it. */
    fun showExitConfirm() = showExitConfirm(this)

    fun completeSetup(success: Boolean) {
        // Marks setup as finished and drops pending data before leaving, so onStartHook no longer
        // fires onSetupReady.
        locationState.isActive = true
        locationState.currentSetupData = null
        // The setup's graph hosts (setup home, Wi-Fi, profile) leave together, newest first, and each one clears the
        // container's NavController: the container's parent holds it meanwhile for the older ones to find.
        val container = locationState.navigator.activity.findViewById<View>(R.id.fragment_container_view)
        val keeper = container.parent as View
        keeper.setTag(R.id.nav_controller_view_tag, container.getTag(R.id.nav_controller_view_tag))
        FragmentHelper.showConditionalPage(locationState.navigator, false)
        keeper.post { keeper.setTag(R.id.nav_controller_view_tag, null) }
        // Observers are notified after completed is set, so they read the new value.
        automationModel.completed = success
        automationModel.statusLiveData.notifyObservers()
    }

    /** Leaving the setup from this screen: ends the setup as unsuccessful. Screens holding a camera or link override it to free that too. */
    open fun onExit() = exit()

    fun exit() = completeSetup(false)

    companion object {
        /**
         * With notifyServer false the dialog is skipped and setup ends at once as unsuccessful.
         */
        fun showExitConfirm(fragment: BaseSetupFragment<*>, notifyServer: Boolean = true) {
            if (notifyServer) {
                fragment.dialogController.showDialog(
                    DialogCondition(
                        title = fragment.getString(R.string.nav_right_leave),
                        message = fragment.getString(R.string.alertdialogue_camera_setup_text),
                        left = NeutralButton(fragment.getString(R.string.pop_btn_cancel)),
                        right = PositiveButton(
                            { SetupActionFunction(fragment, 0)() },
                            fragment.getString(R.string.nav_right_leave)
                        )
                    )
                )
            } else {
                fragment.completeSetup(false)
            }
        }
    }
}
