package mainui

import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.view.GravityCompat
import app.automation2.MainActivityCallback as MainActivityObserver
import app.media.AppUtils
import app.navigation.AboutEvent
import app.navigation.EventListEvent
import app.navigation.HelpEvent
import app.navigation.NavigationEvent
import app.navigation.NotificationEvent
import app.navigation.PermissionRequiredEvent
import app.navigation.ScheduleEvent
import app.navigation.WelbenorState
import com.drarano.unify.model.UiSubscriptionWelbenor
import com.drarano.uaprepository.model.AccountInfo
import com.drarano.unify.ui.activity.MainActivity

/**
 * MainActivity's click and stream handler. Kinds 0 to 14 are clicks on the drawer and the
 * activity's bars (t is the view); kinds 15 to 29 observe the view models' streams (t is the
 * value).
 */
class MainActivityHandler(val activity: MainActivity, val kind: Int) : Function1<Any?, Unit> {

    override fun invoke(t: Any?) {
        val model = activity.mainViewModel
        when (kind) {
            // The drawer items close the drawer and open their page.
            0 -> { closeDrawer(); model.toAppHome(false) }
            1 -> { closeDrawer(); model.onItemSelected(PermissionRequiredEvent) }
            2 -> { closeDrawer(); model.onItemSelected(NotificationEvent) }
            3 -> { closeDrawer(); model.onItemSelected(NavigationEvent) }
            4 -> { closeDrawer(); model.onItemSelected(EventListEvent) }
            5 -> {
                closeDrawer()
                model.onItemSelected(WelbenorState(activity.welbenorViewModel.subscription.value))
            }
            6 -> { closeDrawer(); model.onItemSelected(HelpEvent) }
            7, 8 -> closeDrawer()
            // The main action signs out at the user's request.
            9 -> MainActivity.logout(activity, isManual = true)
            10 -> { closeDrawer(); model.onItemSelected(AboutEvent) }
            11 -> activity.onBackPressed()
            12 -> {
                // Focus leaves the input and the keyboard goes away.
                val focused = activity.currentFocus
                focused?.clearFocus()
                val imm = activity.getSystemService(InputMethodManager::class.java)
                imm?.hideSoftInputFromWindow((focused ?: activity.viewBinding.root).windowToken, 0)
            }
            13 -> { closeDrawer(); model.onItemSelected(ScheduleEvent) }
            14 -> activity.reloadAll()

            // false means signed out: the login page opens.
            15 -> if (t == false) model.toLoginPage()
            // A shared view model finished (or restarted) loading.
            16, 17, 18, 19, 20, 21, 22, 23 -> MainActivity.updateLoadingState(activity)
            // The loading cover stays until every shared view model has loaded.
            24 -> AppUtils.setViewVisible(activity.viewBinding.loadingView, t != true)
            // While a device is set up or paired the progress overlay stays up.
            25, 26 -> AppUtils.setViewVisible(activity.viewBinding.flProgressing, t == true)
            27 -> (t as AccountInfo?)?.let { activity.accountViewModel.updateDisplayName(it) }
            28 -> activity.viewBinding.authPrompt.text = (t as String?) ?: ""
            // Another scene: the background follows its type.
            29 -> MainActivityObserver(activity, 0).invoke(activity.deviceViewModel.uiDevices.value.orEmpty())
        }
    }

    private fun closeDrawer() {
        activity.viewBinding.drawerLayout.closeDrawer(GravityCompat.START)
    }
}
