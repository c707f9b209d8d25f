/*
 * The setup step page. Its main button goes through SetupClickListener mode 0 and its subtitle
 * through mode 1, both debounced. For S162 models the subtitle is hidden, and the picture and
 * title depend on whether the device list already has more than one device with the current MAC or
 * id. S163 models also hide the subtitle and use their own picture and title.
 * checkNotificationsThen, called from SetupClickListener, continues at once when the account's
 * notification type is ON and otherwise asks first; its later button also continues.
 */
package app.settings

import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import android.view.LayoutInflater
import android.view.ViewGroup
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import app.binding.SetupStepBinding
import app.common.ViewProvider
import app.media.AppUtils.hideView as hide
import app.media.AppUtils.setDebouncedClick
import app.setup.SetupActionLambda as EnableNotificationAction
import app.setup.isModelMatch
import app.ui.base.BaseFragment
import com.drarano.uaprepository.NotificationType
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.setup.SharedSetupViewModel

class SetupStepFragment : BaseFragment<SetupStepBinding>() {

    /**
     * The JvmName keeps this delegated property's getter from clashing with getSetupViewModel() on
     * the JVM.
     */
    @get:JvmName("setupViewModelValue")
    private val setupViewModel by sharedViewModel<SharedSetupViewModel>()
    private val deviceViewModel by sharedViewModel<SharedDeviceViewModel>()
    /**
     * Public, unlike the other view models; checkNotificationsThen reads it from the fragment it
     * is given.
     */
    val accountViewModel by sharedViewModel<SharedAccountInfoViewModel>()

    /**
     * Left empty, so a reload leaves the page as set up by setupListeners.
     */
    override fun reload() {
    }

    override fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup?): SetupStepBinding {
        return SetupStepBinding.inflate(inflater, parent, false)
    }

    override fun setupViews() {}

    override fun setupListeners() {
        val viewBinding = this.viewBinding

        val actionClick = SetupClickListener(this, 0)
        viewBinding.button.setDebouncedClick(
            delay = 500,
            onClick = actionClick
        )

        // The S162 check runs first, so a model that matches both patterns gets the S162 layout.
        if (setupViewModel.setupCoordinator.isModelMatch("S162", true)) {
            viewBinding.subtitleText.hide()
            // more than one device with this MAC means the second half is being set up
            val multipleDevice =
                deviceViewModel.devices.value?.filter { device ->
                    device.mac == setupViewModel.getDeviceMacOrId()
                }?.size ?: 0 > 1
            // With one matching device, 1 > 1 is false, so the first-half picture and title are
            // used. A null list counts as 0 and gives the same result.
            if (multipleDevice) {
                viewBinding.imageView.setImageResource(R.drawable.icon_s162_2nd)
                viewBinding.titleText.text = getString(R.string.setup_s162_3)
            } else {
                viewBinding.imageView.setImageResource(R.drawable.icon_s162_1st)
                viewBinding.titleText.text = getString(R.string.setup_s162_2)
            }
        } else if (setupViewModel.setupCoordinator.isModelMatch("S163", true)) {
            viewBinding.subtitleText.hide()
            viewBinding.imageView.setImageResource(R.drawable.icon_s163)
            viewBinding.titleText.text = getString(R.string.setup_s163_2)
        }

        val subtitleClick = SetupClickListener(this, 1)
        viewBinding.subtitleText.setDebouncedClick(
            delay = 500,
            onClick = subtitleClick
        )
    }

    /**
     * Public accessor that SetupClickListener uses to reach the private setupViewModel.
     */
    fun getSetupViewModel(): SharedSetupViewModel = setupViewModel

    companion object {
        /**
         * Same logic as NotificationPermissionFragment.checkNotificationsThen, except that the
         * enable action gets mode 4 instead of 5. dialogController must be a MainActivity.
         */
        fun checkNotificationsThen(fragment: SetupStepFragment, onAllowed: () -> Unit) {
            if (fragment.accountViewModel.notificationType == NotificationType.ON) {
                onAllowed()
            } else {
                (fragment.dialogController as MainActivity).showDialog(
                    DialogCondition(
                        title = fragment.getString(R.string.allow_notification),
                        message = fragment.getString(R.string.allow_notification_detail),
                        right = PositiveButton(
                            label = fragment.getString(R.string.value_enable),
                            action = EnableNotificationAction(fragment, onAllowed, 4)
                        ),
                        left = NeutralButton(
                            label = fragment.getString(R.string.pop_btn_later), continueDisplay = false) {
                            onAllowed()
                        }
                    )
                )
            }
        }
    }
}
