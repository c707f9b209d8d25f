/*
 * Runs one of several screen callbacks chosen by caseIndex, casting target, extra and payload to
 * whatever that case needs: promotion taps on the promotion and dashboard screens, a camera reset,
 * a geofence address label, an alarm cancel, an automation subscribe step guarded by a free-trial
 * prompt, an FCM notification post, and Wi-Fi password submission. Cases share no state with each
 * other except NotificationIds.nextId, which every call of case 15 reads and advances. The private
 * extensions at the end give the fragments and view models the member names these cases call.
 */
package app.callbacks

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.location.Address
import android.net.Uri
import android.os.PowerManager
import app.automation2.ActionButton
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.SettingsPage
import app.automation2.ShowDialogAction
import app.automation4.ActionFunction
import app.automation4.ActionInvoker
import app.automation4.AutomationDetailFragment
import app.automation4.DismissAction
import app.binding.GeofenceSettingsBinding
import app.codes.PromotionFragment
import app.dashboard.DashboardFragment
import app.dashboard.DashboardInfo
import app.util.DeviceCommands
import ui.recovery.wifi.SelectWiFiItem
import app.geofence.GeofencingSettingFragment
import app.media.AppUtils
import app.service.NotificationIds
import app.setup3.WifiSetupFragment
import com.drarano.uaprepository.model.AccountInfo
import com.drarano.uaprepository.model.Promotion
import com.drarano.uaprepository.model.PromotionContent
import com.drarano.uaprepository.model.Type
import com.drarano.uaprepository.utils.urlEncode
import com.drarano.unify.R
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiProduct
import com.drarano.unify.model.UiSubscription
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.news.NewsAndOffersViewModel
import com.drarano.unify.ui.service.FCMService
import kotlin.jvm.internal.Ref
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Shared callback whose behaviour is selected by [caseIndex]; the three
 * captured values are interpreted differently by each case.
 */
class MultiTaskLambda(
    val target: Any?,
    val extra: Any?,
    val payload: Any?,
    val caseIndex: Int,
) : Function0<Any?> {

    /**
     * Each case casts the captured values to its own types, so a value of another type throws
     * ClassCastException; any index without a case of its own runs the Wi-Fi setup case.
     */
    override fun invoke(): Any? = when (caseIndex) {


        // Promotion screen tap: a non-empty offer either closes the popup, when no device can
        // record to the cloud, or is handed to newsUseCase and saved. Without an offer, the
        // hyperlink is opened and the promotion is saved. The skip branch does not save the
        // promotion.
        3 -> {
            val content = target as PromotionContent
            val offerHolder = content.settings
            val entryData = payload as Promotion
            val screen = extra as PromotionFragment

            if (offerHolder != null && content.settings!!.offer.isNotEmpty()) {
                val skipOffer = (screen.deviceViewModel.value as SharedDeviceViewModel).shouldSkipOffer()
                if (skipOffer) {
                    (screen.settingsViewModel.value as NewsAndOffersViewModel).onClose.invoke()
                } else {
                    (screen.settingsViewModel.value as NewsAndOffersViewModel).newsUseCase.invoke(
                        content.settings!!,
                    )
                    PromotionFragment.savePromotionForAccount(screen, entryData)
                }
            } else {
                val link = content.hyperLink
                // The literal text "null" counts as no link, just as null or empty does, so a
                // hyperLink of "null" opens nothing and only saves the promotion.
                if (link != "null" && !link.isNullOrEmpty()) {
                    // If no installed activity handles ACTION_VIEW for the parsed Uri,
                    // startActivity throws ActivityNotFoundException.
                    screen.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(content.hyperLink)))
                }
                PromotionFragment.savePromotionForAccount(screen, entryData)
            }
            Unit
        }


        // Dashboard version of case 3, except that the save and list refresh below run on every
        // path, including a skipped offer.
        5 -> {
            val source = target as PromotionContent
            val payloadEntry = payload as Promotion
            val host = extra as DashboardFragment

            if (source.settings != null && source.settings!!.offer.isNotEmpty()) {
                if (host.deviceViewModel.shouldSkipOffer()) {
                    (host.smartBluetoothViewModel.value as NewsAndOffersViewModel).onClose.invoke()
                } else {
                    (host.smartBluetoothViewModel.value as NewsAndOffersViewModel).newsUseCase.invoke(
                        source.settings!!,
                    )
                }
            } else {
                val link = source.hyperLink
                if (link != "null" && !link.isNullOrEmpty()) {
                    host.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(source.hyperLink)))
                }
            }

            // The key is the account email, an underscore and the promotion uuid, giving
            // "<email>_<uuid>". With no account info, the nullable email's toString() yields the
            // text "null", so the key becomes "null_<uuid>".
            host.mainViewModel.repository.savePromotionData(
                (host.accountViewModel.accountInfo.value as AccountInfo?)?.email.toString() + "_" + payloadEntry.uuid,
            )
            // The promotions view model is given just this entry, and its promotions LiveData
            // observers are then notified through AppUtils.
            host.promotionViewModel.updatePromotions(listOf(payloadEntry))
            AppUtils.notifyLiveDataObservers(host.promotionViewModel.promotions)
            Unit
        }

        // Looks up the dashboard device whose mac matches the DashboardInfo payload, resets its
        // camera state, and only then runs the extra callback. A null device list or no match does
        // nothing.
        6 -> {
            val screen = target as DashboardFragment
            val vm = screen.deviceViewModel
            val cameras = screen.deviceViewModel.devices.value as List<UiDevice>?

            if (cameras != null) {
                // The payload cast runs inside the predicate, so it happens only when the list has
                // at least one device.
                val found = cameras.find { it.mac == (payload as DashboardInfo).mac }
                if (found != null) {
                    DeviceCommands.resetCameraState(vm, found)
                    (extra as Function0<*>).invoke()
                }
            }
            Unit
        }

        // Uses the address's first line as the geofence label. Without one, it formats the view
        // model's coordinates to six decimals, so 25.033 and 121.5654 become "25.033000,
        // 121.565400", and a missing coordinate becomes 0.0.
        9 -> {
            val address = target as Address
            val screen = extra as GeofencingSettingFragment
            var label = address.getAddressLine(0)
            if (label == null) {
                val lat = (screen.geofencingViewModel.latitude.value as Double?) ?: 0.0
                val lng = (screen.geofencingViewModel.longitude.value as Double?) ?: 0.0
                // String.format uses the default locale, so some locales write a decimal comma
                // instead of a point.
                label = String.format("%.6f, %.6f", lat, lng)
            }
            // The label goes to the view model and the name field before the marker and circle are
            // redrawn.
            screen.geofencingViewModel.addressLine.value = label
            (payload as GeofenceSettingsBinding).nameInput.setText(label)
            screen.updateMapMarker()
            screen.drawGeofenceCircle()
            Unit
        }

        // Cancels an alarm looked up by the extra string. It does so only when an alarm is found
        // and has an alarm_id, and ShowDialogAction wraps the payload callback for the cancel
        // call.
        10 -> {
            val hostActivity = target as MainActivity
            val alarm = hostActivity.welbenorViewModel.findAlarm(extra as String)
            if (alarm != null) {
                val alarmId = alarm.alarm_id
                if (alarmId != null) {
                    hostActivity.welbenorViewModel.cancelAlarm(
                        alarmId,
                        ShowDialogAction(hostActivity, payload as () -> Unit, 0),
                    )
                }
            }
            Unit
        }


        // Before subscribing, the user is warned when the selected device has a free plan and the
        // current subscription is a free trial. The dialog shows the current expiry and the free
        // plan's expiry: "activate now" runs the loader through ActionInvoker, and cancel does
        // nothing. A null device, or any other case, subscribes at once.
        12 -> {
            val loader = payload as ActionFunction
            val screen = extra as AutomationDetailFragment
            val selection = target as UiDevice?

            if (selection != null && selection.hasFreePlan &&
                (screen.sharedSubscriptionViewModel.subscription.value as UiSubscription?)?.planType == Type.FREE_TRIAL
            ) {
                // This is null when the products list is null or has no FREE_TRAIL level entry,
                // and it is passed to getExpiryDate as is.
                val freePlan = (screen.sharedSubscriptionViewModel.products.value as List<UiProduct>?)?.firstOrNull {
                    it.level == UiSubscription.PlanLevel.FREE_TRAIL
                }
                (screen.dialogController as MainActivity).showDialog(
                    DialogCondition(
                        screen.getString(R.string.hint),
                        screen.getString(
                            R.string.free_trial_limit_hint,
                            (screen.sharedSubscriptionViewModel.subscription.value as UiSubscription?)
                                ?.expiredDate?.let { AppUtils.formatDate(it) },
                            AppUtils.getExpiryDate(freePlan),
                        ),
                        right = ActionButton(
                            onClick = ActionInvoker(screen, loader, 0),
                            text = screen.getString(R.string.setup_sim_activate_now),
                        ),
                        left = NeutralButton(
                            action = DismissAction.NO_OP,
                            label = screen.getString(R.string.pop_btn_cancel),
                        ),
                    ),
                )
            } else {
                AutomationDetailFragment.subscribeAction(screen, loader)
            }
            Unit
        }



        15 -> {
            val svc = target as FCMService
            // Notification ids wrap around once they pass the service's limit.
            if (NotificationIds.nextId > svc.actionRequestLimit) {
                // With a limit of 5, ids run 1 to 5, and when the counter reaches 6 it is reset to
                // 1 before posting.
                NotificationIds.nextId = 1
            }
            val nm = extra as NotificationManager
            // Cancelling first removes whatever notification last used this id before the new one
            // is posted under it.
            nm.cancel(NotificationIds.nextId)
            nm.notify(NotificationIds.nextId, (payload as NotificationCompat.Builder).build())
            // The counter lives in NotificationIds, so every invocation continues from where the
            // previous one left off.
            NotificationIds.nextId++

            val ctx = svc.baseContext
            // The screen is woken only when the app's notifications are enabled.
            if (NotificationManagerCompat.from(ctx).areNotificationsEnabled()) {
                val pm = ctx.getSystemService(Context.POWER_SERVICE) as PowerManager
                val lock = pm.newWakeLock(
                    PowerManager.FULL_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP,
                    "sampleapp:fcmpush",
                )
                // acquire with a timeout releases the wake lock by itself after three seconds, so
                // no release call follows.
                lock?.acquire(3_000L)
            }
            Unit
        }

        else -> {
            // Wi-Fi password step: the password is read from the Ref holder when the callback
            // runs, so it reflects the latest assignment. It is URL-encoded, and null becomes
            // empty.
            val descriptor = target as SelectWiFiItem
            val accessor = (extra as Ref.ObjectRef<*>).element as String?
            val encoded = accessor?.urlEncode().orEmpty()
            descriptor.password = encoded

            val screen = payload as WifiSetupFragment
            val sharedVm = screen.sharedSetupViewModel
            // The config is built from the descriptor after its password is set, then stored, then
            // the Setup page is shown, and only then is the config sent.
            sharedVm.updateWifiConfig(screen.recoveryWiFiViewModel.createWifiConfig(descriptor))
            (screen.requireActivity() as MainActivity).navigateTo(SettingsPage.Setup)
            screen.sharedSetupViewModel.sendWifiConfig()   // as the open network's Continue does (SetupActionLambda 3)
            Unit
        }
    }
}

// The plan list under the name the subscription prompts read it by.
private val com.drarano.unify.ui.activity.SharedSubscriptionViewModel.products get() = productsLiveData

// The Wi-Fi setup screen's shared setup view model, under the name the password prompt uses.
private val WifiSetupFragment.sharedSetupViewModel get() = setupViewModel
/**
 * Forwards straight to setWifiInfo.
 */
private fun com.drarano.unify.ui.setup.SharedSetupViewModel.updateWifiConfig(info: app.setup3.WifiSetupInfo?) = setWifiInfo(info)

// The dashboard's view models under the names the promotion popup uses; the news-and-offers model
// is the dashboard's own, as the promotion screen's is.
private val DashboardFragment.mainViewModel get() = viewModelMain
/**
 * Each read of smartBluetoothViewModel creates a new Koin viewModel delegate, and its value is
 * resolved from the fragment as ViewModelStore owner.
 */
private val DashboardFragment.accountViewModel get() = sharedUserViewModel
private val DashboardFragment.smartBluetoothViewModel: Lazy<NewsAndOffersViewModel>
    get() = viewModel<NewsAndOffersViewModel>()

/**
 * A promotion's offer is skipped (the no-supported-device page opens instead) when none of the
 * devices can record to the cloud: the rule CloudRecordingCoordinator applies before it opens plans.
 */
private fun SharedDeviceViewModel.shouldSkipOffer() = uiDevices.value.orEmpty().all {
    // all() on an empty device list is true, so with no devices the offer is skipped. A single
    // device with CLOUDNVRMODEL that is not third-party controlled makes this false, so the offer
    // is shown.
    !(it.feature.contains(com.drarano.unify.model.Feature.CLOUDNVRAGENT) || it.feature.contains(com.drarano.unify.model.Feature.CLOUDNVRMODEL)) || it.controlledBy3rdParty
}
