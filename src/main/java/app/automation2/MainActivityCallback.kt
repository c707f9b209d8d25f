/*
 * Turns one untyped callback value into a MainActivity update. The caseIndex, fixed when the
 * instance is built, chooses how the value is read and what changes. Cases cover the scene
 * background, an automation dialog, error routing to MainActivity.handleError, adding or removing
 * pending settings links, the auth prompt and sign-in, device prompts matched against the visible
 * fragment, toasts, device reloads and the promotion banner. Casts enforce the type each case
 * expects, so a caller must pass the type its case reads. All state it touches lives in the
 * activity: its view binding, fragment manager and view models.
 */
package app.automation2

import android.os.Build
import android.view.View
import android.widget.Toast
import app.dorlelix.DorleLixFragment
import app.autohome.AutoHomeFragment
import app.banner.BannerFragment
import app.boundary.BoundaryCrossingFragment
import app.boundary2.BoundaryCrossingDetectionV2Fragment
import app.calendar.LocalStoragePlaybackFragment
import app.calendar.PlayerFragment
import app.dashboard.DashboardFragment
import app.cysatra.RalvaLixFragment
import app.device.storage.StorageFragment
import app.device.ui.DeviceSettingFragment
import app.device2.Attribute
import app.device2.Credentials
import app.device2.Pair2
import app.devicedetail.DeviceDetailFragment
import app.devicemanage.DispatchingLambda
import app.firmware.upgrade.FirmwareFragment
import app.liveview3.LiveViewFragment
import app.liveview3.LiveViewFragment2
import app.media.AppUtils
import app.motiondetection.multizone.MultiZoneMotionDetectionFragment
import app.nightvision.NightVisionFragment
import app.telvotor.TelvoTorControlFragment
import app.dravilix.DraviLixFragment
import app.teldedex.ui.TeldeDexFragment
import app.recording2.ContinueRecordingFragment
import app.siren.SirenSettingFragment
import app.spotlight.SpotlightFragment
import app.timezone.TimezoneFragment
import events.ErrorEvent
import app.ui.powerlimit.PowerUsageLimitFragment
import app.zone.PriorityZoneFragment
import com.drarano.uaprepository.readAccessToken
import com.drarano.uaprepository.readUserEmail
import com.drarano.unify.model.SceneType
import com.drarano.uaprepository.model.Promotion
import com.drarano.unify.ui.activity.MainActivity
import bravobex.ui.SelectBravoBexFragment
import motion.MotionSettingFragment
import seldalio.SeldaLioFragment
import request.DeviceListRequestHolder
import lanraRa.LanraRaFragment
import storage.status.StorageStatusFragment
import ui.contact.DesignateContactFragment
import ui.setup.recovery.RecoveryDeviceFragment
import dialog.DialogActions

/**
 * Each instance serves exactly one case, since caseIndex never changes after construction. Any
 * index outside 0 to 28 falls through to the promotion-banner branch at the end of invoke.
 */
class MainActivityCallback(
    val activity: MainActivity,
    val caseIndex: Int,
) : (Any?) -> Unit {
    /**
     * Dispatches on caseIndex, not on the value's type, except in case 23. Cases that cast with as
     * throw on a null or mismatched value. Cases 22, 27 and 28 compare with == true, so null or a
     * non-Boolean simply does nothing. Case 26 ignores the value.
     */
    override fun invoke(value: Any?) {
        when (caseIndex) {
            0 -> {
                // The value must be a List. Only its emptiness matters, and its elements are never
                // read. An empty list loads one fixed background, while a non-empty list picks an
                // image from the current scene.
                if ((value as List<*>).isEmpty()) {
                    AppUtils.loadImage(activity.viewBinding.imgBackground, 2131230823)
                } else {
                    val imgBackground = activity.viewBinding.imgBackground
                    AppUtils.loadImage(imgBackground,
                        when (activity.sceneViewModel.sceneLiveData.value?.type) {
                            SceneType.AWAY -> 2131230821
                            SceneType.HOME -> 2131230822
                            SceneType.SLEEP -> 2131230824
                            else -> 2131230822
                        })
                }
            }

            1 -> {
                // The value is a scene id. The name comes from the first automation whose sceneId
                // equals it. When the list is null or nothing matches, orEmpty() yields an empty
                // name, and the dialog is still shown with that name formatted into the title.
                val id = value as String
                val name = activity.automationViewModel.automations.value
                    ?.find { it.sceneId == id }?.name.orEmpty()
                val title = activity.getString(2131755404, name)
                val message = activity.getString(2131758656)
                val ok = activity.getString(2131757169)
                // The dialog has only a top button, whose action is null, plus a top image.
                activity.showDialog(
                    DialogCondition(
                        title = title,
                        message = message,
                        top = Button2(action = null, label = ok),
                        topImageResId = 2131231435)
                )
            }

            // The error code does not follow case order, for example 3 maps to 5 and 5
            // maps to 4. Keep each pair exactly as written when editing.
            2 -> MainActivity.handleError(activity, ErrorEvent(1, value as Throwable))
            3 -> MainActivity.handleError(activity, ErrorEvent(5, value as Throwable))
            4 -> MainActivity.handleError(activity, ErrorEvent(6, value as Throwable))
            5 -> MainActivity.handleError(activity, ErrorEvent(4, value as Throwable))
            6 -> MainActivity.handleError(activity, ErrorEvent(7, value as Throwable))
            7 -> MainActivity.handleError(activity, ErrorEvent(8, value as Throwable))
            8 -> MainActivity.handleError(activity, ErrorEvent(9, value as Throwable))
            9 -> MainActivity.handleError(activity, ErrorEvent(2, value as Throwable))
            10 -> MainActivity.handleError(activity, ErrorEvent(3, value as Throwable))
            // Every error case casts the value to Throwable before handleError is called, so a
            // null value throws here and no ErrorEvent is built.
            11 -> MainActivity.handleError(activity, ErrorEvent(10, value as Throwable))

            // Cases 12 to 20 share one shape: true calls addLinkType and false calls
            // removePendingLink, both with the same SettingsPage. Case 13 passes null as the page.
            // The Boolean cast throws on null.
            12 -> if (value as Boolean) {
                activity.addLinkType(SettingsPage.AccountInfo)
            } else {
                activity.removePendingLink(SettingsPage.AccountInfo)
            }
            13 -> if (value as Boolean) {
                activity.addLinkType(null)
            } else {
                activity.removePendingLink(null)
            }
            14 -> if (value as Boolean) {
                activity.addLinkType(SettingsPage.Event)
            } else {
                activity.removePendingLink(SettingsPage.Event)
            }
            15 -> if (value as Boolean) {
                activity.addLinkType(SettingsPage.Schedule)
            } else {
                activity.removePendingLink(SettingsPage.Schedule)
            }
            16 -> if (value as Boolean) {
                activity.addLinkType(SettingsPage.Automation)
            } else {
                activity.removePendingLink(SettingsPage.Automation)
            }
            17 -> if (value as Boolean) {
                activity.addLinkType(SettingsPage.Subscription)
            } else {
                activity.removePendingLink(SettingsPage.Subscription)
            }
            18 -> if (value as Boolean) {
                activity.addLinkType(SettingsPage.Device)
            } else {
                activity.removePendingLink(SettingsPage.Device)
            }
            19 -> if (value as Boolean) {
                activity.addLinkType(SettingsPage.Scene)
            } else {
                activity.removePendingLink(SettingsPage.Scene)
            }
            20 -> if (value as Boolean) {
                activity.addLinkType(SettingsPage.TwoFA)
            } else {
                activity.removePendingLink(SettingsPage.TwoFA)
            }

            21 -> {
                // Only true opens the prompt, and false does nothing here. The link's end
                // (MainActivityAction 15) hides the prompt.
                if (value as Boolean) {
                    AppUtils.showView(activity.viewBinding.authPrompt)
                }
            }

            22 -> {
                // Only an exact Boolean true acts. The prompt is hidden first. Then pendingFlag is
                // copied into repository.autoGoToSignInPage before signInCallback runs, so the
                // callback sees the flag already written.
                if (value == true) {
                    AppUtils.hideView(activity.viewBinding.authPrompt)

                    activity.mainViewModel.apply {
                        repository.autoGoToSignInPage = pendingFlag
                        signInCallback.invoke()
                    }
                }
            }

            // This case branches on the value's runtime type. A null or any type other than
            // Attribute, Credentials or Pair2 matches no branch and is ignored.
            23 -> when (value) {
                is Attribute -> {
                    // Takes the last fragment in the manager's list that is visible. If there
                    // is none, the event is dropped with no dialog.
                    val fragment = activity.supportFragmentManager.fragments
                        .lastOrNull { it.isVisible } ?: return
                    // A prompt appears only when the visible fragment's "key_mac" argument equals
                    // the attribute's name. A fragment outside both lists below, such as
                    // DashboardFragment, matches no branch because this when has no else, so
                    // nothing is shown.
                    if (fragment.arguments?.get("key_mac") == value.name) {
                        when (fragment) {
                            is DorleLixFragment, is AutoHomeFragment, is NightVisionFragment,
                            is RalvaLixFragment, is DesignateContactFragment, is FirmwareFragment,
                            is DeviceSettingFragment, is MotionSettingFragment, is SelectBravoBexFragment,
                            is BoundaryCrossingFragment, is MultiZoneMotionDetectionFragment,
                            is PriorityZoneFragment, is BoundaryCrossingDetectionV2Fragment,
                            is TelvoTorControlFragment, is DraviLixFragment, is TeldeDexFragment,
                            is PowerUsageLimitFragment, is SirenSettingFragment, is LanraRaFragment,
                            is SpotlightFragment, is StorageFragment, is ContinueRecordingFragment,
                            is SeldaLioFragment, is StorageStatusFragment, is TimezoneFragment,
                            is BannerFragment, is RecoveryDeviceFragment -> {
                                val title = activity.getString(2131757022)
                                val message = activity.getString(2131757450)
                                val removeDevice = activity.getString(2131757671)
                                // Remove forwards the attribute to DispatchingLambda with case 20.
                                // Later runs MainActivityAction 16. The dialog puts remove in the
                                // center slot and later in the down slot.
                                val remove = ActionButton(text = removeDevice, onClick = DispatchingLambda(activity, 20, value)::invoke)
                                val later = activity.getString(2131757164)
                                val dismiss = NeutralButton(label = later, action = MainActivityAction(activity, 16))
                                activity.showDialog(DialogCondition(
                                    title = title,
                                    message = message,
                                    center = remove,
                                    down = dismiss,
                                ))
                            }
                            is LocalStoragePlaybackFragment, is LiveViewFragment, is LiveViewFragment2,
                            is PlayerFragment -> {
                                // Playback and live-view pages get a single OK button in the down
                                // slot that runs MainActivityAction 17, instead of a remove
                                // choice.
                                val title = activity.getString(2131757022)
                                val message = activity.getString(2131757028)
                                val ok = activity.getString(2131757169)
                                activity.showDialog(DialogCondition(
                                    title = title,
                                    message = message,
                                    down = Button2(action = MainActivityAction(activity, 17), label = ok),
                                ))
                            }
                        }
                    }
                }
                is Credentials -> {
                    // Unlike the Attribute branch, a visible DashboardFragment receives the
                    // credentials through deviceUpdateEvent, and the code returns before any
                    // key_mac check. postValue returns Unit, so returning its result simply ends
                    // invoke.
                    val fragment = activity.supportFragmentManager.fragments
                        .lastOrNull { it.isVisible } ?: return
                    if (fragment is DashboardFragment) {
                        return activity.mainViewModel.deviceUpdateEvent.postValue(value)
                    }
                    // Here the match is against value.username. The listed pages are skipped, and
                    // every other matching page gets a dialog. LiveViewFragment is not in the
                    // list, so it does get this dialog, while LiveViewFragment2 does not.
                    if (fragment.arguments?.get("key_mac") == value.username) {
                        when (fragment) {
                            // no prompt on these pages
                            is DorleLixFragment, is AutoHomeFragment, is NightVisionFragment,
                            is RalvaLixFragment, is DesignateContactFragment, is FirmwareFragment,
                            is DeviceSettingFragment, is MotionSettingFragment, is SelectBravoBexFragment,
                            is BoundaryCrossingFragment, is MultiZoneMotionDetectionFragment,
                            is PriorityZoneFragment, is BoundaryCrossingDetectionV2Fragment,
                            is TelvoTorControlFragment, is DraviLixFragment, is TeldeDexFragment,
                            is PowerUsageLimitFragment, is SirenSettingFragment, is LanraRaFragment,
                            is SpotlightFragment, is StorageFragment, is ContinueRecordingFragment,
                            is SeldaLioFragment, is StorageStatusFragment, is TimezoneFragment,
                            is BannerFragment, is RecoveryDeviceFragment, is LocalStoragePlaybackFragment,
                            is LiveViewFragment2, is PlayerFragment, is DeviceDetailFragment -> Unit
                            else -> {
                                val title = activity.getString(2131755872)
                                // The password is formatted into the message text, and the OK
                                // button runs MainActivityAction 18.
                                val message = activity.getString(2131755873, value.password)
                                val ok = activity.getString(2131757169)
                                activity.showDialog(DialogCondition(
                                    title = title,
                                    message = message,
                                    top = Button2(action = MainActivityAction(activity, 18), label = ok),
                                ))
                            }
                        }
                    }
                }
                is Pair2 -> {
                    // This mirrors the Credentials branch: dashboard pages get the posted value,
                    // and the match uses value.first. The dialog formats value.second into the
                    // message and uses MainActivityAction 19.
                    val fragment = activity.supportFragmentManager.fragments
                        .lastOrNull { it.isVisible } ?: return
                    if (fragment is DashboardFragment) {
                        return activity.mainViewModel.deviceUpdateEvent.postValue(value)
                    }
                    if (fragment.arguments?.get("key_mac") == value.first) {
                        when (fragment) {
                            // no prompt on these pages
                            is DorleLixFragment, is AutoHomeFragment, is NightVisionFragment,
                            is RalvaLixFragment, is DesignateContactFragment, is FirmwareFragment,
                            is DeviceSettingFragment, is MotionSettingFragment, is SelectBravoBexFragment,
                            is BoundaryCrossingFragment, is MultiZoneMotionDetectionFragment,
                            is PriorityZoneFragment, is BoundaryCrossingDetectionV2Fragment,
                            is TelvoTorControlFragment, is DraviLixFragment, is TeldeDexFragment,
                            is PowerUsageLimitFragment, is SirenSettingFragment, is LanraRaFragment,
                            is SpotlightFragment, is StorageFragment, is ContinueRecordingFragment,
                            is SeldaLioFragment, is StorageStatusFragment, is TimezoneFragment,
                            is BannerFragment, is RecoveryDeviceFragment, is LocalStoragePlaybackFragment,
                            is LiveViewFragment2, is PlayerFragment, is DeviceDetailFragment -> Unit
                            else -> {
                                val title = activity.getString(2131755872)
                                val message = activity.getString(2131756264, value.second)
                                val ok = activity.getString(2131757169)
                                activity.showDialog(DialogCondition(
                                    title = title,
                                    message = message,
                                    top = Button2(action = MainActivityAction(activity, 19), label = ok),
                                ))
                            }
                        }
                    }
                }
            }

            24 -> {
                // Only true shows the dialog, whose single top button runs
                // DialogActions.modifyAction. False does nothing.
                if (value as Boolean) {
                    val title = activity.getString(2131755895)
                    val message = activity.getString(2131755894)
                    val modify = activity.getString(2131757166)
                    activity.showDialog(DialogCondition(
                        title = title,
                        message = message,
                        top = Button2(action = DialogActions.modifyAction, label = modify),
                    ))
                }
            }

            25 -> {
                // Both outcomes show a short toast and differ only in the string chosen. A null
                // value throws at the cast.
                val texts = if (value as Boolean) {
                    activity.getString(2131758149)
                } else {
                    activity.getString(2131758148)
                }
                Toast.makeText(activity, texts, Toast.LENGTH_SHORT).show()
            }

            // The value is ignored, and any call refreshes the devices.
            26 -> activity.deviceViewModel.refreshDevices(null)

            27 -> {
                // Only true triggers reloadAll. False or null leaves the screen untouched.
                if (value == true) {
                    activity.reloadAll()
                }
            }

            28 -> {
                if (value == true) {
                    activity.deviceViewModel.apply {
                        // A fresh holder built with 11 is filled with the device model, the stored
                        // email and the access token before it is assigned. Whatever reads
                        // requestHolder therefore gets a complete holder, which replaces any
                        // previous one.
                        val holder = DeviceListRequestHolder(11)
                        holder.hmValue = Build.MODEL
                        holder.userEmail = repository.readUserEmail()
                        holder.accessToken = repository.readAccessToken()
                        requestHolder.value = holder
                    }
                }
            }

            else -> {
                (value as List<Promotion>?)?.let { announcements ->
                    activity.mainViewModel.apply {
                        // A null list leaves the banner as it is. Otherwise the announcements are
                        // copied into a new ArrayList and checked against the account email, or
                        // against an empty string when no account info is loaded.
                        val show = hasNewPromotion(ArrayList(announcements),
                            activity.accountViewModel.accountInfo.value?.email.orEmpty())
                        // GONE removes the banner from layout rather than just hiding it, so the
                        // surrounding views reflow when no new promotion exists.
                        activity.viewBinding.promotionBanner.visibility =
                            if (show) View.VISIBLE else View.GONE
                    }
                }
            }
        }
    }
}
