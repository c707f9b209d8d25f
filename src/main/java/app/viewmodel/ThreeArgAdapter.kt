/*
 * Routes a three-value callback to a navigation step chosen by a numeric case id. On invoke,
 * ThreeArgAdapter casts the three arguments to the types that case expects, most often a String
 * and two numbers narrowed to Int. It then either calls a method on the receiver cast to a router,
 * or builds a fragment, fills its arguments Bundle and passes it with the router's navigator to
 * FragmentHelper. The adapter holds no state that changes between calls, so one instance can be
 * invoked repeatedly.
 */
package app.viewmodel

import android.os.Bundle
import app.auth2.BundleUtils
import app.devices.ui.EventListFragment
import app.hub.ErrorInfo
import app.hub.HubErrorFragment
import app.navigator.ActivityHost
import app.navigator.FragmentHelper
import powerconsumption.PowerConsumptionFragment
import app.recording2.ContinueRecordingFragment
import app.navigation.DeviceNavigator as CameraSettingsRouter
import app.navigation.SetupCoordinator as DeviceSetupRouter
import app.navigation.EventCoordinator as EventsRouter
import app.navigation.MainCoordinator as HomeRouter
import app.navigation.CloudRecordingCoordinator as ProductsRouter
import app.navigation.SceneRouter
import storage.status.StorageStatusFragment
import app.ui.addscene.SceneListItem
import com.drarano.unify.model.UiProduct
import seldalio.SeldaLioFragment
import ui.contact.DesignateContactFragment

/** Bound method reference that dispatches on [caseId] to one of several three-argument callbacks. */
class ThreeArgAdapter(
    arity: Int,
    val receiver: Any?,
    owner: Class<*>,
    name: String,
    sig: String,
    flags: Int,
    val caseId: Int
) : Function3<Any?, Any?, Any?, Unit> {
    /**
     * The second and third values may be any Number and are narrowed with toInt. A Double of 3.9
     * becomes 3, and a Long of 4294967301 (2^32 + 5) becomes 5, because only the low 32 bits are
     * kept. A null in any slot cast to a non-null type throws NullPointerException, and a value of
     * the wrong type throws ClassCastException. Both happen before the receiver is used.
     */
    override fun invoke(first: Any?, second: Any?, third: Any?) {
        when (caseId) {
            // Cases 0, 6 and 7 are identical: they need an ActivityHost receiver and pass the
            // string and both ints to showDeviceDialog in their incoming order.
            0 -> {
                val p1 = first as String
                val p2 = (second as Number).toInt()
                val p3 = (third as Number).toInt()
                FragmentHelper.showDeviceDialog(receiver as ActivityHost, p1, p2, p3)
                return Unit
            }
            // The CameraSettingsRouter and DeviceSetupRouter calls take the two ints first and the
            // string last, so the first argument moves to the end: invoke("x", 2, 5) becomes
            // openPage(2, 5, "x"). Cases 1 to 3 and the else branch all make this same call.
            1 -> {
                val p1 = first as String
                val p2 = (second as Number).toInt()
                val p3 = (third as Number).toInt()
                (receiver as CameraSettingsRouter).openPage(p2, p3, p1)
                return Unit
            }
            2 -> {
                val p1 = first as String
                val p2 = (second as Number).toInt()
                val p3 = (third as Number).toInt()
                (receiver as CameraSettingsRouter).openPage(p2, p3, p1)
                return Unit
            }
            3 -> {
                val p1 = first as String
                val p2 = (second as Number).toInt()
                val p3 = (third as Number).toInt()
                (receiver as CameraSettingsRouter).openPage(p2, p3, p1)
                return Unit
            }
            4 -> {
                // Only case 4 takes a UiProduct and two Booleans, and its dialog gets the products
                // router's navigator rather than an ActivityHost as in case 0.
                val p1 = first as UiProduct
                val p2 = second as Boolean
                val p3 = third as Boolean
                val a = receiver as ProductsRouter
                FragmentHelper.showProductDialog(a.navigator, p1, p2, p3)
                return Unit
            }
            5 -> {
                val p1 = first as String
                val p2 = (second as Number).toInt()
                val p3 = (third as Number).toInt()
                val e = receiver as EventsRouter
                val nav = e.navigator
                val s = EventListFragment()
                // p3 is stored under key_idx separately, while createBundle takes the other two
                // values with their key names. The receiving side must read key_solsalixId here,
                // whereas cases 12 and 16 to 19 use key_mac.
                val b = BundleUtils.createBundle("key_solsalixId", p2, p1, "key_uid")
                b.putInt("key_idx", p3)
                s.arguments = b
                // This case replaces the current fragment, as case 12 does; cases 16 to 19 pass
                // theirs to showFragment with true instead.
                FragmentHelper.replaceFragment(nav, s)
                return Unit
            }
            6 -> {
                val p1 = first as String
                val p2 = (second as Number).toInt()
                val p3 = (third as Number).toInt()
                FragmentHelper.showDeviceDialog(receiver as ActivityHost, p1, p2, p3)
                return Unit
            }
            7 -> {
                val p1 = first as String
                val p2 = (second as Number).toInt()
                val p3 = (third as Number).toInt()
                FragmentHelper.showDeviceDialog(receiver as ActivityHost, p1, p2, p3)
                return Unit
            }
            8 -> {
                val p1 = first as ErrorInfo
                val p2 = second as String
                val p3 = third as String
                val i = receiver as DeviceSetupRouter
                val nav = i.navigator
                val f = HubErrorFragment()
                // The three keys differ in spelling and capitalisation, so HubErrorFragment must
                // read exactly these strings. Only the int errorType is taken from ErrorInfo; both
                // strings are stored as given and cannot be null after the casts above.
                val h = Bundle().apply { putInt("Error Type", p1.errorType) }
                    .apply { putString("Zigbee Model", p2) }
                    .apply { putString("Hub model", p3) }
                f.arguments = h
                FragmentHelper.showFragment(nav, f, true)
                return Unit
            }
            9 -> {
                // Cases 9 and 11 both open device settings; case 10 differs only by calling
                // openDeviceSetup, with the same argument reordering.
                val p1 = first as String
                val p2 = (second as Number).toInt()
                val p3 = (third as Number).toInt()
                (receiver as DeviceSetupRouter).openDeviceSettings(p2, p3, p1)
                return Unit
            }
            10 -> {
                val p1 = first as String
                val p2 = (second as Number).toInt()
                val p3 = (third as Number).toInt()
                (receiver as DeviceSetupRouter).openDeviceSetup(p2, p3, p1)
                return Unit
            }
            11 -> {
                val p1 = first as String
                val p2 = (second as Number).toInt()
                val p3 = (third as Number).toInt()
                (receiver as DeviceSetupRouter).openDeviceSettings(p2, p3, p1)
                return Unit
            }
            12 -> {
                val p1 = first as String
                val p2 = (second as Number).toInt()
                val p3 = (third as Number).toInt()
                val h = receiver as HomeRouter
                val nav = h.navigator
                val s = PowerConsumptionFragment()
                // For invoke("a", 7, 2), createBundle receives key_mac, 7, "a" and key_uid, and 2
                // is then put under key_idx. Cases 16 to 19 build their bundle the same way.
                val b = BundleUtils.createBundle("key_mac", p2, p1, "key_uid")
                b.putInt("key_idx", p3)
                s.arguments = b
                FragmentHelper.replaceFragment(nav, s)
                return Unit
            }
            // Cases 13, 14 and 15 each call a different CameraSettingsRouter page method but share
            // the int, int, string order.
            13 -> {
                val p1 = first as String
                val p2 = (second as Number).toInt()
                val p3 = (third as Number).toInt()
                (receiver as CameraSettingsRouter).openSchedulePage(p2, p3, p1)
                return Unit
            }
            14 -> {
                val p1 = first as String
                val p2 = (second as Number).toInt()
                val p3 = (third as Number).toInt()
                (receiver as CameraSettingsRouter).openMotionPage(p2, p3, p1)
                return Unit
            }
            15 -> {
                val p1 = first as String
                val p2 = (second as Number).toInt()
                val p3 = (third as Number).toInt()
                (receiver as CameraSettingsRouter).openPageJ(p2, p3, p1)
                return Unit
            }
            16 -> {
                val p1 = first as String
                val p2 = (second as Number).toInt()
                val p3 = (third as Number).toInt()
                val h = receiver as CameraSettingsRouter
                val nav = h.navigator
                val s = StorageStatusFragment()
                // Cases 16 to 19 differ only in the fragment class; each needs a
                // CameraSettingsRouter receiver and passes true to showFragment.
                val b = BundleUtils.createBundle("key_mac", p2, p1, "key_uid")
                b.putInt("key_idx", p3)
                s.arguments = b
                FragmentHelper.showFragment(nav, s, true)
                return Unit
            }
            17 -> {
                val p1 = first as String
                val p2 = (second as Number).toInt()
                val p3 = (third as Number).toInt()
                val h = receiver as CameraSettingsRouter
                val nav = h.navigator
                val s = SeldaLioFragment()
                val b = BundleUtils.createBundle("key_mac", p2, p1, "key_uid")
                b.putInt("key_idx", p3)
                s.arguments = b
                FragmentHelper.showFragment(nav, s, true)
                return Unit
            }
            18 -> {
                val p1 = first as String
                val p2 = (second as Number).toInt()
                val p3 = (third as Number).toInt()
                val h = receiver as CameraSettingsRouter
                val nav = h.navigator
                val s = ContinueRecordingFragment()
                val b = BundleUtils.createBundle("key_mac", p2, p1, "key_uid")
                b.putInt("key_idx", p3)
                s.arguments = b
                FragmentHelper.showFragment(nav, s, true)
                return Unit
            }
            19 -> {
                val p1 = first as String
                val p2 = (second as Number).toInt()
                val p3 = (third as Number).toInt()
                val h = receiver as CameraSettingsRouter
                val nav = h.navigator
                val s = DesignateContactFragment()
                val b = BundleUtils.createBundle("key_mac", p2, p1, "key_uid")
                b.putInt("key_idx", p3)
                s.arguments = b
                FragmentHelper.showFragment(nav, s, true)
                return Unit
            }
            // Cases 20 and 21 are identical. openAddScene is the only router call here that keeps
            // the string first, with the SceneListItem and Boolean in their original positions.
            20 -> {
                val p1 = first as String
                val p2 = second as SceneListItem
                val p3 = third as Boolean
                val c = receiver as SceneRouter
                c.openAddScene(p1, p2, p3)
                return Unit
            }
            21 -> {
                val p1 = first as String
                val p2 = second as SceneListItem
                val p3 = third as Boolean
                val c = receiver as SceneRouter
                c.openAddScene(p1, p2, p3)
                return Unit
            }
            else -> {
                // Any caseId outside 0 to 21 lands here and acts like cases 1 to 3, so the
                // receiver must be a CameraSettingsRouter.
                val p1 = first as String
                val p2 = (second as Number).toInt()
                val p3 = (third as Number).toInt()
                (receiver as CameraSettingsRouter).openPage(p2, p3, p1)
                return Unit
            }
        }
    }
}
