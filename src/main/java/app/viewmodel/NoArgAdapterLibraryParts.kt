package app.viewmodel

import app.accountlink.sheet.AccountLinkSheet
import app.auth.twofactor.TwoFactorVerifyFragment
import app.auth2.BundleUtils
import app.checkout.FilterCheckOutFragment
import app.clientlist.TwoFactorSettingsFragment
import app.confirm.ConfirmPageFragment
import app.events.EventListFragment as EventHomeFragment
import app.events.EventListFragment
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

/**
 * NoArgAdapter cases 0 and 2 (event detail without its arguments, rooms page), merged by R8: nothing in the app constructs these kinds, and they need members or classes of another version that the tree lacks, so they stay out of the build.
 */
fun NoArgAdapter.invokeLibraryParts(): Any? {
        return when (caseId) {
            0 -> {
                (receiver as EventsRouter).openEventDetail()
                return Unit
            }
            2 -> {
                (receiver as DeviceSetupRouter).openRooms()
                return Unit
            }
            else -> Unit
        }
}
