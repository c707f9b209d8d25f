/*
 * Turns a device, or its mac, uid and idx, plus an optional DeviceRequest into a screen. Most
 * screens are fragments pushed through FragmentHelper onto the ActivityHost. For lullaby devices
 * the screen is an external app or a store page started from the Context. Most fragment paths
 * build the same arguments bundle: mac and uid go in through BundleUtils.createBundle, then
 * key_idx is added, and some pages also get key_type or key_is_color_night before the bundle is
 * attached to a new fragment. openFeaturePage is the main dispatcher; for person and vehicle
 * detection it first reads zalreTec settings or zone features to choose between one zone page and
 * a selection page. The class holds only its two constructor values, so its methods need no call
 * order.
 */
package app.navigation

import app.viewmodel.OneArgActionRef
import app.viewmodel.DeviceActionDispatcher
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.auth2.BundleUtils
import app.boundary.BoundaryCrossingFragment
import app.boundary2.BoundaryCrossingDetectionV2Fragment
import app.banner.BannerFragment
import app.dorlelix.DorleLixFragment
import app.autohome.AutoHomeFragment
import app.device.storage.StorageFragment
import app.device.ui.DeviceSettingFragment
import app.cysatra.RalvaLixFragment
import app.devicedetail.DeviceDetailFragment
import app.firmware.upgrade.FirmwareFragment
import app.zalretec.multizone.MultiZoneMotionDetectionFragment as MultiZoneMotionDetectionFragment2
import app.media.AppUtils
import app.motiondetection.multizone.MultiZoneMotionDetectionFragment
import app.navigator.ActivityHost
import app.navigator.FragmentHelper
import app.nightvision.NightVisionFragment
import app.nightvision2.NightVisionFragment as NightVisionFragment2
import app.onvif.password.OnvifPasswordFragment
import app.onvif.password.OnvifSettingFragment
import app.telvotor.TelvoTorControlFragment
import app.dravilix.DraviLixFragment
import app.picker.PowerLimitFragment
import app.teldedex.ui.TeldeDexFragment
import app.quavolix.QuavoLixFragment
import app.setup.PriorityZoneFragment as PriorityZoneFragment2
import app.siren.SirenSettingFragment
import app.spotlight.SpotlightFragment
import app.timezone.TimezoneFragment
import app.ui.powerlimit.PowerUsageLimitFragment
import app.util.CollectionUtils
import app.viewmodel.ThreeArgAdapter
import app.device2.SettingType
import app.viewmodel2.SelectBravoBexFragment as SelectBravoBexFragment2
import app.zone.PriorityZoneFragment
import com.drarano.unify.model.Feature
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import bravobex.ui.SelectBravoBexFragment
import motion.MotionSettingFragment
import lanraRa.LanraRaFragment
import ui.setup.recovery.RecoveryDeviceFragment

/**
 * Holds the host that displays fragments and the Context used for the package manager and for
 * starting external activities; both are vals and cannot be reassigned after construction.
 */
class DeviceNavigator(
    val navigator: ActivityHost,
    val context: Context
) {
    /**
     * Checks run in a fixed order, so the out-of-rule check wins over the lullaby feature: a
     * device that is both opens RecoveryDeviceFragment. Every other device, including one with
     * none of the checked features, lands on DeviceSettingFragment.
     */
    fun openDevice(uiDevice: UiDevice) {
        // An empty MAC ends the call with no page shown and nothing returned to the caller;
        // openFeaturePage applies the same guard before its own routing.
        if (uiDevice.mac.isEmpty())
            return
        val uid = uiDevice.uid
        val idx = uiDevice.idx
        if (uiDevice.isOutOfRule) {
            val fragment: RecoveryDeviceFragment
            // createBundle receives both key names and both values, and BundleUtils decides which
            // value goes under which key. Every call site in this class passes them in this same
            // order ("key_mac", uid, mac, "key_uid"), so keep that order when adding pages.
            val bundle = BundleUtils.createBundle("key_mac", uid, uiDevice.mac, "key_uid")
            // bundle1 is a second reference to the same Bundle object, not a copy, so the key_idx
            // written through it ends up in the bundle handed to the fragment. The same aliasing
            // is repeated in every builder below.
            val bundle1 = bundle
            bundle1.putInt("key_idx", idx)
            fragment = RecoveryDeviceFragment()
            fragment.arguments = bundle
            FragmentHelper.showFragment(navigator, fragment, true)
        } else if (uiDevice.feature.contains(Feature.LULLABY)) {
            // Both launch intents are looked up up front, although the second is used only when
            // the first is null. getLaunchIntentForPackage returns null when a package is not
            // installed or has no launcher activity, so the first package always takes precedence
            // over the second.
            val lullabyIntent = context.packageManager.getLaunchIntentForPackage("com.drarano.mydlinkbaby")
            val solsalixIntent = context.packageManager.getLaunchIntentForPackage("com.drarano.solsalix")
            if (lullabyIntent != null) {
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity;
                // without the flag, starting an activity from such a context throws.
                lullabyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(lullabyIntent)
            } else if (solsalixIntent != null) {
                solsalixIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(solsalixIntent)
            } else {
                // This is reached only when neither app can be launched. A VIEW intent for the
                // store entry of the first package is built and passed to AppUtils.startStoreLink,
                // which decides how to open it.
                val intent = Intent(Intent.ACTION_VIEW).apply {
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    data = Uri.parse("market://details?id=com.drarano.mydlinkbaby")
                }
                AppUtils.startStoreLink(context, intent)
            }
        } else {
            // Built exactly like the recovery branch; only the fragment class differs.
            val fragment: DeviceSettingFragment
            val bundle = BundleUtils.createBundle("key_mac", uid, uiDevice.mac, "key_uid")
            val bundle1 = bundle
            bundle1.putInt("key_idx", idx)
            fragment = DeviceSettingFragment()
            fragment.arguments = bundle
            FragmentHelper.showFragment(navigator, fragment, true)
        }
    }

    /**
     * Opens BoundaryCrossingFragment, which the non-V2 person branch uses for VIRTUAL_BORDER.
     * Helpers taking (uid, idx, mac) differ from the key_type helpers that take (mac, uid, idx).
     * Because uid and idx are both Int, swapping them still compiles.
     */
    fun openMotionPage(uid: Int, idx: Int, mac: String) {
        val fragment: BoundaryCrossingFragment
        val bundle = BundleUtils.createBundle("key_mac", uid, mac, "key_uid")
        val bundle1 = bundle
        bundle1.putInt("key_idx", idx)
        fragment = BoundaryCrossingFragment()
        fragment.arguments = bundle
        FragmentHelper.showFragment(navigator, fragment, true)
    }

    /**
     * Opens the MultiZoneMotionDetectionFragment from app.motiondetection.multizone. The
     * same-named class from app.zalretec.multizone, imported as MultiZoneMotionDetectionFragment2,
     * is a different page reached through openMotionTypePageB. The non-V2 person branch calls this
     * helper for MOTION_ZONE.
     */
    fun openSchedulePage(uid: Int, idx: Int, mac: String) {
        val fragment: MultiZoneMotionDetectionFragment
        val bundle = BundleUtils.createBundle("key_mac", uid, mac, "key_uid")
        val bundle1 = bundle
        bundle1.putInt("key_idx", idx)
        fragment = MultiZoneMotionDetectionFragment()
        fragment.arguments = bundle
        FragmentHelper.showFragment(navigator, fragment, true)
    }

    /**
     * Opens nothing when device is null, its MAC is empty, or to.page matches no branch. Only
     * PERSON_DETECTION and VEHICLE_DETECTION inspect the device's settings or features before
     * choosing a page, and both of those can also finish without opening anything.
     */
    fun openFeaturePage(device: UiDevice?, to: DeviceRequest) {
        if (device == null || device.mac.isEmpty())
            return
        val mac = device.mac
        val uid = device.uid
        val idx = device.idx
        // Most branches end with an explicit return. SKIN_TONE_ENABLE, CNV,
        // SDCARD_POWER_SAVING_STATUS and POE_STATUS_INCLUDE_DEVICE_SWITCH do not, so any statement
        // added after this when would run only for those four requests.
        when (to.page) {
            DeviceRequest.MOTION_DETECTION_DISPLAY_BOX_SWITCH -> {
                val fragment: MotionSettingFragment
                // The names are swapped compared with the helper methods: bundle is the alias and
                // bundle1 the original. The fragment receives bundle1, which already holds key_idx
                // because both names point to one object.
                val bundle1 = BundleUtils.createBundle("key_mac", uid, mac, "key_uid")
                val bundle = bundle1
                bundle.putInt("key_idx", idx)
                fragment = MotionSettingFragment()
                fragment.arguments = bundle1
                FragmentHelper.showFragment(navigator, fragment, true)
                return
            }
            DeviceRequest.AUTOHOME_SWITCH -> {
                val fragment: AutoHomeFragment
                val bundle2 = BundleUtils.createBundle("key_mac", uid, mac, "key_uid")
                val bundle = bundle2
                bundle.putInt("key_idx", idx)
                fragment = AutoHomeFragment()
                fragment.arguments = bundle2
                FragmentHelper.showFragment(navigator, fragment, true)
                return
            }
            DeviceRequest.COLLECTION_RPT -> {
                val fragment: RalvaLixFragment
                val bundle3 = BundleUtils.createBundle("key_mac", uid, mac, "key_uid")
                val bundle = bundle3
                bundle.putInt("key_idx", idx)
                fragment = RalvaLixFragment()
                fragment.arguments = bundle3
                FragmentHelper.showFragment(navigator, fragment, true)
                return
            }
            DeviceRequest.DEVICE_FW -> {
                val fragment: FirmwareFragment
                val bundle4 = BundleUtils.createBundle("key_mac", uid, mac, "key_uid")
                val bundle = bundle4
                bundle.putInt("key_idx", idx)
                fragment = FirmwareFragment()
                fragment.arguments = bundle4
                FragmentHelper.showFragment(navigator, fragment, true)
                return
            }
            DeviceRequest.PERSON_DETECTION -> {
                // Picks between two data sources. V2 devices are routed by the sub-modes listed in
                // their zalreTec settings; other devices are routed by which zone features appear
                // in device.feature. Both sides open a selection page when exactly three
                // candidates survive filtering, and a single page otherwise.
                if (device.isMotionDetectionV2()) {
                    // Stays null unless a qualifying entry is found. The loop breaks at the first
                    // match, so any later MOTION or HUMAN entries are never consulted.
                    var updated_HUM_MODE: List<SettingType>? = null
                    val it = device.setting.zalreTec
                    if (it != null) {
                        // First motion/human IVA mode that has supported sub-modes
                        var it_nxt: Setting.ZalreTec? = null
                        // The explicit iterator loop behaves like firstOrNull with the condition
                        // below.
                        val it_src_iter = it.iterator()
                        while (it_src_iter.hasNext()) {
                            val it_el = it_src_iter.next() as Setting.ZalreTec
                            // An entry qualifies only if its value is MOTION or HUMAN and its
                            // supMode list is non-empty. A MOTION entry with an empty supMode is
                            // skipped and the search moves on to the next element.
                            val judgementResult = it_el.supMode.isNotEmpty() && (it_el.value == Setting.ZalreTec.Mode.MOTION || it_el.value == Setting.ZalreTec.Mode.HUMAN)
                            if (judgementResult) { it_nxt = it_el ; break }
                        }
                        val filtered_IVA_MODE = it_nxt
                        if (filtered_IVA_MODE != null)
                            updated_HUM_MODE = filtered_IVA_MODE.supMode
                    }
                    // When zalreTec is null or nothing matched, updated_HUM_MODE stays null. Only
                    // an empty result stops navigation.
                    val supports = AppUtils.filterBy(updated_HUM_MODE, FeatureFilter.motionSupModes)
                    // An empty filter result ends the request without any feedback. A non-empty
                    // result can still open nothing when its size is not 3 and the first ordinal
                    // is outside 35 to 37.
                    if (supports.isEmpty())
                        return
                    // size != 3 covers one, two, or more than three entries, and only supports[0]
                    // decides the page. For example, two entries whose first has ordinal 37 open
                    // PriorityZoneFragment2 through openMotionTypePageC, and the second entry is
                    // ignored. A size of exactly three skips the ordinal check entirely.
                    if (supports.size != 3) {
                        // A single supported sub-mode opens its own page, keyed by the feature's position
                        when (supports[0].ordinal) {
                            // These numbers are SettingType ordinals (setting_motion_zone,
                            // setting_virtual_border, setting_electric_fence), so adding, removing
                            // or reordering SettingType entries changes which page opens here.
                            35 -> {
                                // key_type is MOTION_AND_HUMAN.value when device.feature contains
                                // PERSON_DETECTION, and MOTION.value otherwise. It depends on the
                                // feature list, not on whether the matched zalreTec entry was
                                // MOTION or HUMAN. The same expression appears in the 36, 37 and
                                // three-entry calls, so a change must be made in all four places.
                                openMotionTypePageB(device.mac, device.uid, device.idx, if (device.feature.contains(Feature.PERSON_DETECTION)) Setting.ZalreTec.Mode.MOTION_AND_HUMAN.value else Setting.ZalreTec.Mode.MOTION.value)
                            }
                            36 -> {
                                openMotionTypePage(device.mac, device.uid, device.idx, if (device.feature.contains(Feature.PERSON_DETECTION)) Setting.ZalreTec.Mode.MOTION_AND_HUMAN.value else Setting.ZalreTec.Mode.MOTION.value)
                            }
                            37 -> {
                                openMotionTypePageC(device.mac, device.uid, device.idx, if (device.feature.contains(Feature.PERSON_DETECTION)) Setting.ZalreTec.Mode.MOTION_AND_HUMAN.value else Setting.ZalreTec.Mode.MOTION.value)
                            }
                            else -> {}
                        }
                    } else {
                        // With exactly three sub-modes, openTypedPage opens
                        // SelectBravoBexFragment2 instead of a single zone page, using the same
                        // key_type rule as the single-page calls.
                        openTypedPage(device.mac, device.uid, device.idx, if (device.feature.contains(Feature.PERSON_DETECTION)) Setting.ZalreTec.Mode.MOTION_AND_HUMAN.value else Setting.ZalreTec.Mode.MOTION.value)
                    }
                } else {
                    // The feature set is filtered by FeatureFilter.motionFeatures and turned into
                    // a list so that first() and size can be read. Which feature counts as first
                    // depends on the order that filterBy and toList produce.
                    val supports = CollectionUtils.toList(AppUtils.filterBy(device.feature, FeatureFilter.motionFeatures))
                    when {
                        supports.isEmpty() -> return
                        // As in the V2 branch, only the first feature picks the page when the
                        // count is not three. A first feature other than the three listed opens
                        // nothing.
                        supports.size != 3 -> {
                            when (supports.first()) {
                                // Each zone feature opens its page, as the V2 sub-modes do.
                                Feature.MOTION_ZONE -> {
                                    openSchedulePage(device.uid, device.idx, device.mac)
                                }
                                Feature.ELECTRIC_FENCE -> {
                                    openPageJ(device.uid, device.idx, device.mac)
                                }
                                Feature.VIRTUAL_BORDER -> {
                                    openMotionPage(device.uid, device.idx, device.mac)
                                }
                                else -> {}
                            }
                        }
                        else -> {
                            // Three features open SelectBravoBexFragment from bravobex.ui, which
                            // is not the SelectBravoBexFragment2 used by openTypedPage, and no
                            // key_type is added to this bundle.
                            val fragment: SelectBravoBexFragment
                            val bundle5 = BundleUtils.createBundle("key_mac", uid, mac, "key_uid")
                            val bundle = bundle5
                            bundle.putInt("key_idx", idx)
                            fragment = SelectBravoBexFragment()
                            fragment.arguments = bundle5
                            FragmentHelper.showFragment(navigator, fragment, true)
                        }
                    }
                }
                // Reached after either sub-branch, including the cases that opened nothing.
                return
            }
            DeviceRequest.PRIVACY_ZONE -> {
                val fragment: QuavoLixFragment
                val bundle6 = BundleUtils.createBundle("key_mac", uid, mac, "key_uid")
                val bundle = bundle6
                bundle.putInt("key_idx", idx)
                fragment = QuavoLixFragment()
                fragment.arguments = bundle6
                FragmentHelper.showFragment(navigator, fragment, true)
                return
            }
            DeviceRequest.VEHICLE_DETECTION -> {
                // Unlike the person branch, there is no isMotionDetectionV2 check here. The first
                // entry whose value is VEHICLE is taken even if its supMode list is empty, and the
                // search stops there.
                var updated_HUM_MODE: List<SettingType>? = null
                val it = device.setting.zalreTec
                if (it != null) {
                    var it_nxt: Setting.ZalreTec? = null
                    val it_src_iter = it.iterator()
                    while (it_src_iter.hasNext()) {
                        val it_el = it_src_iter.next() as Setting.ZalreTec
                        val judgementResult = it_el.value == Setting.ZalreTec.Mode.VEHICLE
                        if (judgementResult) { it_nxt = it_el ; break }
                    }
                    val filtered_IVA_MODE = it_nxt
                    if (filtered_IVA_MODE != null)
                        updated_HUM_MODE = filtered_IVA_MODE.supMode
                }
                // Filtered by vehicleSupModes instead of motionSupModes; the resulting size and
                // first ordinal are then handled exactly as in the person branch.
                val supports = AppUtils.filterBy(updated_HUM_MODE, FeatureFilter.vehicleSupModes)
                if (supports.isEmpty())
                    return
                if (supports.size != 3) {
                    // This uses the same ordinal routing as the person branch above, so both must
                    // follow any change to SettingType's declaration order.
                    when (supports[0].ordinal) {
                        35 -> {
                            // Every vehicle page receives VEHICLE.value as key_type, whatever the
                            // device's feature list contains.
                            openMotionTypePageB(device.mac, device.uid, device.idx, Setting.ZalreTec.Mode.VEHICLE.value)
                        }
                        36 -> {
                            openMotionTypePage(device.mac, device.uid, device.idx, Setting.ZalreTec.Mode.VEHICLE.value)
                        }
                        37 -> {
                            openMotionTypePageC(device.mac, device.uid, device.idx, Setting.ZalreTec.Mode.VEHICLE.value)
                        }
                        else -> {}
                    }
                } else {
                    openTypedPage(device.mac, device.uid, device.idx, Setting.ZalreTec.Mode.VEHICLE.value)
                }
                return
            }
            // SKIN_TONE_ENABLE and CNV open the same NightVisionFragment2 page and differ only in
            // key_is_color_night: false here, true for CNV.
            DeviceRequest.SKIN_TONE_ENABLE -> { openColorNightPage(device.mac, device.uid, device.idx, false) }
            DeviceRequest.CNV -> { openColorNightPage(device.mac, device.uid, device.idx, true) }
            DeviceRequest.POINT_TO_GO -> {
                val fragment: DraviLixFragment
                val bundle8 = BundleUtils.createBundle("key_mac", uid, mac, "key_uid")
                val bundle = bundle8
                bundle.putInt("key_idx", idx)
                fragment = DraviLixFragment()
                fragment.arguments = bundle8
                FragmentHelper.showFragment(navigator, fragment, true)
                return
            }
            // Storage page; the same openPageL is reached through toStorage and openPage.
            DeviceRequest.SDCARD_POWER_SAVING_STATUS -> { openPageL(device.uid, device.idx, device.mac) }
            DeviceRequest.GLOBAL_TIME_ZONE_STATUS -> {
                val fragment: TimezoneFragment
                val bundle9 = BundleUtils.createBundle("key_mac", uid, mac, "key_uid")
                val bundle = bundle9
                bundle.putInt("key_idx", idx)
                fragment = TimezoneFragment()
                fragment.arguments = bundle9
                FragmentHelper.showFragment(navigator, fragment, true)
                return
            }
            DeviceRequest.EVENT_HISTORY -> {
                val fragment: BannerFragment
                val bundle10 = BundleUtils.createBundle("key_mac", uid, mac, "key_uid")
                val bundle = bundle10
                bundle.putInt("key_idx", idx)
                fragment = BannerFragment()
                fragment.arguments = bundle10
                FragmentHelper.showFragment(navigator, fragment, true)
                return
            }
            DeviceRequest.PT_CONTROL -> {
                val fragment: TelvoTorControlFragment
                val bundle11 = BundleUtils.createBundle("key_mac", uid, mac, "key_uid")
                val bundle = bundle11
                bundle.putInt("key_idx", idx)
                fragment = TelvoTorControlFragment()
                fragment.arguments = bundle11
                FragmentHelper.showFragment(navigator, fragment, true)
                return
            }
            // MODE_NV_STATUS opens NightVisionFragment from app.nightvision, a different class
            // from the aliased NightVisionFragment2 that openColorNightPage shows.
            DeviceRequest.MODE_NV_STATUS -> {
                val fragment: NightVisionFragment
                val bundle12 = BundleUtils.createBundle("key_mac", uid, mac, "key_uid")
                val bundle = bundle12
                bundle.putInt("key_idx", idx)
                fragment = NightVisionFragment()
                fragment.arguments = bundle12
                FragmentHelper.showFragment(navigator, fragment, true)
                return
            }
            DeviceRequest.DEVICE_SPOTLIGHT -> {
                val fragment: SpotlightFragment
                val bundle13 = BundleUtils.createBundle("key_mac", uid, mac, "key_uid")
                val bundle = bundle13
                bundle.putInt("key_idx", idx)
                fragment = SpotlightFragment()
                fragment.arguments = bundle13
                FragmentHelper.showFragment(navigator, fragment, true)
                return
            }
            DeviceRequest.DEVICE_SIREN -> {
                val fragment: SirenSettingFragment
                val bundle14 = BundleUtils.createBundle("key_mac", uid, mac, "key_uid")
                val bundle = bundle14
                bundle.putInt("key_idx", idx)
                fragment = SirenSettingFragment()
                fragment.arguments = bundle14
                FragmentHelper.showFragment(navigator, fragment, true)
                return
            }
            DeviceRequest.ASSOCIATED_DEVICE -> {
                val fragment: DorleLixFragment
                val bundle15 = BundleUtils.createBundle("key_mac", uid, mac, "key_uid")
                val bundle = bundle15
                bundle.putInt("key_idx", idx)
                fragment = DorleLixFragment()
                fragment.arguments = bundle15
                FragmentHelper.showFragment(navigator, fragment, true)
                return
            }
            // Opens TeldeDexFragment through openPageI, with no key_type.
            DeviceRequest.POE_STATUS_INCLUDE_DEVICE_SWITCH -> { openPageI(device.uid, device.idx, device.mac) }
            DeviceRequest.SOUND_DETECTION -> {
                val fragment: LanraRaFragment
                val bundle16 = BundleUtils.createBundle("key_mac", uid, mac, "key_uid")
                val bundle = bundle16
                bundle.putInt("key_idx", idx)
                fragment = LanraRaFragment()
                fragment.arguments = bundle16
                FragmentHelper.showFragment(navigator, fragment, true)
                return
            }
            DeviceRequest.DEVICE_DETAIL -> {
                val fragment: DeviceDetailFragment
                val bundle17 = BundleUtils.createBundle("key_mac", uid, mac, "key_uid")
                val bundle = bundle17
                bundle.putInt("key_idx", idx)
                fragment = DeviceDetailFragment()
                fragment.arguments = bundle17
                FragmentHelper.showFragment(navigator, fragment, true)
                return
            }
            // DEVICE_POWER_LIMIT_STATUS opens PowerUsageLimitFragment, while POWER_LIMIT_WATTAGE
            // below opens PowerLimitFragment from app.picker. The two requests lead to different
            // pages.
            DeviceRequest.DEVICE_POWER_LIMIT_STATUS -> {
                val fragment: PowerUsageLimitFragment
                val bundle18 = BundleUtils.createBundle("key_mac", uid, mac, "key_uid")
                val bundle = bundle18
                bundle.putInt("key_idx", idx)
                fragment = PowerUsageLimitFragment()
                fragment.arguments = bundle18
                FragmentHelper.showFragment(navigator, fragment, true)
                return
            }
            // ONVIF_BY_NVR and ONVIF_PASSWORD_CUSTOMIZED open two separate fragments from the same
            // app.onvif.password package.
            DeviceRequest.ONVIF_BY_NVR -> {
                val fragment: OnvifSettingFragment
                val bundle19 = BundleUtils.createBundle("key_mac", uid, mac, "key_uid")
                val bundle = bundle19
                bundle.putInt("key_idx", idx)
                fragment = OnvifSettingFragment()
                fragment.arguments = bundle19
                FragmentHelper.showFragment(navigator, fragment, true)
                return
            }
            DeviceRequest.ONVIF_PASSWORD_CUSTOMIZED -> {
                val fragment: OnvifPasswordFragment
                val bundle20 = BundleUtils.createBundle("key_mac", uid, mac, "key_uid")
                val bundle = bundle20
                bundle.putInt("key_idx", idx)
                fragment = OnvifPasswordFragment()
                fragment.arguments = bundle20
                FragmentHelper.showFragment(navigator, fragment, true)
                return
            }
            DeviceRequest.POWER_LIMIT_WATTAGE -> {
                val fragment: PowerLimitFragment
                val bundle21 = BundleUtils.createBundle("key_mac", uid, mac, "key_uid")
                val bundle = bundle21
                bundle.putInt("key_idx", idx)
                fragment = PowerLimitFragment()
                fragment.arguments = bundle21
                FragmentHelper.showFragment(navigator, fragment, true)
                return
            }
            else -> return
        }
    }

    /**
     * The only builder here that adds a Boolean. key_is_color_night is written through the alias
     * after key_idx, so the fragment's bundle carries three values plus whatever createBundle put
     * in.
     */
    fun openColorNightPage(mac: String, uid: Int, idx: Int, isColorNight: Boolean) {
        val fragment: NightVisionFragment2
        val bundle = BundleUtils.createBundle("key_mac", uid, mac, "key_uid")
        val bundle1 = bundle
        bundle1.putInt("key_idx", idx)
        bundle1.putBoolean("key_is_color_night", isColorNight)
        fragment = NightVisionFragment2()
        fragment.arguments = bundle
        FragmentHelper.showFragment(navigator, fragment, true)
    }

    /**
     * Pages that take key_type receive a Setting.ZalreTec.Mode value. Callers pass Mode.value,
     * not a Feature ordinal.
     */
    fun openMotionTypePage(mac: String, uid: Int, idx: Int, type: Int) {
        // key_type is stored as an Int next to key_idx. This helper opens
        // BoundaryCrossingDetectionV2Fragment and is the target of ordinal 36 in both detection
        // branches.
        val fragment: BoundaryCrossingDetectionV2Fragment
        val bundle = BundleUtils.createBundle("key_mac", uid, mac, "key_uid")
        val bundle1 = bundle
        bundle1.putInt("key_idx", idx)
        bundle1.putInt("key_type", type)
        fragment = BoundaryCrossingDetectionV2Fragment()
        fragment.arguments = bundle
        FragmentHelper.showFragment(navigator, fragment, true)
    }

    /**
     * Opens the MultiZoneMotionDetectionFragment from app.zalretec.multizone, imported as
     * MultiZoneMotionDetectionFragment2. Ordinal 35 routes here from both the person and vehicle
     * branches.
     */
    fun openMotionTypePageB(mac: String, uid: Int, idx: Int, type: Int) {
        val fragment: MultiZoneMotionDetectionFragment2
        val bundle = BundleUtils.createBundle("key_mac", uid, mac, "key_uid")
        val bundle1 = bundle
        bundle1.putInt("key_idx", idx)
        bundle1.putInt("key_type", type)
        fragment = MultiZoneMotionDetectionFragment2()
        fragment.arguments = bundle
        FragmentHelper.showFragment(navigator, fragment, true)
    }

    /**
     * Opens PriorityZoneFragment from app.setup, imported as PriorityZoneFragment2, which is the
     * target of ordinal 37. PriorityZoneFragment from app.zone is a separate page, opened by
     * openPageJ.
     */
    fun openMotionTypePageC(mac: String, uid: Int, idx: Int, type: Int) {
        val fragment: PriorityZoneFragment2
        val bundle = BundleUtils.createBundle("key_mac", uid, mac, "key_uid")
        val bundle1 = bundle
        bundle1.putInt("key_idx", idx)
        bundle1.putInt("key_type", type)
        fragment = PriorityZoneFragment2()
        fragment.arguments = bundle
        FragmentHelper.showFragment(navigator, fragment, true)
    }

    /**
     * Builds the same three-key bundle as openMotionPage, without key_type; it is called from the
     * POE_STATUS_INCLUDE_DEVICE_SWITCH branch.
     */
    fun openPageI(uid: Int, idx: Int, mac: String) {
        val fragment: TeldeDexFragment
        val bundle = BundleUtils.createBundle("key_mac", uid, mac, "key_uid")
        val bundle1 = bundle
        bundle1.putInt("key_idx", idx)
        fragment = TeldeDexFragment()
        fragment.arguments = bundle
        FragmentHelper.showFragment(navigator, fragment, true)
    }

    /**
     * Opens PriorityZoneFragment from app.zone; the non-V2 person branch reaches it for
     * ELECTRIC_FENCE.
     */
    fun openPageJ(uid: Int, idx: Int, mac: String) {
        val fragment: PriorityZoneFragment
        val bundle = BundleUtils.createBundle("key_mac", uid, mac, "key_uid")
        val bundle1 = bundle
        bundle1.putInt("key_idx", idx)
        fragment = PriorityZoneFragment()
        fragment.arguments = bundle
        FragmentHelper.showFragment(navigator, fragment, true)
    }

    /**
     * Adds key_type and opens SelectBravoBexFragment2. Both detection branches use it when exactly
     * three sub-modes survive filtering.
     */
    fun openTypedPage(mac: String, uid: Int, idx: Int, type: Int) {
        val fragment: SelectBravoBexFragment2
        val bundle = BundleUtils.createBundle("key_mac", uid, mac, "key_uid")
        val bundle1 = bundle
        bundle1.putInt("key_idx", idx)
        bundle1.putInt("key_type", type)
        fragment = SelectBravoBexFragment2()
        fragment.arguments = bundle
        FragmentHelper.showFragment(navigator, fragment, true)
    }

    /**
     * Opens StorageFragment with mac, uid and idx. toStorage, openPage and the
     * SDCARD_POWER_SAVING_STATUS branch all forward here.
     */
    fun openPageL(uid: Int, idx: Int, mac: String) {
        val fragment: StorageFragment
        val bundle = BundleUtils.createBundle("key_mac", uid, mac, "key_uid")
        val bundle1 = bundle
        bundle1.putInt("key_idx", idx)
        fragment = StorageFragment()
        fragment.arguments = bundle
        FragmentHelper.showFragment(navigator, fragment, true)
    }

    /** The designated contact's manual entry page for a device (ThreeArgAdapter's kind 19), as the contact sync of the RalvaLix page opens it. */
    fun toManualEditContactPage(mac: String, uid: Int, idx: Int) {
        // Builds a ThreeArgAdapter from this navigator, the class, this method's name and JVM
        // descriptor, and the numbers 3, 0 and 19, then invokes it at once with mac, uid and idx.
        // The descriptor spells the current signature (String, Int, Int, Unit return), so renaming
        // the method or changing its parameters leaves that string stale.
        ThreeArgAdapter(3, this, DeviceNavigator::class.java, "toManualEditContactPage", "toManualEditContactPage(Ljava/lang/String;II)V", 0, 19).invoke(mac, uid, idx)
    }

    fun start(device: UiDevice) {
        // Same pattern with OneArgActionRef, built with 1, 0 and 24 and invoked with the device.
        // The descriptor also contains the package path of UiDevice, so moving that class or
        // renaming this method leaves the string stale.
        OneArgActionRef(1, this, DeviceNavigator::class.java, "start", "start(Lcom/drarano/unify/model/UiDevice;)V", 0, 24).invoke(device)
    }

    /** The storage page (openPageL) in the argument orders the view models and ThreeArgAdapter pass. */
    fun toStorage(mac: String, uid: Int, idx: Int) = openPageL(uid, idx, mac)

    /**
     * Takes the same (uid, idx, mac) order as openPageL and only forwards, so both names lead to
     * the same StorageFragment.
     */
    fun openPage(uid: Int, idx: Int, mac: String) = openPageL(uid, idx, mac)

    /** The next page for a device request: the feature page, as SubscriptionActionFunction's kinds 13, 24 and 26 open it. */
    fun toNextPage(device: UiDevice?, to: DeviceRequest) = openFeaturePage(device, to)

    /** The next page for a device request given by MAC, uid and idx (DeviceActionDispatcher's kind 1). */
    fun toNextPage(mac: String, uid: Int, idx: Int, to: DeviceRequest) {
        // Delegates to DeviceActionDispatcher, built with 4, 0 and 1 and this overload's
        // descriptor, which includes the DeviceRequest class path. The call is invoked at once
        // with mac, uid, idx and the request, and DeviceActionDispatcher decides what happens
        // next.
        DeviceActionDispatcher(4, this, DeviceNavigator::class.java, "toNextPage", "toNextPage(Ljava/lang/String;IILapp/navigation/DeviceRequest;)V", 0, 1).invoke(mac, uid, idx, to)
    }
}
