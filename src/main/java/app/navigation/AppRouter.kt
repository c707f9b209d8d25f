/*
 * Routes the activity between screens. navigateBack picks an action from the fragment back stack,
 * and routeAfterLaunch sends the user to login help or the main page by token and email state.
 * showDialog opens the firmware intro with wrapped callbacks, and the progress LiveData is shared
 * with the screens that post to it.
 */
package app.navigation

import app.action.ClickAction
import app.dashboard.DashboardFragment
import app.firmware.upgrade.FirmwareIntroFragment
import app.navigator.ActivityHost
import app.navigator.FragmentHelper
import app.navigator.toSupportPage
import androidx.lifecycle.MutableLiveData
import ui.login.fragment.LoginFragment
import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.isEmailVerified
import com.drarano.uaprepository.readAccessToken
import com.drarano.unify.ui.activity.MainActivity

class AppRouter (
    val openApi: Repository,
    val navigator: ActivityHost,
    val login: HelpCoordinator,
    val main: MainCoordinator
) {
    /** Whether the app-wide progress shows; screens post false when their work is done. */
    val progress = MutableLiveData<Boolean>()

    /** The header's help button opens the support page. */
    fun openSupportPortal() = navigator.toSupportPage()

    fun navigateBack() {
        val activity = navigator.activity
        // Reading the entry count and popping happen while holding the fragment manager's monitor.
        synchronized(activity.supportFragmentManager) {
            val fragmentManager = activity.supportFragmentManager
            // Only the last remaining entry is handled specially; with zero or several entries the
            // stack is popped.
            if (fragmentManager.backStackEntryCount == 1) {
                val backEntry = fragmentManager.getBackStackEntryAt(0)
                // Looks the fragment up by the entry's name used as a tag; if none is found, the
                // else branch runs.
                val fragment = fragmentManager.findFragmentByTag(backEntry.name)

                // Login closes the activity, and the dashboard defers to MainActivity, which
                // requires the host to be a MainActivity; any other page shows the conditional
                // page.
                when (fragment) {
                    is LoginFragment -> {
                        activity.finish()
                    }
                    is DashboardFragment -> {
                        (activity as MainActivity).handleDashboardBack()
                    }
                    else -> {
                        FragmentHelper.showConditionalPage(navigator, false)
                    }
                }
            } else {
                fragmentManager.popBackStack()
            }
        }
    }

    fun routeAfterLaunch() {
        val mRepository = openApi
        // A null or empty access token, or an unverified email, sends the user to login help.
        if (mRepository.readAccessToken().isNullOrEmpty() || !mRepository.isEmailVerified()) {
            login.openHelp()
        } else {
            FragmentHelper.showConditionalPage(main.navigator, false)
        }
    }

    fun showDialog(onNext: () -> Unit, onUpgrade: () -> Unit, learnMore: Boolean) {
        // Each callback is wrapped twice, first in ClickAction kinds 4 and 5, then again in kinds
        // 7 and 8 for the fragment.
        val onNextAction = ClickAction(4, onNext)
        val onUpdateAction = ClickAction(5, onUpgrade)
        val activity = navigator
        FragmentHelper.showFragment(
            activity,
            firmwareInt(
                ClickAction(7, onNextAction),
                ClickAction(8, onUpdateAction),
                learnMore
            ), false
        )
    }

    private fun firmwareInt(
        onNextAction: ClickAction,
        onUpgradeAction: ClickAction,
        learnMoreVisible: Boolean
    ): FirmwareIntroFragment {
        // The actions and the flag are set as fields on the new fragment, not passed as arguments.
        val fragment = FirmwareIntroFragment()
        fragment.myActionNext = onNextAction
        fragment.myActionUpgrade = onUpgradeAction
        fragment.learnMoreVisible = learnMoreVisible
        return fragment
    }
}
