/*
 * Runs one fixed navigation step, chosen by variant, each time its no-argument invoke is called.
 * receiver is cast per variant to the object doing the work: CloudRecordingCoordinator,
 * AutomationCoordinator, AppRouter, WelbenorCoordinator (through its navigator) or ActivityHost.
 * Most Welbenor pages are added with addFragment and true. Two variants push a success page, and
 * the ActivityHost variants show a fragment, show one by class, or close the host. Numbers with no
 * branch, including 0, 2, 6, 10 and 25, close the host, so their receiver must be an ActivityHost.
 */
package app.viewmodel

import app.address.AddressFragment
import app.viewmodel.factories.WelbenorAgreementsFragment
import app.faq.FaqFragment
import androidx.navigation.fragment.NavHostFragment
import com.drarano.unify.R
import app.migration.MigrationFragment
import app.navigation.AppRouter
import app.navigation.AutomationCoordinator
import app.navigation.CloudRecordingCoordinator
import app.navigation.MainCoordinator
import app.navigation.WelbenorCoordinator
import app.navigation.PlaceholderCoordinator
import app.navigator.ActivityHost
import app.navigator.FragmentHelper
import welbenor.phone.WelbenorPhoneNumberFragment
import app.welbenor.pincode.WelbenorPinCodeDialog
import app.welbenor.pincode.WelbenorPinCodeFragment
import app.callbacks2.WelbenorProfileFragment
import welbenor.ui.WelbenorSettingsFragment
import app.welbenor.subscription.WelbenorCancelFragment
import app.welbenor.subscription.WelbenorChangePlanFragment
import app.welbenor.subscription.WelbenorPlanPickerFragment
import app.welbenor.subscription.WelbenorSelectPlanFragment
import app.welbenor.subscription.PlanInfoFragment
import app.welbenor.subscription.VideoMonitoringFragment
import welbenor.WelbenorSuccessFragment
import app.support.SupportFragment
import app.auth2.BundleUtils

/**
 * variant is fixed at construction, so one instance always performs the same step, and receiver
 * must have the type that step casts to.
 */
class NavigationActionRunner(
    arity: Int,
    val receiver: Any?,
    owner: Class<*>?,
    name: String?,
    signature: String?,
    flags: Int,
    @JvmField val variant: Int,
) : Function0<Unit> {

    override fun invoke(): Unit {
        // Every variant returns Unit. Any variant outside 0 to 28 falls to the else
        // branch, which closes the host.
        return when (variant) {
            // Variants 1 and 4 do the same thing and both open the cloud intro.
            1 -> {
                (receiver as CloudRecordingCoordinator).openCloudIntro()
                Unit
            }
            3 -> {
                (receiver as AutomationCoordinator).start()
                Unit
            }
            4 -> {
                (receiver as CloudRecordingCoordinator).openCloudIntro()
                Unit
            }
            5 -> {
                (receiver as AppRouter).routeAfterLaunch()
                Unit
            }
            7 -> {
                FragmentHelper.showFragment(receiver as ActivityHost, SupportFragment())
                Unit
            }
            8 -> {
                FragmentHelper.showFragment(receiver as ActivityHost, FaqFragment())
                Unit
            }
            9 -> {
                FragmentHelper.showFragment(receiver as ActivityHost, MigrationFragment())
                Unit
            }
            11 -> {
                val navigator = (receiver as WelbenorCoordinator).navigator
                // Variant 11 adds a NavHostFragment created from the subscription navigation graph
                // resource, so the pages inside it follow that graph's routes.
                FragmentHelper.addFragment(navigator, NavHostFragment.create(R.xml.subscription_navigation), true)
                Unit
            }
            12 -> {
                val navigator = (receiver as WelbenorCoordinator).navigator
                FragmentHelper.addFragment(navigator, WelbenorSelectPlanFragment(), true)
                Unit
            }
            13 -> {
                val navigator = (receiver as WelbenorCoordinator).navigator
                FragmentHelper.addFragment(navigator, WelbenorPinCodeFragment(), true)
                Unit
            }
            14 -> {
                // showByClass receives a class rather than an instance; variants 17 and 27 use it
                // the same way.
                FragmentHelper.showByClass(receiver as ActivityHost, AddressFragment::class.java)
                Unit
            }
            15 -> {
                val navigator = (receiver as WelbenorCoordinator).navigator
                FragmentHelper.addFragment(navigator, WelbenorChangePlanFragment(), true)
                Unit
            }
            16 -> {
                val navigator = (receiver as WelbenorCoordinator).navigator
                FragmentHelper.addFragment(navigator, WelbenorProfileFragment(), true)
                Unit
            }
            17 -> {
                FragmentHelper.showByClass(receiver as ActivityHost, WelbenorPhoneNumberFragment::class.java)
                Unit
            }
            18 -> {
                val navigator = (receiver as WelbenorCoordinator).navigator
                FragmentHelper.addFragment(navigator, WelbenorSettingsFragment(), true)
                Unit
            }
            19 -> {
                val navigator = (receiver as WelbenorCoordinator).navigator
                FragmentHelper.addFragment(navigator, VideoMonitoringFragment(), true)
                Unit
            }
            20 -> {
                val host = receiver as ActivityHost
                val supportFragmentManager = host.activity.supportFragmentManager
                // The dialog is shown while holding the fragment manager's monitor. This only
                // serializes it against other code that synchronizes on that same manager object.
                synchronized(supportFragmentManager) {
                    // The dialog is shown under the tag "WelbenorEditPinCode", so code that looks
                    // it up must use the same string.
                    WelbenorPinCodeDialog().show(host.activity.supportFragmentManager, "WelbenorEditPinCode")
                }
                Unit
            }
            21 -> {
                val navigator = (receiver as WelbenorCoordinator).navigator
                FragmentHelper.addFragment(navigator, WelbenorAgreementsFragment(), true)
                Unit
            }
            22 -> {
                val navigator = (receiver as WelbenorCoordinator).navigator
                FragmentHelper.addFragment(navigator, WelbenorCancelFragment(), true)
                Unit
            }
            23 -> {
                val navigator = (receiver as WelbenorCoordinator).navigator
                FragmentHelper.addFragment(navigator, PlanInfoFragment(), true)
                Unit
            }
            24 -> {
                val navigator = (receiver as WelbenorCoordinator).navigator
                FragmentHelper.addFragment(navigator, WelbenorPlanPickerFragment(), true)
                Unit
            }
            26 -> {
                val navigator = (receiver as WelbenorCoordinator).navigator
                // Variants 26 and 28 are identical. Both push WelbenorSuccessFragment with
                // pushFragment instead of addFragment.
                FragmentHelper.pushFragment(navigator, WelbenorSuccessFragment())
                Unit
            }
            27 -> {
                // Variant 27 reaches the same VideoMonitoringFragment as variant 19, but by class
                // through ActivityHost rather than by adding a new instance to the Welbenor
                // navigator.
                FragmentHelper.showByClass(receiver as ActivityHost, VideoMonitoringFragment::class.java)
                Unit
            }
            28 -> {
                val navigator = (receiver as WelbenorCoordinator).navigator
                FragmentHelper.pushFragment(navigator, WelbenorSuccessFragment())
                Unit
            }
            else -> {
                // Every unmatched variant ends here, so its receiver must be an ActivityHost or
                // the cast throws.
                FragmentHelper.close(receiver as ActivityHost)
                Unit
            }
        }
    }
}
