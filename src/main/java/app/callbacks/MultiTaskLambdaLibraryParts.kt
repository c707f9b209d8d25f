package app.callbacks

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import Hb.M_2
import Ra.N_2
import Ua.H_2
import addaction.AddActionFragment as LegacyAddActionFragment
import addaction.AddActionFunction as LegacyAddActionFunction
import app.automation.addaction.AddActionSaveHandler
import app.automation.addaction.NoOpHandler
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.location.Address
import android.net.Uri
import android.os.PowerManager
import app.automation.addaction.AddActionFragment
import app.automation.addaction.AddActionFunction
import addaction.DeviceActionCallback
import addaction.NoOpCallback
import app.automation2.ActionButton
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.SettingsPage
import app.automation2.ShowDialogAction
import app.automation4.ActionFunction
import app.automation4.ActionInvoker
import app.automation4.AutomationDetailFragment
import app.automation4.DismissAction
import app.automation5.MeltaNoFragment
import app.automation5.EditActionRunner
import app.automation5.EmptyActionLambda
import app.binding.GeofenceSettingsBinding
import app.callbacks2.ActionLambda
import app.codes.PromotionFragment
import app.dashboard.DashboardFragment
import app.dashboard.DashboardInfo
import app.util.DeviceCommands
import ui.recovery.wifi.SelectWiFiItem
import app.geofence.GeofencingSettingFragment
import app.media.AppUtils
import app.service.NotificationIds
import app.setup3.WifiSetupFragment
import app.subscription.ui.SubscriptionFragment
import com.drarano.uaprepository.LiteCfg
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
import java.io.ByteArrayInputStream
import kotlin.jvm.internal.Ref
import lb.G_2
import ui.recovery.wifi.RecoverySelectWiFiFragment

/**
 * The kotlin-reflect jobs merged into MultiTaskLambda.invoke() (class-file reading, annotation
 * loading, field initializers, supertype resolution). Nothing in the app creates a MultiTaskLambda
 * of these kinds and the tree lacks the reflection internals they need, so they stay out of the
 * build. Kinds 1, 4, 11, 13 and 14 (another version's Wi-Fi password prompt, subscription free-trial
 * choice and add-action free-trial dialogs) are not created anywhere in the app either and need
 * members those screens lack here, so they stay out with them.
 */
fun MultiTaskLambda.invokeLibraryParts(): Any? = when (caseIndex) {

        0 -> {
            val proxy = target as Db.r_2
            val wrapper = proxy.a(proxy.a.v as Ra.j_2)!!
            val onDoneVal = proxy.a.t as Db.h_2
            val onDoneListener = onDoneVal.e
            val emitter = (payload as Fb.r_2).returnType
            onDoneListener.e(wrapper, extra as G_2, emitter) as vb.g
        }

        2 -> {
            val registry = ((payload as Fb.p_2).b.t as Db.h_2).p
            (target as rb.b_2).b(extra as ByteArrayInputStream, registry)
        }

        7 -> {
            // The initializer evaluator provides no constant for the field.
            ((target as eb.w_2).b.t as db.a_2).h
            extra as Xa.t_2
            payload as H_2
            null
        }

        8 -> {
            val result = target as N_2
            val scope = extra as fb.a_2
            val upstream = payload as M_2
            fb.b_2.a(result, scope.d, ActionLambda(upstream, 4))
        }

        1 -> {
            val descriptor = target as SelectWiFiItem
            // A null password becomes an empty string; otherwise it is URL-encoded before being
            // stored on the item.
            val accessor = (extra as Ref.ObjectRef<*>).element as String?
            val encoded = accessor?.urlEncode().orEmpty()
            descriptor.password = encoded

            val screen = payload as RecoverySelectWiFiFragment
            val sharedVm = screen.sharedSetupViewModel
            // The password must be set on the item first, because the Wi-Fi config is built from
            // that item.
            sharedVm.updateWifiConfig(screen.recoverySelectWiFiViewModel.createWifiConfig(descriptor))

            val selectedCam = screen.recoverySelectWiFiViewModel.selectedDevice
            // Without a selected device no connection is attempted and the error dialog is shown,
            // though the Wi-Fi config has already been updated.
            if (selectedCam != null) {
                sharedVm.connectDevice(selectedCam.uid, selectedCam.idx, selectedCam.mac)
            } else {
                RecoverySelectWiFiFragment.showErrorDialog(screen)
            }
            Unit
        }
        4 -> {
            val freeTrial = (target as LiteCfg.UAPCfg).new_user_free_trial
            val host = payload as SubscriptionFragment

            // The free trial path needs both the config flag and a non-empty list; a null list
            // counts as empty and leads to subscribe.
            if (freeTrial && !(extra as List<*>?).isNullOrEmpty()) {
                host.subscriptionViewModel.onFreeTrial.invoke()
            } else {
                host.subscriptionViewModel.onSubscribe.invoke()
            }
            Unit
        }
        11 -> {
            val loader = payload as AddActionFunction
            val screen = extra as AddActionFragment
            val selection = target as UiDevice?

            if (selection != null && selection.hasFreePlan &&
                (screen.subscriptionViewModel.subscription.value as UiSubscription?)?.planType == Type.FREE_TRIAL
            ) {
                // The limit dialog appears only for a device with a free plan while the
                // subscription is a free trial; freePlan is null when no product has the
                // FREE_TRAIL level.
                val freePlan = (screen.subscriptionViewModel.products.value as List<UiProduct>?)?.firstOrNull {
                    it.level == UiSubscription.PlanLevel.FREE_TRAIL
                }
                (screen.dialogController as MainActivity).showDialog(
                    DialogCondition(
                        screen.getString(R.string.hint),
                        screen.getString(
                            R.string.free_trial_limit_hint,
                            (screen.subscriptionViewModel.subscription.value as UiSubscription?)
                                ?.expiredDate?.let { AppUtils.formatDate(it) },
                            AppUtils.getExpiryDate(freePlan),
                        ),
                        right = ActionButton(
                            onClick = DeviceActionCallback(screen, loader, 3),
                            text = screen.getString(R.string.setup_sim_activate_now),
                        ),
                        left = NeutralButton(
                            action = NoOpCallback.NOOP_ONE,
                            label = screen.getString(R.string.pop_btn_cancel),
                        ),
                    ),
                )
            } else {
                // Without the free-trial limit, devices load at once; in the dialog only the
                // positive button continues with the loader.
                AddActionFragment.loadDevices(screen, loader)
            }
            Unit
        }
        13 -> {
            val loader = payload as LegacyAddActionFunction
            val screen = extra as LegacyAddActionFragment
            val selection = target as UiDevice?

            if (selection != null && selection.hasFreePlan &&
                (screen.sharedSubscriptionViewModel.subscription.value as UiSubscription?)?.planType == Type.FREE_TRIAL
            ) {
                // Same free-trial dialog as the other cases; only the positive button carries the
                // loader forward.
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
                            onClick = AddActionSaveHandler(screen, loader, 3),
                            text = screen.getString(R.string.setup_sim_activate_now),
                        ),
                        left = NeutralButton(
                            action = NoOpHandler.NO_OP_FIRST,
                            label = screen.getString(R.string.pop_btn_cancel),
                        ),
                    ),
                )
            } else {
                LegacyAddActionFragment.loadDevices(screen, loader)
            }
            Unit
        }
        14 -> {
            val loader = payload as AddActionFunction
            val screen = extra as MeltaNoFragment
            val selection = target as UiDevice?

            if (selection != null && selection.hasFreePlan &&
                (screen.sharedSubscriptionViewModel.subscription.value as UiSubscription?)?.planType == Type.FREE_TRIAL
            ) {
                // As in the other cases, the cancel button does nothing and the positive one
                // carries the loader.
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
                            onClick = EditActionRunner(0, loader, screen),
                            text = screen.getString(R.string.setup_sim_activate_now),
                        ),
                        left = NeutralButton(
                            action = EmptyActionLambda.NO_OP,
                            label = screen.getString(R.string.pop_btn_cancel),
                        ),
                    ),
                )
            } else {
                MeltaNoFragment.bindSubscription(screen, loader)
            }
            Unit
        }
    else -> Unit
}
