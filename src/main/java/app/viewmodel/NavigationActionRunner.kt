package app.viewmodel

import app.address.AddressFragment
import app.viewmodel.factories.WelbenorAgreementsFragment
import cloud.DevicePlanFragment
import common.Done
import app.faq.FaqFragment
import guest.GuestCodeFragment
import app.welbenor.subscription.WelbenorIntroFragment
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.CallableReference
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
import recording.EventRecordingFragment
import role.RoleSettingFragment
import welbenor.ui.WelbenorSettingsFragment
import app.welbenor.subscription.WelbenorCancelFragment
import app.welbenor.subscription.WelbenorChangePlanFragment
import app.welbenor.subscription.WelbenorPlanPickerFragment
import subscription.NoonlightPlanSummaryFragment
import app.welbenor.subscription.WelbenorSelectPlanFragment
import app.welbenor.subscription.PlanInfoFragment
import app.welbenor.subscription.VideoMonitoringFragment
import welbenor.WelbenorSuccessFragment
import app.support.SupportFragment
import app.auth2.BundleUtils

/**
 * A zero-argument handler whose variant picks one destination. The receiver must have the type
 * cast in that branch, or invoke throws ClassCastException. The superclass takes arity and flags
 * before owner and receiver, which is not this constructor's order.
 */
class NavigationActionRunner(
    arity: Int,
    receiver: Any?,
    owner: Class<*>?,
    name: String?,
    signature: String?,
    flags: Int,
    @JvmField val variant: Int,
) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), Function0<Any?> {

    override fun invoke(): Any? {
        // Every variant returns Done.INSTANCE. Any variant outside 0 to 28 falls to the else
        // branch, which closes the host.
        return when (variant) {
            0 -> {
                val navigator = (receiver as CloudRecordingCoordinator).navigator
                // showFragment, addFragment and pushFragment are different calls; keep the one
                // each destination uses when editing a branch.
                FragmentHelper.showFragment(navigator, DevicePlanFragment())
                Done.INSTANCE
            }
            1 -> {
                (receiver as CloudRecordingCoordinator).openCloudIntro()
                Done.INSTANCE
            }
            2 -> {
                val navigator = (receiver as CloudRecordingCoordinator).navigator
                FragmentHelper.addFragment(navigator, EventRecordingFragment(), true)
                Done.INSTANCE
            }
            3 -> {
                (receiver as AutomationCoordinator).btnConfirm()
                Done.INSTANCE
            }
            4 -> {
                (receiver as CloudRecordingCoordinator).openCloudIntro()
                Done.INSTANCE
            }
            5 -> {
                (receiver as AppRouter).routeAfterLaunch()
                Done.INSTANCE
            }
            6 -> {
                val navigator = (receiver as MainCoordinator).navigator
                FragmentHelper.pushFragment(navigator, GuestCodeFragment())
                Done.INSTANCE
            }
            7 -> {
                FragmentHelper.showFragment(receiver as ActivityHost, SupportFragment())
                Done.INSTANCE
            }
            8 -> {
                FragmentHelper.showFragment(receiver as ActivityHost, FaqFragment())
                Done.INSTANCE
            }
            9 -> {
                FragmentHelper.showFragment(receiver as ActivityHost, MigrationFragment())
                Done.INSTANCE
            }
            10 -> {
                val navigator = (receiver as PlaceholderCoordinator).navigator
                FragmentHelper.addFragment(navigator, RoleSettingFragment(), true)
                Done.INSTANCE
            }
            11 -> {
                val navigator = (receiver as WelbenorCoordinator).navigator
                FragmentHelper.addFragment(navigator, WelbenorIntroFragment(), true)
                Done.INSTANCE
            }
            12 -> {
                val navigator = (receiver as WelbenorCoordinator).navigator
                FragmentHelper.addFragment(navigator, WelbenorSelectPlanFragment(), true)
                Done.INSTANCE
            }
            13 -> {
                val navigator = (receiver as WelbenorCoordinator).navigator
                FragmentHelper.addFragment(navigator, WelbenorPinCodeFragment(), true)
                Done.INSTANCE
            }
            14 -> {
                // The page is passed by class to showByClass, not built here, so any arguments it
                // needs must come from there.
                BundleUtils.showByClass(CallableReference.NO_RECEIVER, AddressFragment::class.java, receiver as ActivityHost)
                Done.INSTANCE
            }
            15 -> {
                val navigator = (receiver as WelbenorCoordinator).navigator
                FragmentHelper.addFragment(navigator, WelbenorChangePlanFragment(), true)
                Done.INSTANCE
            }
            16 -> {
                val navigator = (receiver as WelbenorCoordinator).navigator
                FragmentHelper.addFragment(navigator, WelbenorProfileFragment(), true)
                Done.INSTANCE
            }
            17 -> {
                BundleUtils.showByClass(CallableReference.NO_RECEIVER, WelbenorPhoneNumberFragment::class.java, receiver as ActivityHost)
                Done.INSTANCE
            }
            18 -> {
                val navigator = (receiver as WelbenorCoordinator).navigator
                FragmentHelper.addFragment(navigator, WelbenorSettingsFragment(), true)
                Done.INSTANCE
            }
            19 -> {
                val navigator = (receiver as WelbenorCoordinator).navigator
                FragmentHelper.addFragment(navigator, VideoMonitoringFragment(), true)
                Done.INSTANCE
            }
            20 -> {
                val host = receiver as ActivityHost
                val supportFragmentManager = host.activity.supportFragmentManager
                // The lock only keeps out other code that synchronizes on this same fragment
                // manager object. It does not hold back the manager's own transactions.
                synchronized(supportFragmentManager) {
                    // The dialog is shown under the tag "WelbenorEditPinCode", so code that looks
                    // it up must use the same string.
                    WelbenorPinCodeDialog().show(host.activity.supportFragmentManager, "WelbenorEditPinCode")
                }
                Done.INSTANCE
            }
            21 -> {
                val navigator = (receiver as WelbenorCoordinator).navigator
                FragmentHelper.addFragment(navigator, WelbenorAgreementsFragment(), true)
                Done.INSTANCE
            }
            22 -> {
                val navigator = (receiver as WelbenorCoordinator).navigator
                FragmentHelper.addFragment(navigator, WelbenorCancelFragment(), true)
                Done.INSTANCE
            }
            23 -> {
                val navigator = (receiver as WelbenorCoordinator).navigator
                FragmentHelper.addFragment(navigator, PlanInfoFragment(), true)
                Done.INSTANCE
            }
            24 -> {
                val navigator = (receiver as WelbenorCoordinator).navigator
                FragmentHelper.addFragment(navigator, WelbenorPlanPickerFragment(), true)
                Done.INSTANCE
            }
            25 -> {
                val navigator = (receiver as WelbenorCoordinator).navigator
                FragmentHelper.addFragment(navigator, NoonlightPlanSummaryFragment(), true)
                Done.INSTANCE
            }
            26 -> {
                val navigator = (receiver as WelbenorCoordinator).navigator
                FragmentHelper.pushFragment(navigator, WelbenorSuccessFragment())
                Done.INSTANCE
            }
            27 -> {
                BundleUtils.showByClass(CallableReference.NO_RECEIVER, VideoMonitoringFragment::class.java, receiver as ActivityHost)
                Done.INSTANCE
            }
            28 -> {
                val navigator = (receiver as WelbenorCoordinator).navigator
                FragmentHelper.pushFragment(navigator, WelbenorSuccessFragment())
                Done.INSTANCE
            }
            else -> {
                // Any variant not listed above closes the host instead of opening a page.
                FragmentHelper.close(receiver as ActivityHost)
                Done.INSTANCE
            }
        }
    }
}
