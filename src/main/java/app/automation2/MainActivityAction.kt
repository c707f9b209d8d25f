/*
 * Runs one action on a MainActivity, chosen by the integer code given at construction. invoke
 * executes inside activity.run, so names such as mainViewModel, reloadAll and dismissCurrentDialog
 * resolve on the activity. The codes cover logging out, opening the store or a configured web
 * page, navigating through mainViewModel, refreshing devices, resetting two-factor state and
 * closing dialogs. Several codes share one body: 11, 14 and 16 through 19 all dismiss the current
 * dialog.
 */
package app.automation2

import android.content.Intent
import android.net.Uri
import app.functions.Action
import app.media.AppUtils
import app.navigation.CloudState
import app.navigation.EventListEvent
import com.drarano.unify.ui.activity.MainActivity

/**
 *  Actions triggered from [MainActivity]; [_action] selects which one runs.
 */
class MainActivityAction(val activity: MainActivity, val _action: Int)
    : Action {
    override fun invoke(): Unit = activity.run { when(_action) {
        0 -> {
            // Only this logout is followed by finish(), which closes the activity; codes 1 and 12
            // log out and leave it open.
            MainActivity.logout(this)
            finish()
        }
        1 -> {
            MainActivity.logout(this, false, true)
        }
        2 -> {
            val uri = Uri.parse("market://details?id=com.drarano.mydlinkunified")
            Intent(Intent.ACTION_VIEW).apply {
                data = uri
                // The intent is not started directly; AppUtils.startStoreLink receives the
                // activity and the intent once its data is set.
                AppUtils.startStoreLink(activity, this)
            }
        }
        3 -> {
            // Either value may be null if its LiveData has not been set yet.
            mainViewModel.onItemSelected(CloudState(subscriptionViewModel.subscriptionLiveData.value, deviceViewModel.uiDevices.value))
        }
        4 -> {
            // While a link is pending the session is ended; otherwise everything loads again.
            if (linkTypes.isNotEmpty()) MainActivity.logout(this, false, false)
            else reloadAll()
        }
        5 -> {
            deviceViewModel.refreshDevices(null)
        }
        6 -> {
            twoFactorViewModel.reset()
            mainViewModel.changeToTwoFactorAuthenticationPage()
        }
        7 -> {
            Intent(Intent.ACTION_VIEW).apply {
                // The page opens in a new task, outside this activity's back stack.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // The target is the web page configured under "2fa_quota_reach".
                data = Uri.parse(accountViewModel.getWebPage("2fa_quota_reach"))
                startActivity(this)

            }
        }
        8 -> {
            mainViewModel.popToSignInPage()
        }
        9 -> {
            reloadAll()
        }
        10 -> {
            val uri = Uri.parse("market://details?id=com.drarano.mydlinkunified")
            Intent(Intent.ACTION_VIEW).apply {
                data = uri
                AppUtils.startStoreLink(activity, this)
            }
            // Code 10 differs from code 2 only by reloading everything after the store link is
            // handed off.
            reloadAll()
        }
        11 -> {
            dismissCurrentDialog()
        }
        12 -> {
            MainActivity.logout(this, false, false)
        }
        13 -> {
            reloadAll()
        }
        14 -> {
            dismissCurrentDialog()
        }
        15 -> {
            // The link's answer, success or error, ends the pending link and its prompt.
            removePendingLink(LinkType.ThirdLink)
            AppUtils.hideView(viewBinding.authPrompt)
        }
        16 -> {
            dismissCurrentDialog()
        }
        17 -> {
            dismissCurrentDialog()
        }
        18 -> {
            dismissCurrentDialog()
        }
        19 -> {
            dismissCurrentDialog()
        }
        else -> {
            // Codes outside 0–19 go to the account settings (the two-factor device limit).
            mainViewModel.onItemSelected(EventListEvent)
        }
    } }

}
