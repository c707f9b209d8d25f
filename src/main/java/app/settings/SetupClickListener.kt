/*
 * Handles the setup step page's clicks, with the mode fixed at construction. In mode 0 the main
 * button leads to one of three places. Devices whose selected parameters report the battery
 * feature go to NotificationPermissionFragment. If the system has notifications disabled, the
 * settings-or-skip dialog appears. Otherwise the account notification check runs before
 * PermissionSettingsAction mode 4. Any other mode shows the electricity monitoring dialog with an
 * OK button that has no action. showNotificationDialog takes any BaseFragment whose
 * dialogController is a MainActivity.
 */
package app.settings

import android.view.View
import androidx.core.app.NotificationManagerCompat
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import app.navigator.FragmentHelper
import app.ui.base.BaseFragment
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity

class SetupClickListener(
    private val fragment: SetupStepFragment,
    private val mode: Int
) : (View) -> Unit {

    override fun invoke(view: View) {
        when (mode) {
            0 -> {
                when {
                    // The == true test makes a null selectParameter count as no battery feature,
                    // so the flow falls through to the notification checks.
                    fragment.getSetupViewModel().setupCoordinator.setupData().selectParameter?.is_feature_battery(null) == true -> {
                        val coordinator = fragment.getSetupViewModel().setupCoordinator
                        FragmentHelper.showFragment(
                            coordinator.activityHost,
                            NotificationPermissionFragment(),
                            true
                        )
                    }

                    // This asks the system, not the account setting. When the system blocks
                    // notifications, the account check is skipped.
                    !NotificationManagerCompat.from(fragment.requireContext()).areNotificationsEnabled() -> {
                        val openSettings = PermissionSettingsAction(fragment, 3)
                        val checker = NotificationManagerCompat.from(fragment.requireContext())
                        if (checker.areNotificationsEnabled()) {
                            openSettings()
                        } else {
                            // The settings button maps to PermissionSettingsAction mode 1 and skip
                            // maps to mode 0.
                            showNotificationDialog(fragment, PermissionSettingsAction(fragment, 1), PermissionSettingsAction(fragment, 0))
                        }
                    }

                    else -> {
                        // Reached only when the system allows notifications; the account setting
                        // is checked next.
                        SetupStepFragment.checkNotificationsThen(
                            fragment,
                            PermissionSettingsAction(fragment, 4)
                        )
                    }
                }
            }

            else -> (fragment.dialogController as MainActivity).showDialog(
                DialogCondition(
                    title = fragment.getString(R.string.electricity_monitoring),
                    message = fragment.getString(R.string.electricity_monitoring_detail),
                    right = PositiveButton(
                        label = fragment.getString(R.string.pop_btn_ok),
                        action = null
                    ),
                    topImageResId = R.drawable.icon_electricity
                )
            )
        }
    }
}

/**
 * The dialog shown while the system's notifications are off: settings opens the app's system
 * settings, skip moves on (the setup step page and the notification permission page).
 */
fun showNotificationDialog(fragment: BaseFragment<*>, settings: () -> Unit, skip: () -> Unit) =
    (fragment.dialogController as MainActivity).showDialog(
        DialogCondition(
            title = fragment.getString(R.string.notification_permission_title),
            message = fragment.getString(R.string.notification_detail),
            right = PositiveButton(
                label = fragment.getString(R.string.pop_btn_setting),
                action = settings
            ),
            left = NeutralButton(
                label = fragment.getString(R.string.pop_btn_skip),
                action = skip, continueDisplay = false)
        )
    )
