/*
 * Dispatches one untyped argument to a navigation action chosen by the kind code fixed at
 * construction. Each branch casts the argument and the inherited receiver to the types it expects,
 * then either calls a coordinator method or builds a fragment with a Bundle of arguments and hands
 * it to FragmentHelper. Several codes share a branch, and any code that is not listed falls
 * through to the device-settings action. A wrong argument or receiver type throws
 * ClassCastException before any navigation happens.
 */
package app.viewmodel

import android.content.Intent
import android.net.Uri
import app.account.settings.AccountSettingsFragment
import app.accountlink.handlers.PinInputController
import app.auth2.BundleUtils
import app.automation.addaction.AddActionFragment
import app.automation2.BaseModel
import app.automation2.UiScheduleSettingAutomation as ScheduleSettingAutomation
import app.automation2.UiScheduleSettingDevice
import app.automation5.MeltaNoFragment
import app.calendar.PlayerFragment
import app.callbacks2.WelbenorProfileFragment
import app.codes.PromotionFragment
import app.devicemanage.ManageFragment
import capture.CaptureSource
import app.eshop.EShopFragment
import app.firmware.upgrade.FirmwareUpgradeDialog
import app.help.HelpFragment
import app.login.OauthSignInFragment
import app.navigation.AboutEvent
import app.navigation.AutomationCoordinator
import app.navigation.CloudRecordingCoordinator
import app.navigation.CloudState
import app.navigation.DeviceEvent
import app.navigation.DrawerCloseEvent
import app.navigation.EventCoordinator
import app.navigation.EventListEvent
import app.navigation.HelpCoordinator
import app.navigation.HelpEvent
import app.navigation.MainCoordinator
import app.navigation.NavigationEvent
import app.navigation.NavigationState
import app.navigation.NavigatorHolder
import app.navigation.WelbenorCoordinator
import app.navigation.WelbenorState
import app.navigation.NotificationEvent
import app.navigation.PermissionRequiredEvent
import app.navigation.ScheduleEvent
import app.navigation.SettingsEvent
import app.navigation.ShopUnavailableEvent
import app.navigation.LogoutEvent
import app.navigation.AccountEvent
import app.navigator.ActivityHost
import app.navigator.FragmentHelper
import app.welbenor.WebPageFragment
import app.promotion.OfferDetailFragment
import app.promotion.SubscriptionTabsFragment
import scene.SceneFragment
import androidx.navigation.fragment.NavHostFragment
import com.drarano.unify.R
import app.schedule5.SetScheduleFragment
import app.settings.address.AddressFormFragment
import app.calvotor.CalvoTorFragment
import app.subscription2.OfferData
import ui.scene.automation.SetSceneFragment
import com.drarano.uaprepository.model.DeviceType
import com.drarano.uaprepository.model.PromotionContent
import com.drarano.uaprepository.model.PromotionOffer
import com.drarano.unify.model.UiDevice
import kotlin.jvm.internal.FunctionReferenceImpl
import about.AboutFragment
import welbenor.ui.WelbenorSettingsFragment

/**
 * The FunctionReferenceImpl parameters are passed straight to the superclass, and receiver is read
 * back from it in invoke. Only kind is kept here, and it alone picks the action.
 */
class UiEventHandler(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    private val kind: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), kotlin.Function1<Any?, Any?> {
    /**
     * Every branch returns Unit, so callers get no result beyond the navigation side effect.
     */
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val uiDevice = p1 as UiDevice
                val coordinator = receiver as MainCoordinator
                val mac = uiDevice.mac
                // A null or empty mac makes this kind do nothing at all.
                if (!mac.isNullOrEmpty()) {
                    uiDevice.uid
                    uiDevice.idx
                    // A device that is upgrading firmware always gets the upgrade sheet, whatever
                    // its type or online state.
                    if (uiDevice.isFWUpgrading()) {
                        val helper = coordinator.navigator
                        val fm = helper.activity.supportFragmentManager
                        synchronized(fm) {
                            FirmwareUpgradeDialog().apply {
                                onClose = {}
                                device = uiDevice
                                upgrading = false
                            }.show(helper.activity.supportFragmentManager, "UpdatingBottomSheet")
                        }
                    } else {
                        val deviceType = uiDevice.deviceType
                        // The player opens only for a camera that is online. Offline cameras and
                        // every other device type take the mac dialog below.
                        if (deviceType === DeviceType.CAMERA && uiDevice.isOnline) {
                            val helper2 = coordinator.navigator
                            val mac2 = uiDevice.mac
                            val uid = uiDevice.uid
                            val idx = uiDevice.idx
                            PlayerFragment().apply {
                                arguments = BundleUtils.createBundle("key_mac", uid, mac2, "key_uid").apply {
                                    putInt("key_idx", idx)
                                }
                            }.also { FragmentHelper.showFragment(helper2, it, true) }
                        } else {
                            // The mac dialog receives the same mac, uid and idx values that the
                            // player would have taken as arguments.
                            FragmentHelper.showMacDialog(coordinator.navigator, uiDevice.mac, uiDevice.uid, uiDevice.idx)
                        }
                    }
                }
                return Unit
            }

            1 -> {
                val dev = p1 as UiDevice
                val coordinator = receiver as MainCoordinator
                coordinator.openDeviceSettingsFromList(dev)
                return Unit
            }

            2 -> {
                // Schedule entries for a single device and for an automation both open the same
                // fragment, and the type key tells them apart (1 for a device, 2 for an
                // automation).
                val setting = p1 as BaseModel
                val coordinator = receiver as AutomationCoordinator
                val helper = coordinator.navigator
                SetScheduleFragment().apply {
                    val bundle = android.os.Bundle().apply {
                        // canEditName is read from the new fragment before its arguments are set,
                        // so its value comes from the fragment's own initial state.
                        putBoolean("key_can_edit_name", canEditName)
                    }
                    // If the model is neither subtype, the bundle carries only key_can_edit_name
                    // and no type key.
                    when (setting) {
                        is UiScheduleSettingDevice -> {
                            bundle.apply {
                                putString("device_id", setting.deviceID)
                                putInt("device_uid", setting.uid)
                                putInt("device_idx", setting.idx)
                                // A null setting is stored as 0.
                                putInt("device_setting", setting.setting ?: 0)
                                putInt("type", 1)
                            }
                        }
                        is ScheduleSettingAutomation -> {
                            bundle.apply {
                                putString("automation_sceneId", setting.policyId)
                                putInt("type", 2)
                            }
                        }
                    }
                    arguments = bundle
                }.also { fragment ->
                    FragmentHelper.showFragment(helper, fragment, true)
                }
                return Unit
            }

            3 -> {
                val sceneId = p1 as String
                val coordinator = receiver as AutomationCoordinator
                val helper = coordinator.navigator
                SetSceneFragment().apply {
                    arguments = android.os.Bundle().apply {
                        putString("scene_id", sceneId)
                    }
                }.also { fragment ->
                    FragmentHelper.showFragment(helper, fragment, true)
                }
                return Unit
            }

            4 -> {
                p1 as String
                val coordinator = receiver as AutomationCoordinator
                FragmentHelper.showFragment(coordinator.navigator, MeltaNoFragment(), true)
                return Unit
            }

            5 -> {
                p1 as String
                val coordinator = receiver as AutomationCoordinator
                FragmentHelper.replaceFragment(coordinator.navigator, AddActionFragment())
                return Unit
            }

            6 -> {
                // The offer's fields are copied into the bundle as primitives, and the object
                // itself is also assigned to promotionOffer.
                val offer = p1 as PromotionOffer
                val holder = receiver as NavigatorHolder
                val helper = holder.navigator
                OfferDetailFragment().apply {
                    arguments = android.os.Bundle().apply {
                        putString("key_offer_id", offer.offer_id)
                        putInt("key_status", offer.status)
                        putLong("key_expires_at", offer.expires_at)
                        putInt("key_sku_level", offer.sku_level)
                        putString("key_sku_interval", offer.sku_interval)
                        putInt("key_offer_duration", offer.offer_duration)
                        putString("key_offer_interval", offer.offer_interval)
                        putString("key_content_title", offer.content.title)
                    }
                    promotionOffer = offer
                }.also { fragment ->
                    FragmentHelper.showFragment(helper, fragment, true)
                }
                return Unit
            }

            7 -> {
                // The schedule case is tested first and uses the schedule coordinator's navigator.
                // Every other case is handled in the inner when. A state that matches no case does
                // nothing.
                val event = p1 as NavigationState
                val coordinator = receiver as MainCoordinator
                when {
                    event is ScheduleEvent -> {
                        FragmentHelper.replaceAllFragments(
                            coordinator.schedule.navigator,
                            NavHostFragment.create(R.xml.schedule_navigation),
                        )
                    }

                    else -> {
                        // helper is used only by the cases that replace fragments on the main
                        // navigator. The other cases go through their own sub-coordinators.
                        val helper = coordinator.navigator
                        when {
                            event is NotificationEvent -> {
                                FragmentHelper.replaceAllFragments(helper, ManageFragment())
                            }

                            event is NavigationEvent -> {
                                FragmentHelper.replaceAllFragments(
                                    coordinator.sceneCoordinator.navigator,
                                    SceneFragment(),
                                )
                            }

                            event is DeviceEvent -> {
                                coordinator.automationCoordinator.openNewAutomation()
                            }

                            event is DrawerCloseEvent -> {
                                coordinator.eventCoordinator.openEventHome()
                            }

                            event is EventListEvent -> {
                                FragmentHelper.replaceAllFragments(
                                    coordinator.accountInfoCoordinator.navigator,
                                    AccountSettingsFragment(),
                                )
                            }

                            event is PermissionRequiredEvent -> {
                                coordinator.setupCoordinator.openSetupHome()
                            }

                            event is AboutEvent -> {
                                FragmentHelper.replaceAllFragments(helper, AboutFragment())
                            }

                            // The CloudState case is the only one that reads data from the event,
                            // passing its subscription and devices along.
                            event is CloudState -> {
                                coordinator.cloudRecordingCoordinator.openCloudRecordingDirect(
                                    event.subscription,
                                    event.devices,
                                )
                            }

                            event is SettingsEvent -> {
                                FragmentHelper.replaceAllFragments(helper, PinInputController())
                            }

                            event is HelpEvent -> {
                                FragmentHelper.replaceAllFragments(helper, PromotionFragment())
                            }

                            event is AccountEvent -> {
                                FragmentHelper.replaceAllFragments(helper, SubscriptionTabsFragment())
                            }

                            event is LogoutEvent -> {
                                FragmentHelper.replaceAllFragments(helper, HelpFragment())
                            }

                            event is ShopUnavailableEvent -> {
                                FragmentHelper.replaceAllFragments(helper, EShopFragment())
                            }

                            // With an active subscription the settings screen is shown. A null or
                            // inactive subscription opens the subscription navigation graph
                            // instead, and both replace everything on the Welbenor navigator.
                            event is WelbenorState -> {
                                val nlHolder = coordinator.welbenorCoordinator
                                val sub = event.subscription
                                when {
                                    sub != null && sub.isActive() -> {
                                        FragmentHelper.replaceAllFragments(nlHolder.navigator, WelbenorSettingsFragment())
                                    }

                                    else -> {
                                        FragmentHelper.replaceAllFragments(nlHolder.navigator, NavHostFragment.create(R.xml.subscription_navigation))
                                    }
                                }
                            }
                        }
                    }
                }
                return Unit
            }

            // Kinds 8, 9 and 10 act the same: the capture source is shown as a page on the event
            // coordinator's navigator.
            8,
            9,
            10,
            -> {
                val source = p1 as CaptureSource
                val coordinator = receiver as EventCoordinator
                FragmentHelper.showPage(coordinator.navigator, source)
                return Unit
            }

            // Kind 26 runs exactly this same code.
            11 -> {
                val settings = p1 as PromotionContent.Settings
                val coordinator = receiver as CloudRecordingCoordinator
                coordinator.openPromotion(settings)
                return Unit
            }

            12,
            13,
            -> {
                // Kinds 12 and 13 share this cloud-offer action.
                val offer = p1 as OfferData
                val coordinator = receiver as CloudRecordingCoordinator
                coordinator.openCloudOffer(offer)
                return Unit
            }

            14 -> {
                val fromHelp = p1 as Boolean
                val host = receiver as ActivityHost
                // Unlike most branches, this one replaces the fragment on the activity host
                // instead of showing it on a navigator.
                CalvoTorFragment().apply {
                    arguments = android.os.Bundle().apply {
                        putBoolean("key_is_from_help", fromHelp)
                    }
                }.also { fragment ->
                    FragmentHelper.replaceFragment(host, fragment)
                }
                return Unit
            }

            15 -> {
                val url = p1 as String
                with(receiver as MainCoordinator) {
                    // Uri.parse does no validation, so a malformed url surfaces only when the
                    // activity is started, for example as a failure to resolve an activity.
                    val intent = Intent("android.intent.action.VIEW").apply {
                        data = Uri.parse(url)
                        flags = 268435456
                    }
                    // The intent is started from the coordinator's context, reached through the
                    // with receiver.
                    context.startActivity(intent)
                    return Unit
                }
            }

            16,
            17,
            18,
            19,
            20,
            21,
            23,
            -> {
                // All seven codes pass the boolean to openAppHome unchanged. Kind 22 is not in
                // this group; it has its own branch.
                val value = p1 as Boolean
                (receiver as MainCoordinator).openAppHome(value)
                return Unit
            }

            22 -> {
                // The url is passed to the web page fragment as an argument and is not checked
                // here.
                val url = p1 as String
                val coordinator = receiver as WelbenorCoordinator
                val helper = coordinator.navigator
                WebPageFragment().apply {
                    arguments = android.os.Bundle().apply {
                        putString("url", url)
                    }
                }.also { fragment ->
                    FragmentHelper.showFragment(helper, fragment, true)
                }
                return Unit
            }

            24 -> {
                // Casting to Number accepts any boxed numeric type, so a Long 7 or an Int 7 both
                // become profileId 7. Values beyond Int range are truncated by toInt.
                val profileId = (p1 as Number).toInt()
                val helper = (receiver as WelbenorCoordinator).navigator
                WelbenorProfileFragment().apply {
                    arguments = android.os.Bundle().apply {
                        putInt("profileId", profileId)
                    }
                }.also { fragment ->
                    FragmentHelper.showFragment(helper, fragment, true)
                }
                return Unit
            }

            25 -> {
                // This uses the same profileId conversion as kind 24, but the id opens the address
                // form.
                val profileId = (p1 as Number).toInt()
                val helper = (receiver as WelbenorCoordinator).navigator
                AddressFormFragment().apply {
                    arguments = android.os.Bundle().apply {
                        putInt("profileId", profileId)
                    }
                }.also { fragment ->
                    FragmentHelper.showFragment(helper, fragment, true)
                }
                return Unit
            }

            26 -> {
                val settings = p1 as PromotionContent.Settings
                val coordinator = receiver as CloudRecordingCoordinator
                coordinator.openPromotion(settings)
                return Unit
            }

            27 -> {
                // The flag is stored under isSignIn for the sign-in fragment to read.
                val isSignIn = p1 as Boolean
                val helper = (receiver as HelpCoordinator).navigator
                OauthSignInFragment().apply {
                    arguments = android.os.Bundle().apply {
                        putBoolean("isSignIn", isSignIn)
                    }
                }.also { fragment ->
                    FragmentHelper.showFragment(helper, fragment, true)
                }
                return Unit
            }

            28 -> {
                val sceneId = p1 as String
                // This branch reuses the scene_id key that kind 3 uses for SetSceneFragment.
                val coordinator = receiver as AutomationCoordinator
                val helper = coordinator.navigator
                // The fully qualified name keeps this class apart from the imported
                // MeltaNoFragment used by kind 4.
                app.automation7.MeltaNoFragment().apply {
                    arguments = android.os.Bundle().apply {
                        putString("scene_id", sceneId)
                    }
                }.also { fragment ->
                    FragmentHelper.showFragment(helper, fragment, true)
                }
                return Unit
            }

            else -> {
                // Any code not listed above, such as a negative value, 29 or higher, gets the same
                // device-settings action as kind 1.
                val device = p1 as UiDevice
                val coordinator = receiver as MainCoordinator
                coordinator.openDeviceSettingsFromList(device)
                return Unit
            }
        }
    }
}
