/*
 * Walks the user through a chain of confirmation steps before adding devices to a subscription;
 * each step is a new handler instance with a lower promptType. Type 2 or higher may warn about
 * continue recording, type 1 may warn about a free trial, and type 0 performs the add. Each
 * dialog's buttons wrap the next handler in a FlagInvoker, so the chosen answer is passed on.
 * Declining at any step, including a dialog's cancel button, opens the device settings page.
 */
package app.device.storage

import app.automation2.Button2
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.SettingsPage
import app.media.AppUtils
import com.drarano.unify.R
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiSubscription
import com.drarano.unify.ui.activity.MainActivity

class SubscriptionPromptHandler(
    val owner: StorageFragment,
    val devices: List<UiDevice>,
    val promptType: Int
) : (Boolean) -> Unit {
    override fun invoke(accepted: Boolean) {
        when (promptType) {
            0 -> {
                if (accepted) {
                    val vm = owner.subscriptionViewModel
                    // On acceptance the devices are added, with StorageSettingsLambda(owner, 14)
                    // passed to the view model as the completion callback.
                    vm.addDevicesToSubscription(
                        devices,
                        app.device.storage.StorageSettingsLambda(owner, 14)
                    )
                } else {
                    // The progress controller must be a MainActivity, or the cast throws
                    // ClassCastException.
                    val controller = owner.progressController
                    (controller as MainActivity).openSettingsPage(SettingsPage.Device)
                }
            }
            1 -> {
                if (accepted) {
                    val proceed = SubscriptionPromptHandler(owner, devices, promptType = 0)
                    // With no subscription loaded, the chain stops here silently, with no dialog
                    // and no settings page.
                    val subscription = owner.subscriptionViewModel.subscriptionLiveData.value ?: return
                    // The free-trial warning shows only when the plan is FREE_TRAIL and the
                    // selected device has a free plan; every other case goes straight to step 0 as
                    // accepted.
                    if (subscription.planLevel == UiSubscription.PlanLevel.FREE_TRAIL) {
                        val device = owner.storageViewModel.selectedDevice.value
                        if (device != null && device.hasFreePlan) {
                            // The message holds the subscription's formatted expiry date and the
                            // expiry worked out from the first FREE_TRAIL product, or from null if
                            // none is listed. Activate passes true to step 0; cancel passes false,
                            // which opens settings.
                            val controller = owner.dialogController
                            (controller as MainActivity).showDialog(
                                DialogCondition(
                                    owner.getString(R.string.confirm_dialog_message),
                                    owner.getString(
                                        R.string.message_free_trial_continue_recording,
                                        AppUtils.formatDate(subscription.expiredDate),
                                        AppUtils.getExpiryDate(
                                            owner.subscriptionViewModel.productsLiveData.value?.firstOrNull { it.level == UiSubscription.PlanLevel.FREE_TRAIL }
                                        )
                                    ),
                                    positiveButton = Button2(
                                        FlagInvoker(proceed, 0),
                                        owner.getString(R.string.setup_sim_activate_now),
                                        true
                                    ),
                                    neutralButton = NeutralButton(
                                        FlagInvoker(proceed, 1),
                                        owner.getString(R.string.pop_btn_cancel)
                                    )
                                )
                            )
                        } else {
                            proceed(true)
                        }
                    } else {
                        proceed(true)
                    }
                } else {
                    val controller = owner.progressController
                    (controller as MainActivity).openSettingsPage(SettingsPage.Device)
                }
            }
            else -> {
                if (accepted) {
                    val proceed = SubscriptionPromptHandler(owner, devices, promptType = 1)
                    val device = owner.storageViewModel.selectedDevice.value
                    // A null device or setting yields a null type, which skips the warning and
                    // proceeds as accepted.
                    val continueType = device?.setting?.continueRecording
                    if (continueType == Setting.ContinueRecordingType.ContinueRecording) {
                        // Activate anyway passes true to step 1 through variant 3; cancel passes
                        // false through variant 4, so step 1 opens the settings page.
                        val controller = owner.dialogController
                        (controller as MainActivity).showDialog(
                            DialogCondition(
                                owner.getString(R.string.title_continue_recording),
                                owner.getString(R.string.message_continue_recording),
                                positiveButton = Button2(
                                    FlagInvoker(proceed, 3),
                                    owner.getString(R.string.activate_anyway),
                                    true
                                ),
                                neutralButton = NeutralButton(
                                    FlagInvoker(proceed, 4),
                                    owner.getString(R.string.pop_btn_cancel)
                                )
                            )
                        )
                    } else {
                        proceed(true)
                    }
                } else {
                    val controller = owner.progressController
                    (controller as MainActivity).openSettingsPage(SettingsPage.Device)
                }
            }
        }
    }
}
