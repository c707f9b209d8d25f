/*
 * Turns a numeric case id into one navigation step, so that one function class can serve as many
 * zero-argument callbacks. On invoke, NoArgAdapter casts the bound receiver it passed to its
 * superclass to the router type that case expects. It then either builds a fresh fragment and
 * hands it, with that router's navigator, to a FragmentHelper method, or calls a router method
 * directly. Cases 4 and 8 instead show a dialog on the host activity's fragment manager. The start
 * extension builds an adapter for case 14 and invokes it at once, so nothing is kept between
 * calls.
 */
package app.viewmodel

import app.accountlink.sheet.AccountLinkSheet
import app.auth.twofactor.TwoFactorVerifyFragment
import app.auth2.BundleUtils
import app.checkout.FilterCheckOutFragment
import app.clientlist.TwoFactorSettingsFragment
import app.confirm.ConfirmPageFragment
import app.events.EventListFragment as EventHomeFragment
import app.event.ui.EventListFragment
import app.login.SignInFragment
import app.managemain.ManageMainFragment
import app.migration.MigrationFragment
import app.navigator.ActivityHost
import app.navigator.FragmentHelper
import app.onboarding.OnboardingFragment
import app.plans.PlansFragment
import app.navigation.SetupCoordinator as DeviceSetupRouter
import app.navigation.EventCoordinator as EventsRouter
import app.navigation.MainCoordinator as HomeRouter
import app.navigation.AppRouter as LaunchRouter
import app.navigation.HelpCoordinator as MenuRouter
import app.navigation.PlaceholderCoordinator as OnboardingRouter
import app.routers.PlansRouter
import app.navigation.CloudRecordingCoordinator as ProductsRouter
import app.navigation.SceneEditRouter as ScheduleRouter
import app.routers.SecurityRouter
import app.setup.button.ButtonFragment
import app.promotion.OfferDialogFragment
import app.promotion.SubscriptionTabsFragment
import app.tutorial.SideMenuTutorialsItem as TutorialsFragment
import app.twofactor.TwoFactorAuthFragment
import capture.EventFilterFragment
import kotlin.jvm.internal.FunctionReferenceImpl
import kotlin.jvm.internal.CallableReference

/** Bound method reference that dispatches on [caseId] to one of several navigation actions. */
class NoArgAdapter(
    arity: Int,
    receiver: Any?,
    owner: Class<*>,
    name: String,
    sig: String,
    flags: Int,
    val caseId: Int
) : FunctionReferenceImpl(arity, receiver, owner, name, sig, flags),
    Function0<Any?> {
    /**
     * Every branch returns Unit, so the Any? result carries nothing. The receiver must be the type
     * the chosen case casts to: case 7 with a receiver that is not a ProductsRouter throws
     * ClassCastException before any fragment is made. Each call creates a new fragment instance.
     */
    override fun invoke(): Any? {
        // Several ids do the same thing: 5, 6 and 28 all call openAddAndEditSchedule, 16 and 23
        // both show SignInFragment by class, 24 and 25 both show EventHomeFragment by class, and
        // 27 matches the else branch.
        when (caseId) {
            1 -> {
                val s = TutorialsFragment()
                val nav = (receiver as MenuRouter).navigator
                FragmentHelper.replaceFragment(nav, s)
                return Unit
            }
            3 -> {
                val s = ManageMainFragment()
                val nav = (receiver as HomeRouter).navigator
                FragmentHelper.replaceFragment(nav, s)
                return Unit
            }
            4 -> {
                // This case and case 8 need an ActivityHost rather than a router, because the
                // dialog goes on the activity's support fragment manager. Both lock that same
                // manager object, so concurrent show calls from these two cases on one activity
                // run one at a time.
                val a = receiver as ActivityHost
                val fm = a.activity.supportFragmentManager
                synchronized(fm) {
                    AccountLinkSheet().show(a.activity.supportFragmentManager, "WelbenorServiceSheet")
                }
                return Unit
            }
            5 -> {
                val c = receiver as ScheduleRouter
                c.openAddAndEditSchedule()
                return Unit
            }
            6 -> {
                val c = receiver as ScheduleRouter
                c.openAddAndEditSchedule()
                return Unit
            }
            7 -> {
                // Like cases 11 and 14, this case uses replaceAllFragments instead of
                // replaceFragment; the helper is chosen per case here, not by the fragment.
                val s = SubscriptionTabsFragment()
                val nav = (receiver as ProductsRouter).navigator
                FragmentHelper.replaceAllFragments(nav, s)
                return Unit
            }
            8 -> {
                val a = receiver as ActivityHost
                val fm = a.activity.supportFragmentManager
                synchronized(fm) {
                    OfferDialogFragment().show(a.activity.supportFragmentManager, "PromotionCodeRanOut")
                }
                return Unit
            }
            9 -> {
                val s = EventFilterFragment()
                val nav = (receiver as EventsRouter).navigator
                FragmentHelper.replaceFragment(nav, s)
                return Unit
            }
            10 -> {
                val s = EventListFragment()
                val nav = (receiver as EventsRouter).navigator
                FragmentHelper.replaceFragment(nav, s)
                return Unit
            }
            11 -> {
                val s = TwoFactorSettingsFragment()
                val nav = (receiver as SecurityRouter).navigator
                FragmentHelper.replaceAllFragments(nav, s)
                return Unit
            }
            // Cases 12, 13 and 20 build no fragment and only call a router method, so any page
            // change for them happens inside LaunchRouter or MenuRouter.
            12 -> {
                (receiver as LaunchRouter).navigateBack()
                return Unit
            }
            13 -> {
                (receiver as MenuRouter).openHelp()
                return Unit
            }
            14 -> {
                val s = ConfirmPageFragment()
                val nav = (receiver as OnboardingRouter).navigator
                FragmentHelper.replaceAllFragments(nav, s)
                return Unit
            }
            15 -> {
                // Only the navigator and a false flag are passed; which page appears is decided
                // inside showConditionalPage.
                FragmentHelper.showConditionalPage((receiver as HomeRouter).navigator, false)
                return Unit
            }
            16 -> {
                FragmentHelper.showByClass((receiver as MenuRouter).navigator, SignInFragment::class.java)
                return Unit
            }
            17 -> {
                val a = (receiver as OnboardingRouter).navigator
                FragmentHelper.showFragment(a, MigrationFragment(), true)
                return Unit
            }
            18 -> {
                val a = (receiver as OnboardingRouter).navigator
                FragmentHelper.showFragment(a, ButtonFragment(), true)
                return Unit
            }
            19 -> {
                val a = (receiver as OnboardingRouter).navigator
                FragmentHelper.showFragment(a, OnboardingFragment(), true)
                return Unit
            }
            20 -> {
                (receiver as LaunchRouter).routeAfterLaunch()
                return Unit
            }
            21 -> {
                val a = (receiver as MenuRouter).navigator
                FragmentHelper.showFragment(a, TwoFactorAuthFragment(), true)
                return Unit
            }
            22 -> {
                val a = (receiver as MenuRouter).navigator
                FragmentHelper.showFragment(a, TwoFactorVerifyFragment(), true)
                return Unit
            }
            23 -> {
                FragmentHelper.showByClass((receiver as MenuRouter).navigator, SignInFragment::class.java)
                return Unit
            }
            24 -> {
                FragmentHelper.showByClass((receiver as EventsRouter).navigator, EventHomeFragment::class.java)
                return Unit
            }
            25 -> {
                FragmentHelper.showByClass((receiver as EventsRouter).navigator, EventHomeFragment::class.java)
                return Unit
            }
            26 -> {
                val a = (receiver as EventsRouter).navigator
                FragmentHelper.showFragment(a, FilterCheckOutFragment(), true)
                return Unit
            }
            27 -> {
                val nav = (receiver as PlansRouter).navigator
                FragmentHelper.replaceFragment(nav, PlansFragment())
                return Unit
            }
            28 -> {
                val c = receiver as ScheduleRouter
                c.openAddAndEditSchedule()
                return Unit
            }
            else -> {
                // Reached for any caseId without its own branch, such as 0, 2 or a negative value;
                // it acts like case 27, so the receiver must then be a PlansRouter.
                val nav = (receiver as PlansRouter).navigator
                FragmentHelper.replaceFragment(nav, PlansFragment())
                return Unit
            }
        }
    }
}

/**
 * Starts the account migration at its confirm page (case 14), as MainActivity and the agreements
 * page do for an account that is not migrated yet.
 */
fun OnboardingRouter.start() {
    // Arity 0 matches Function0. The name and signature strings only describe the reference to the
    // superclass. The adapter is built per call and dropped after invoke returns.
    NoArgAdapter(0, this, OnboardingRouter::class.java, "start", "start()V", 0, 14).invoke()
}
