/*
 * A setup screen for notification permission. Its button runs a debounced callback, and S163
 * models get their own picture and title. The companion's checkNotificationsThen gates a
 * continuation on the account's notification setting. If the setting is ON, the continuation runs
 * at once. Any other value first shows an allow-notification dialog, whose later button still runs
 * the continuation. SettingsActionFunction reads setupViewModel from outside the class and calls
 * checkNotificationsThen with this fragment.
 */
package app.settings

import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import android.view.LayoutInflater
import android.view.ViewGroup
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import app.binding.NotificationPermissionBinding
import app.common.ViewProvider
import app.media.AppUtils.setDebouncedClick
import app.setup.SetupActionLambda as EnableNotificationAction
import app.setup.isModelMatch
import app.setup3.CallbackLambda
import app.ui.base.BaseFragment
import com.drarano.uaprepository.NotificationType
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel
import com.drarano.unify.ui.setup.SharedSetupViewModel

class NotificationPermissionFragment : BaseFragment<NotificationPermissionBinding>() {
    val setupViewModel by sharedViewModel<SharedSetupViewModel>()
    val accountViewModel by sharedViewModel<SharedAccountInfoViewModel>()

    override fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup?): NotificationPermissionBinding {
        return NotificationPermissionBinding.inflate(inflater, parent, false)
    }

    override fun setupViews() {}

    override fun setupListeners() {
        val viewBinding = this.viewBinding

        val clickAction = CallbackLambda(this, 2)
        viewBinding.button.setDebouncedClick(
            delay = 500,
            onClick = clickAction
        )

        // For S163 only the picture and title change; the subtitle keeps its layout text.
        if (setupViewModel.setupCoordinator.isModelMatch("S163", true)) {
            viewBinding.imageView.setImageResource(R.drawable.icon_s163_2)
            viewBinding.titleText.text = getString(R.string.setup_s163_3)
        }
    }

    companion object {
        fun checkNotificationsThen(
            fragment: NotificationPermissionFragment,
            onAllowed: () -> Unit
        ) {
            // Any notificationType other than ON leads to the dialog. dialogController must be a
            // MainActivity, because the cast throws otherwise.
            if (fragment.accountViewModel.notificationType == NotificationType.ON) {
                // The setting is already on, so the flow continues without any dialog.
                onAllowed()
            } else {
                (fragment.dialogController as MainActivity).showDialog(
                    DialogCondition(
                        title = fragment.getString(R.string.allow_notification),
                        message = fragment.getString(R.string.allow_notification_detail),
                        right = PositiveButton(
                            label = fragment.getString(R.string.value_enable),
                            action = EnableNotificationAction(fragment, onAllowed, 5)
                        ),
                        left = NeutralButton(
                            label = fragment.getString(R.string.pop_btn_later), continueDisplay = false) {
                            // The later button enables nothing but still continues, so the flow
                            // goes on whichever button is chosen.
                            onAllowed()
                        }
                    )
                )
            }
        }
    }
}
