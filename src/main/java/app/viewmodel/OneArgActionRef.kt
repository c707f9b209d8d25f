/*
 * Dispatches one-argument navigation callbacks by kind code. invoke casts the untyped argument to
 * what the chosen branch needs: Boolean, UiDevice, String, or a SceneType in the else branch. Most
 * String branches store the value under one bundle key on a new fragment and show it through the
 * receiver's navigator. Others forward the argument straight to a coordinator method. Kind 4 alone
 * builds its own fragment transaction on the activity's fragment manager instead of going through
 * FragmentHelper.
 */
package app.viewmodel

import android.os.Bundle
import app.auth2.BundleUtils
import app.liveview3.DraviLixSheetFragment
import app.navigation.AccountInfoCoordinator
import app.navigation.DeviceNavigator
import app.navigation.MainCoordinator
import app.navigation.SceneEditRouter
import app.navigation.SceneRouter
import app.navigation.SetupCoordinator
import app.navigator.ActivityHost
import app.navigator.FragmentHelper
import app.schedule.ui2.ScheduleProfileFragment
import app.schedule3.SpecialDeviceScheduleFragment
import app.schedule4.SpecialScheduleFragment
import ralleno.ui.SelectZigbeeHubFragment
import app.dispatch.SelectOtherHubFragment
import app.login.UrlWebFragment
import app.device3.ScheduleEditFragment
import ui.schedule.selectautomation.ScheduleSelectAutomationFragment
import app.scene.detail.SceneDetailFragment
import app.deeplink.DeepLinkDescFragment
import accountlink.AccountLinkFragment
import com.drarano.unify.model.SceneType
import com.drarano.unify.model.UiDevice
import kotlin.Function1

/**
 * Both receiver and p1 are cast per branch. A wrong pairing of kind, receiver type and argument
 * type throws only when invoke runs, not when the reference is built.
 */
class OneArgActionRef(
    arity: Int,
    val receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    // Selects which bound function this reference stands for
    val kind: Int
) : Function1<Any?, Unit> {
    /**
     * p1 is Any? so that one signature fits every kind. A null p1 fails the non-null casts below,
     * for example p1 as String throws.
     */
    override fun invoke(p1: Any?): Unit {
        when (kind) {
            // Kind 0 passes the Boolean straight to FragmentHelper, with the receiver itself as
            // the ActivityHost.
            0 -> FragmentHelper.showVoiceAssistPin(receiver as ActivityHost, p1 as Boolean)
            1 -> (receiver as MainCoordinator).openAppHome(p1 as Boolean)
            // Kinds 2, 5 and 23 all call openDeviceSettingsFromList, and kinds 3 and 6 call
            // openDeviceInfo, with the same casts.
            2 -> (receiver as MainCoordinator).openDeviceSettingsFromList(p1 as UiDevice)
            3 -> (receiver as MainCoordinator).openDeviceInfo(p1 as UiDevice)
            4 -> {
                val device = p1 as UiDevice
                val coordinator = receiver as MainCoordinator
                val navigator = coordinator.navigator
                val mac = device.mac
                val uid = device.uid
                val idx = device.idx
                val fragment = DraviLixSheetFragment()
                // The mac and uid go to BundleUtils.createBundle together with the key names
                // key_mac and key_uid. idx is added afterwards on the returned bundle under
                // key_idx.
                val bundle = BundleUtils.createBundle("key_mac", uid, mac, "key_uid")
                bundle.putInt("key_idx", idx)
                fragment.arguments = bundle
                val supportFragmentManager = navigator.activity.supportFragmentManager
                // Locking on the fragment manager serializes this fragment count check and commit
                // with any other code that synchronizes on the same manager object.
                synchronized(supportFragmentManager) {
                    // The back stack tag is taken differently depending on whether fragments are already added
                    if (navigator.activity.supportFragmentManager.fragments.size > 0) {
                        // Adds the sheet over the current content of the container rather than
                        // replacing it. It registers the transaction on the back stack under the
                        // class name so back reverses it. It commits allowing state loss, so it
                        // does not throw if the activity state was already saved.
                        navigator.activity.supportFragmentManager.beginTransaction().apply {
                            setCustomAnimations(com.drarano.unify.R.anim.fragment_replace_enter, com.drarano.unify.R.anim.fragment_replace_exit, com.drarano.unify.R.anim.fragment_replace_pop_enter, com.drarano.unify.R.anim.fragment_replace_pop_exit)
                            add(2131296692, fragment, DraviLixSheetFragment::class.java.name)
                            addToBackStack(DraviLixSheetFragment::class.java.name)
                            commitAllowingStateLoss()
                        }
                    } else {
                        navigator.activity.supportFragmentManager.beginTransaction().apply {
                            setCustomAnimations(com.drarano.unify.R.anim.fragment_replace_enter, com.drarano.unify.R.anim.fragment_replace_exit, com.drarano.unify.R.anim.fragment_replace_pop_enter, com.drarano.unify.R.anim.fragment_replace_pop_exit)
                            add(2131296692, fragment, DraviLixSheetFragment::class.java.name)
                            addToBackStack(DraviLixSheetFragment::class.java.name)
                            commitAllowingStateLoss()
                        }
                    }
                }
            }
            5 -> (receiver as MainCoordinator).openDeviceSettingsFromList(p1 as UiDevice)
            6 -> (receiver as MainCoordinator).openDeviceInfo(p1 as UiDevice)
            7 -> {
                val sceneId = p1 as String
                // Kinds 7, 21 and 22 store the scene id under key_scene_id, while kinds 8 and 9
                // use scene_id. Each target fragment gets the key written in its own branch.
                val bundle = Bundle().apply { putString("key_scene_id", sceneId) }
                FragmentHelper.showFragment(
                    (receiver as SceneEditRouter).navigator,
                    ScheduleProfileFragment().apply { arguments = bundle },
                    true,
                )
            }
            8 -> {
                val sceneId = p1 as String
                val bundle = Bundle().apply { putString("scene_id", sceneId) }
                FragmentHelper.showFragment(
                    (receiver as SceneEditRouter).navigator,
                    SpecialDeviceScheduleFragment().apply { arguments = bundle },
                    true,
                )
            }
            9 -> {
                val sceneId = p1 as String
                val bundle = Bundle().apply { putString("scene_id", sceneId) }
                FragmentHelper.showFragment(
                    (receiver as SceneEditRouter).navigator,
                    SpecialScheduleFragment().apply { arguments = bundle },
                    true,
                )
            }
            // Kinds 10 and 15 store the model under the model key and differ only in which hub
            // selection fragment is shown.
            10 -> {
                val model = p1 as String
                val bundle = Bundle().apply { putString("model", model) }
                FragmentHelper.showFragment(
                    (receiver as SetupCoordinator).navigator,
                    SelectZigbeeHubFragment().apply { arguments = bundle },
                    true,
                )
            }
            // These pairs make the same call on SetupCoordinator: kinds 11 and 14 call
            // openModelHelp, 12 and 13 call openModelInfo, 16 and 18 call openModelSettings, and
            // 17 and 20 call openCameraModel.
            11 -> (receiver as SetupCoordinator).openModelHelp(p1 as String)
            12 -> (receiver as SetupCoordinator).openModelInfo(p1 as String)
            13 -> (receiver as SetupCoordinator).openModelInfo(p1 as String)
            14 -> (receiver as SetupCoordinator).openModelHelp(p1 as String)
            15 -> {
                val model = p1 as String
                val bundle = Bundle().apply { putString("model", model) }
                FragmentHelper.showFragment(
                    (receiver as SetupCoordinator).navigator,
                    SelectOtherHubFragment().apply { arguments = bundle },
                    true,
                )
            }
            16 -> (receiver as SetupCoordinator).openModelSettings(p1 as String)
            17 -> (receiver as SetupCoordinator).openCameraModel(p1 as String)
            18 -> (receiver as SetupCoordinator).openModelSettings(p1 as String)
            19 -> {
                val url = p1 as String
                val bundle = Bundle().apply { putString("url", url) }
                // Like kind 0, kind 19 hands the receiver itself to FragmentHelper as an
                // ActivityHost instead of a coordinator's navigator.
                FragmentHelper.showFragment(
                    receiver as ActivityHost,
                    UrlWebFragment().apply { arguments = bundle },
                    true,
                )
            }
            20 -> (receiver as SetupCoordinator).openCameraModel(p1 as String)
            21 -> {
                val sceneId = p1 as String
                val bundle = Bundle().apply { putString("key_scene_id", sceneId) }
                FragmentHelper.showFragment(
                    (receiver as SceneEditRouter).navigator,
                    ScheduleEditFragment().apply { arguments = bundle },
                    true,
                )
            }
            22 -> {
                val sceneId = p1 as String
                val bundle = Bundle().apply { putString("key_scene_id", sceneId) }
                FragmentHelper.showFragment(
                    (receiver as SceneEditRouter).navigator,
                    ScheduleSelectAutomationFragment().apply { arguments = bundle },
                    true,
                )
            }
            23 -> (receiver as MainCoordinator).openDeviceSettingsFromList(p1 as UiDevice)
            // Kind 24 is the only branch that needs a DeviceNavigator receiver.
            24 -> (receiver as DeviceNavigator).openDevice(p1 as UiDevice)
            // Kinds 25 and 28 both forward the String to openAccountInfo.
            25 -> (receiver as AccountInfoCoordinator).openAccountInfo(p1 as String)
            26 -> {
                val type = p1 as String
                val bundle = Bundle().apply { putString("key_type", type) }
                // Kind 26 is the only bundle-building branch that uses replaceFragment, so it
                // passes no flag. Kind 27 stores the value under the same key_type key but shows
                // its fragment through showFragment.
                FragmentHelper.replaceFragment(
                    (receiver as AccountInfoCoordinator).navigator,
                    DeepLinkDescFragment().apply { arguments = bundle },
                )
            }
            27 -> {
                val type = p1 as String
                val bundle = Bundle().apply { putString("key_type", type) }
                FragmentHelper.showFragment(
                    (receiver as AccountInfoCoordinator).navigator,
                    AccountLinkFragment().apply { arguments = bundle },
                    true,
                )
            }
            28 -> (receiver as AccountInfoCoordinator).openAccountInfo(p1 as String)
            else -> {
                // Any kind outside 0 to 28 lands here and needs a SceneType argument with a
                // SceneRouter receiver. Only the type's value string is stored, under scene_type.
                val sceneType = p1 as SceneType
                val bundle = Bundle().apply { putString("scene_type", sceneType.value) }
                FragmentHelper.showFragment(
                    (receiver as SceneRouter).navigator,
                    SceneDetailFragment().apply { arguments = bundle },
                    true,
                )
            }
        }
        return Unit
    }
}
