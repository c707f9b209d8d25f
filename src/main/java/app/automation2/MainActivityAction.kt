package app.automation2

import android.content.Intent
import android.net.Uri
import app.functions.Action
import app.navigation.CloudState
import com.drarano.unify.ui.activity.MainActivity

/**
 *  Actions triggered from [MainActivity]; [_action] selects which one runs.
 */
class MainActivityAction(val activity: MainActivity, val _action: Int)
    : Action {
    /**
     * Branches run with the activity as receiver. Inside apply, this is the Intent.
     */
    override fun invoke(): Unit = activity.run { when(_action) {
        0 -> {
            logout()
            finish()
        }
        1 -> {
            MainActivity.navigate(this, false, true, 3)
        }
        2 -> {
            // startActivity throws ActivityNotFoundException when no app handles the market:
            // scheme.
            val uri = Uri.parse("market://details?id=com.drarano.mydlinkunified")
            Intent(Intent.ACTION_VIEW).apply {
                data = uri
                startActivity(this)
            }
        }
        3 -> {
            navigationViewModel().push(CloudState(subscriptionViewModel().subscription.value, deviceListViewModel().devices.value))
        }
        4 -> {
            // A null isPending counts as not pending, so it reloads.
            if (navigationViewModel().isPending.value == true) MainActivity.navigate(this, false, false, 4)
            else navigationViewModel().reload()
        }
        5 -> {
            deviceViewModel().refresh()
        }
        6 -> {
            cloudViewModel().reset()
            navigationViewModel().onUpgrade()
        }
        7 -> {
            Intent(Intent.ACTION_VIEW).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // The target comes from remote config under "2fa_quota_reach".
                data = Uri.parse(remoteConfig().getUrl("2fa_quota_reach"))
                startActivity(this)

            }
        }
        8 -> {
            cloudViewModel().onCancel()
        }
        9 -> {
            navigationViewModel().reload()
        }
        10 -> {
            // Reload runs right after the store intent starts, without waiting for a return.
            val uri = Uri.parse("market://details?id=com.drarano.mydlinkunified")
            Intent(Intent.ACTION_VIEW).apply {
                data = uri
                startActivity(this)
            }
            navigationViewModel().reload()
        }
        11 -> {
            navigationViewModel().dismiss()
        }
        12 -> {
            MainActivity.navigate(this, false, false, 7)
        }
        13 -> {
            MainActivity.navigate(this, true, false, 6)
        }
        14 -> {
            navigationViewModel().dismiss()
        }
        15 -> {
            openLink(LinkType.ThirdLink)
        }
        16 -> {
            navigationViewModel().dismiss()
        }
        17 -> {
            navigationViewModel().dismiss()
        }
        18 -> {
            navigationViewModel().dismiss()
        }
        19 -> {
            navigationViewModel().dismiss()
        }
        else -> {
            // Codes outside 0–19 call onDismiss, unlike the dismiss used by 11, 14 and 16–19.
            navigationViewModel().onDismiss()
        }
    } }

}
