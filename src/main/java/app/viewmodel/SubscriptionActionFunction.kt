/*
 * Routes a two-argument call to one of several navigation actions picked by kind, with the bound
 * receiver cast to the type that action needs: CloudRecordingCoordinator, WelbenorCoordinator,
 * DeviceNavigator, MainCoordinator or ActivityHost. Most kinds hand both arguments straight to one
 * coordinator method. Kinds 3 and 16 build a Bundle and show a dialog or fragment, and kind 5
 * picks a screen from the router of an AfterAutoGen. Receiver and kind are fixed at construction,
 * so a receiver or argument of the wrong type for the kind fails with ClassCastException only when
 * invoke runs.
 */
package app.viewmodel

import android.os.Bundle
import app.automation2.AfterAutoGen
import app.navigation.CloudRecordingCoordinator
import app.navigation.DeviceNavigator
import app.navigation.DeviceRequest
import app.navigation.MainCoordinator
import app.navigation.WelbenorCoordinator
import app.navigator.ActivityHost
import app.navigator.FragmentHelper
import app.promotion.PromoCodeDialog
import com.drarano.uaprepository.model.PromotionOffer
import com.drarano.uaprepository.model.PromotionStoreCode
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.UiProduct
import com.drarano.unify.model.UiSubscription
import welbenor.phone.WelbenorPhoneVerifyFragment
import app.account.settings.AccountSettingsFragment as SettingsFragment
import ui.maxdevice.MaxDeviceCountFragment

/**
 * CloudRecordingCoordinator / WelbenorCoordinator / DeviceNavigator / MainCoordinator / ActivityHost
 * 的两参数函数引用，按 kind 分派。
 */
class SubscriptionActionFunction(
    arity: Int,
    val receiver: Any?,
    owner: Class<*>,
    name: String,
    sig: String,
    flags: Int,
    val kind: Int
) : Function2<Any?, Any?, Unit> {
    /**
     * Nullable casts such as UiSubscription? and UiDevice? let null arguments through, while
     * non-null casts such as p1 as UiDevice in kinds 22 and 23 or the Boolean casts throw on null.
     */
    override fun invoke(p1: Any?, p2: Any?): Unit {
        // Any kind below 0 or above 26 falls to the else branch and opens cloud recording
        // directly.
        when (kind) {
            0 -> (receiver as CloudRecordingCoordinator).openCloudRecordingDirect(p1 as UiSubscription?, p2 as List<UiDevice>?)
            1 -> (receiver as CloudRecordingCoordinator).openCloudRecordingDirect(p1 as UiSubscription?, p2 as List<UiDevice>?)
            2 -> (receiver as CloudRecordingCoordinator).openCloudRecordingDirect(p1 as UiSubscription?, p2 as List<UiDevice>?)
            3 -> {
                val promoCode = p1 as PromotionStoreCode
                val promoOffer = p2 as PromotionOffer
                val host = receiver as ActivityHost
                // The dialog is built and shown while holding the monitor of the activity's
                // support FragmentManager, so other code synchronizing on that same manager object
                // cannot run alongside this setup and show call.
                synchronized(host.activity.supportFragmentManager) {
                    val fragmentManager = host.activity.supportFragmentManager
                    val dialog = PromoCodeDialog()
                    val args = Bundle()
                    // The promotion code and the offer's sku_level and sku_interval reach the
                    // dialog under fixed keys, and the dialog is added with the tag
                    // PromotionCodeGenerated.
                    args.putString("key_promotion_code", promoCode.code)
                    args.putInt("key_sku_level", promoOffer.sku_level)
                    args.putString("key_sku_interval", promoOffer.sku_interval)
                    dialog.arguments = args
                    dialog.show(fragmentManager, "PromotionCodeGenerated")
                }
            }
            4 -> (receiver as CloudRecordingCoordinator).openCloudRecordingDirect(p1 as UiSubscription?, p2 as List<UiDevice>?)
            5 -> {
                val action = p1 as AfterAutoGen
                val sub = p2 as UiSubscription?
                val coordinator = receiver as CloudRecordingCoordinator
                // Only ordinals 0 and 3 to 8 have an action; any other ordinal, such as 1 or 2,
                // returns without navigating.
                when (action.router.ordinal) {
                    // Ordinal 0 opens cloud recording for the subscription with null as the device
                    // list.
                    0 -> coordinator.openCloudRecordingDirect(sub, null)
                    3 -> FragmentHelper.showPremiumDialog(coordinator.navigator, action)
                    4 -> FragmentHelper.showFragment(coordinator.navigator, MaxDeviceCountFragment(), true)
                    5 -> FragmentHelper.showFragment(coordinator.navigator, SettingsFragment(), true)
                    6 -> {
                        val device = action.uiDevice
                        // Ordinals 6 and 7 make the same openCloudDeviceSettings call and differ
                        // only in its last flag, false for 6 and true for 7; when the action has
                        // no uiDevice, both do nothing.
                        if (device != null) {
                            coordinator.openCloudDeviceSettings(device.solsaLixNo, device.uid, device.idx, false)
                        }
                    }
                    7 -> {
                        val device = action.uiDevice
                        if (device != null) {
                            coordinator.openCloudDeviceSettings(device.solsaLixNo, device.uid, device.idx, true)
                        }
                    }
                    8 -> FragmentHelper.showBindingDialog(coordinator.navigator, action)
                }
            }
            6 -> (receiver as CloudRecordingCoordinator).openCloudRecordingDirect(p1 as UiSubscription?, p2 as List<UiDevice>?)
            7 -> (receiver as CloudRecordingCoordinator).openCloudRecordingDirect(p1 as UiSubscription?, p2 as List<UiDevice>?)
            // Kinds 8, 10 and 12 pass both Booleans to openCloudSubscribed in the order received.
            8 -> (receiver as CloudRecordingCoordinator).openCloudSubscribed(p1 as Boolean, p2 as Boolean)
            9 -> (receiver as CloudRecordingCoordinator).openCloudRecordingDirect(p1 as UiSubscription?, p2 as List<UiDevice>?)
            10 -> (receiver as CloudRecordingCoordinator).openCloudSubscribed(p1 as Boolean, p2 as Boolean)
            11 -> {
                val coordinator = receiver as CloudRecordingCoordinator
                // The fourth argument to showProductDialog is always false, here and in kind 21.
                FragmentHelper.showProductDialog(coordinator.navigator, p1 as UiProduct, p2 as Boolean, false)
            }
            12 -> (receiver as CloudRecordingCoordinator).openCloudSubscribed(p1 as Boolean, p2 as Boolean)
            13 -> (receiver as DeviceNavigator).openFeaturePage(p1 as UiDevice?, p2 as DeviceRequest)
            14 -> (receiver as CloudRecordingCoordinator).openCloudRecording(p1 as UiSubscription?, p2 as List<UiDevice>?)
            // p1 may be any Number and is narrowed with toInt, so a Long keeps only its low 32
            // bits; for example, 4294967301L becomes 5.
            15 -> (receiver as WelbenorCoordinator).openWelbenorReset((p1 as Number).toInt(), p2 as Boolean)
            16 -> {
                // The profile id and reset flag reach the new fragment through its arguments
                // Bundle under the keys profileId and isResetMode, set before the fragment is
                // shown.
                val profileId = (p1 as Number).toInt()
                val isResetMode = p2 as Boolean
                val coordinator = receiver as WelbenorCoordinator
                val navigator = coordinator.navigator
                val fragment = WelbenorPhoneVerifyFragment()
                val bundle = Bundle()
                bundle.putInt("profileId", profileId)
                bundle.putBoolean("isResetMode", isResetMode)
                fragment.arguments = bundle
                FragmentHelper.showFragment(navigator, fragment, true)
            }
            // Argument order is swapped here and in kind 20: invoke(true, 3) calls
            // openWelbenorSubscribe(3, true).
            17 -> (receiver as WelbenorCoordinator).openWelbenorSubscribe((p2 as Number).toInt(), p1 as Boolean)
            18 -> (receiver as CloudRecordingCoordinator).openCloudRecordingDirect(p1 as UiSubscription?, p2 as List<UiDevice>?)
            19 -> (receiver as WelbenorCoordinator).openWelbenorReset((p1 as Number).toInt(), p2 as Boolean)
            20 -> (receiver as WelbenorCoordinator).openWelbenorSubscribe((p2 as Number).toInt(), p1 as Boolean)
            21 -> {
                val coordinator = receiver as CloudRecordingCoordinator
                FragmentHelper.showProductDialog(coordinator.navigator, p1 as UiProduct, p2 as Boolean, false)
            }
            // Kinds 22 and 23 need a non-null UiDevice, unlike the UiDevice? taken by
            // openFeaturePage in kinds 13, 24 and 26.
            22 -> (receiver as MainCoordinator).openHddSettings(p1 as UiDevice, p2 as Boolean)
            23 -> (receiver as MainCoordinator).openHddSettings(p1 as UiDevice, p2 as Boolean)
            24 -> (receiver as DeviceNavigator).openFeaturePage(p1 as UiDevice?, p2 as DeviceRequest)
            25 -> (receiver as CloudRecordingCoordinator).openCloudRecording(p1 as UiSubscription?, p2 as List<UiDevice>?)
            26 -> (receiver as DeviceNavigator).openFeaturePage(p1 as UiDevice?, p2 as DeviceRequest)
            else -> (receiver as CloudRecordingCoordinator).openCloudRecordingDirect(p1 as UiSubscription?, p2 as List<UiDevice>?)
        }
        // Unit is returned after every branch, including kind 5 with an ordinal that has no
        // action.
        return Unit
    }
}
