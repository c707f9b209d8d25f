/*
 * Turns a four-argument callback into one navigation action, chosen by the fixed variant number
 * and carried out on receiver, which is cast to whatever type that variant needs. Variant 0 treats
 * receiver as a MainCoordinator and then switches on an action code passed as the second argument.
 * Those codes push device pages, show a dialog, open the store, start coordinators, or fall back
 * to a conditional page. Variants 1, 6, 7 and every other number call DeviceNavigator pages, while
 * 2 to 5 call SceneEditRouter.openEditScene. Arguments are cast without checks, so a wrong type or
 * a null where a non-null type is cast makes invoke throw.
 */
package app.viewmodel

import app.media.AppUtils
import app.accountlink.ui.OauthLinkFragment
import android.content.Intent
import android.os.Bundle
import app.subscription.ui.SubscriptionFragment
import com.drarano.uaprepository.model.OauthRequest
import com.drarano.unify.model.UiDevice
import app.cysatra.RalvaLixFragment
import app.devicedetail.DeviceDetailFragment
import app.device.ui.DeviceSettingFragment
import app.firmware.upgrade.FirmwareFragment
import app.automation2.BaseModel
import app.navigation.DeviceNavigator
import app.navigation.DeviceRequest
import app.navigation.MainCoordinator
import app.navigation.SceneEditRouter
import app.navigator.FragmentHelper
import app.calendar.PlayerFragment
import app.auth2.BundleUtils

/**
 * Only receiver and variant are kept as properties. Because receiver is cast to a type chosen by
 * variant, each instance must be built with a receiver that matches its variant, or every invoke
 * fails on the cast.
 */
class DeviceActionDispatcher(
    arity: Int,
    val receiver: Any?,
    owner: Class<*>?,
    name: String?,
    signature: String?,
    flags: Int,
    @JvmField val variant: Int,
) : Function4<Any?, Any?, Any?, Any?, Unit> {

    /**
     * Argument order depends on variant. For 0 it is device, action code, flag and OAuth request;
     * for 1 it is name, two ints and request; for 2 to 5 it is scene name, boolean, model and
     * nullable int; for 6, 7 and any other number it is a string and three ints.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Unit {
        return when (variant) {
            0 -> {
                // uiDevice may be null, and then every device-page action below shows the
                // conditional page with flag instead of opening a page.
                val uiDevice = p1 as UiDevice?
                val action = (p2 as Number).toInt()
                val flag = p3 as Boolean
                val oauthRequest = p4 as OauthRequest?
                val mainCoordinator = receiver as MainCoordinator
                // Most actions use this navigator; code 5 instead uses the cloud recording
                // coordinator's own navigator.
                val navigator = mainCoordinator.navigator
                // Code 4 has no branch, so it goes to the else case like any other unlisted value,
                // for example 11 or -1.
                when (action) {
                    0 -> FragmentHelper.showConditionalPage(navigator, flag)
                    1 -> mainCoordinator.eventCoordinator.start()
                    // Code 2 shows a dialog built from the device's mac, uid and idx rather than
                    // pushing a fragment.
                    2 -> if (uiDevice != null) {
                        FragmentHelper.showDeviceDialog(navigator, uiDevice.mac, uiDevice.uid, uiDevice.idx)
                    } else {
                        FragmentHelper.showConditionalPage(navigator, flag)
                    }
                    3 -> {
                        // Code 3 puts the coordinator's market URI into a VIEW intent and hands
                        // the launch to AppUtils.startStoreLink with the coordinator's context.
                        val intent = Intent("android.intent.action.VIEW")
                        intent.setData(mainCoordinator.marketUri)
                        intent.setFlags(268435456)
                        AppUtils.startStoreLink(mainCoordinator.context, intent)
                    }
                    // Code 5 ignores uiDevice and flag entirely.
                    5 -> FragmentHelper.pushFragment(mainCoordinator.cloudRecordingCoordinator.navigator, SubscriptionFragment())
                    6 -> {
                        val fragments = navigator.activity.supportFragmentManager.fragments
                        // Nothing to do while any current fragment is visible
                        if (fragments.any { it.isVisible }) {
                            return Unit
                        }
                        // With no visible fragment, a firmware page for the device is pushed, or
                        // the conditional page is shown when there is no device.
                        if (uiDevice != null) {
                            val fragment = FirmwareFragment()
                            // createBundle gets key names and values interleaved in this order.
                            // The same call appears in codes 6, 7, -2/10, -3 and 8, so a change to
                            // its arguments must be mirrored in each of them.
                            val bundle = BundleUtils.createBundle("key_mac", uiDevice.uid, uiDevice.mac, "key_uid")
                            // The device index is added after createBundle, which is passed only
                            // uid and mac.
                            bundle.putInt("key_idx", uiDevice.idx)
                            fragment.arguments = bundle
                            FragmentHelper.pushFragment(navigator, fragment)
                        } else {
                            FragmentHelper.showConditionalPage(navigator, flag)
                        }
                    }
                    // Codes 7, -2 and 10, -3 and 8 differ only in the fragment class. The detail,
                    // player, RalvaLixFragment and settings pages all receive the same three
                    // device arguments, and -2 and 10 both open the player page.
                    7 -> if (uiDevice != null) {
                        val fragment = DeviceDetailFragment()
                        val bundle = BundleUtils.createBundle("key_mac", uiDevice.uid, uiDevice.mac, "key_uid")
                        bundle.putInt("key_idx", uiDevice.idx)
                        fragment.arguments = bundle
                        FragmentHelper.pushFragment(navigator, fragment)
                    } else {
                        FragmentHelper.showConditionalPage(navigator, flag)
                    }
                    -2, 10 -> if (uiDevice != null) {
                        val fragment = PlayerFragment()
                        val bundle = BundleUtils.createBundle("key_mac", uiDevice.uid, uiDevice.mac, "key_uid")
                        bundle.putInt("key_idx", uiDevice.idx)
                        fragment.arguments = bundle
                        FragmentHelper.pushFragment(navigator, fragment)
                    } else {
                        FragmentHelper.showConditionalPage(navigator, flag)
                    }
                    -3 -> if (uiDevice != null) {
                        val fragment = RalvaLixFragment()
                        val bundle = BundleUtils.createBundle("key_mac", uiDevice.uid, uiDevice.mac, "key_uid")
                        bundle.putInt("key_idx", uiDevice.idx)
                        fragment.arguments = bundle
                        FragmentHelper.pushFragment(navigator, fragment)
                    } else {
                        FragmentHelper.showConditionalPage(navigator, flag)
                    }
                    8 -> if (uiDevice != null) {
                        val fragment = DeviceSettingFragment()
                        val bundle = BundleUtils.createBundle("key_mac", uiDevice.uid, uiDevice.mac, "key_uid")
                        bundle.putInt("key_idx", uiDevice.idx)
                        fragment.arguments = bundle
                        FragmentHelper.pushFragment(navigator, fragment)
                    } else {
                        FragmentHelper.showConditionalPage(navigator, flag)
                    }
                    // Code 9 acts only when the activity has no fragments at all, and it then
                    // passes false rather than flag. If any fragment exists, even a hidden one,
                    // nothing happens.
                    9 -> {
                        val fragments = navigator.activity.supportFragmentManager.fragments
                        if (fragments.isEmpty()) {
                            FragmentHelper.showConditionalPage(navigator, false)
                        }
                    }
                    -4 -> {
                        // Code -4 does not use uiDevice. A null request or any missing field
                        // becomes an empty string, so the OAuth fragment's bundle always holds all
                        // four keys.
                        val clientId = oauthRequest?.client_id ?: ""
                        val redirectUri = oauthRequest?.redirect_uri ?: ""
                        val state = oauthRequest?.state ?: ""
                        val scope = oauthRequest?.scope ?: ""
                        val fragment = OauthLinkFragment()
                        val bundle = Bundle()
                        bundle.putString("client_id", clientId)
                        bundle.putString("redirect_uri", redirectUri)
                        bundle.putString("state", state)
                        bundle.putString("scope", scope)
                        fragment.arguments = bundle
                        // This page is shown with showFragment, whereas the device pages use
                        // pushFragment.
                        FragmentHelper.showFragment(navigator, fragment)
                    }
                    else -> {
                        // This uses the same guard as code 6: if any current fragment is
                        // visible, nothing is shown.
                        val fragments = navigator.activity.supportFragmentManager.fragments
                        if (fragments.any { it.isVisible }) {
                            return Unit
                        }
                        FragmentHelper.showConditionalPage(navigator, flag)
                    }
                }
                // Every path of this variant returns Unit, the early returns included.
                Unit
            }
            1 -> {
                val name = p1 as String
                // first and second are cast before the request check, so they must be non-null
                // Numbers even when the request is not the SD card one and nothing opens.
                val first = (p2 as Number).toInt()
                val second = (p3 as Number).toInt()
                val deviceRequest = p4 as DeviceRequest
                val deviceNavigator = receiver as DeviceNavigator
                // Only the SD card power-saving request opens a page (the storage page)
                if (deviceRequest == DeviceRequest.SDCARD_POWER_SAVING_STATUS) {
                    deviceNavigator.openPage(first, second, name)
                }
                Unit
            }
            // Variants 2 to 5 make the same call. 2 and 3 cast the name to a non-null String, so a
            // null name throws there, while 4 and 5 pass a null name through.
            2 -> {
                (receiver as SceneEditRouter).openEditScene(p1 as String, p2 as Boolean, p3 as BaseModel?, p4 as Int?)
                Unit
            }
            3 -> {
                (receiver as SceneEditRouter).openEditScene(p1 as String, p2 as Boolean, p3 as BaseModel?, p4 as Int?)
                Unit
            }
            4 -> {
                (receiver as SceneEditRouter).openEditScene(p1 as String?, p2 as Boolean, p3 as BaseModel?, p4 as Int?)
                Unit
            }
            5 -> {
                (receiver as SceneEditRouter).openEditScene(p1 as String?, p2 as Boolean, p3 as BaseModel?, p4 as Int?)
                Unit
            }
            // Variants 6, 7 and every other number each open a different motion-type page with the
            // same four arguments; an unlisted variant such as 8 or -1 reaches
            // openMotionTypePageC.
            6 -> {
                (receiver as DeviceNavigator).openMotionTypePageB(p1 as String, (p2 as Number).toInt(), (p3 as Number).toInt(), (p4 as Number).toInt())
                Unit
            }
            7 -> {
                (receiver as DeviceNavigator).openMotionTypePage(p1 as String, (p2 as Number).toInt(), (p3 as Number).toInt(), (p4 as Number).toInt())
                Unit
            }
            else -> {
                (receiver as DeviceNavigator).openMotionTypePageC(p1 as String, (p2 as Number).toInt(), (p3 as Number).toInt(), (p4 as Number).toInt())
                Unit
            }
        }
    }
}
