/*
 * A setup result screen that reports whether the selected device appears more than once and
 * whether notifications reach the user. All wiring happens in setupViews: dialogs for the
 * learn-more and OK buttons, a notification hint, and a settings link that either opens
 * DeviceListFragment or completes setup. The icon and texts then follow the S162 and S163 feature
 * checks for the selected model, with hasDuplicateDevices choosing between the warning and success
 * layouts.
 */
package app.settings

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import app.automation2.DialogCondition
import app.automation2.PositiveButton
import app.background.NotificationPermissionChecker
import app.binding.DeviceSettingsBinding
import app.media.AppUtils.hideView
import app.media.AppUtils.setDebouncedOnClickListener
import app.media.AppUtils.setViewVisible
import app.media.AppUtils.showView
import app.navigator.showFragment
import app.setup3.BaseSetupFragment
import app.text.StringUtils
import com.drarano.uaprepository.NotificationType
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel

class DeviceSettingsFragment : BaseSetupFragment<DeviceSettingsBinding>() {
    private val accountViewModel: SharedAccountInfoViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(requireActivity())[SharedAccountInfoViewModel::class.java]
    }
    private val deviceViewModel: SharedDeviceViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(requireActivity())[SharedDeviceViewModel::class.java]
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ) = DeviceSettingsBinding.inflate(inflater, container, false)

    override fun setupViews() {
        viewBinding.apply {
            learnMore.setDebouncedOnClickListener(500L) {
                (dialogController as MainActivity).showDialog(
                    DialogCondition(
                        title = getString(R.string.be_careful),
                        message = getString(R.string.error065),
                        right = PositiveButton(label = getString(R.string.pop_btn_ok)),
                        centerImageResId = R.drawable.img_setup_note
                    )
                )
            }
            // The hint is hidden only when the system allows notifications for the app and the
            // account setting is ON. If either is off, the hint is shown.
            val notificationOn = NotificationPermissionChecker(requireContext()).notificationManager.areNotificationsEnabled()&&accountViewModel.getNotificationType()==NotificationType.ON
            notificationText.setViewVisible(!notificationOn)
            settingsLink.setDebouncedOnClickListener(500L) {
                // With duplicates, the user first picks among the devices; otherwise setup
                // completes right away.
                if (hasDuplicateDevices()) {
                    getSetupModel().session.navigator.showFragment(DeviceListFragment(), true)
                } else {
                    completeSetup(true)
                }
            }
            // This button is made visible only in the S162 duplicate case. It opens an information
            // dialog and does nothing else.
            okButton.setDebouncedOnClickListener(500L) {
                (dialogController as MainActivity).showDialog(
                    DialogCondition(
                        title = getString(R.string.s178_title),
                        message = getString(R.string.s178_message),
                        right = PositiveButton(label = getString(R.string.pop_btn_ok))
                    )
                )
            }

            // S162 is checked first, so S163 applies only when S162 is off for the model. With
            // neither enabled, the layout's default texts stay and learnMore remains visible.
            val isS162 = StringUtils.isFeatureEnabled(getSetupModel().setupCoordinator.setupData().mSelectModel,"S162", true)
            if(isS162) {
                learnMore.hideView()
                // Duplicates switch to the yellow warning with the device list link. A single
                // device gets the green icon with the security update message.
                if(hasDuplicateDevices()){
                    statusIcon.setImageResource(R.drawable.ic_alert_yellow_lg)
                    titleText.text = getString(R.string.s161_s162_title)
                    messageText.text = getString(R.string.s162_message)
                    settingsLink.text = getString(R.string.s161_title)
                    okButton.showView()
                }else {
                    statusIcon.setImageResource(R.drawable.ic_alert_green_lg)
                    messageText.text = getString(R.string.security_update_9)
                }
            }else if(StringUtils.isFeatureEnabled(getSetupModel().setupCoordinator.setupData().mSelectModel,"S163", true)){
                learnMore.hideView()
                statusIcon.setImageResource(R.drawable.ic_alert_yellow_lg)
                titleText.text = getString(R.string.s161_s162_title)
                messageText.text = getString(R.string.s162_message)
            }
        }
    }

    override fun setupListeners() {}

    /**
     * Counts the devices that share the setup device's MAC. For example, two list entries with the
     * same MAC return true and one returns false. A list that is not loaded yet counts as 0, so it
     * returns false.
     */
    fun hasDuplicateDevices(): Boolean {
        val devices = deviceViewModel.devices.value
        return (devices?.count { it.mac == getSetupModel().deviceMac() } ?: 0) > 1
    }
}
