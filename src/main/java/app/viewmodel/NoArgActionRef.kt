/*
 * Stands for many zero-argument navigation callbacks with one class, where the kind code picks the
 * action that invoke runs against the stored receiver. Each branch casts the receiver to the
 * coordinator or host type its action needs. It then calls a method on that object or hands a new
 * fragment to FragmentHelper through the object's navigator. The receiver and kind must be chosen
 * together when the reference is built.
 */
package app.viewmodel

import app.navigation.AccountInfoCoordinator
import app.navigation.AppRouter
import app.navigation.AutomationCoordinator
import app.navigation.CloudRecordingCoordinator
import app.navigation.HelpCoordinator
import app.navigation.WelbenorCoordinator
import app.navigation.PlaceholderCoordinator
import app.navigator.ActivityHost
import app.navigator.FragmentHelper
import androidx.navigation.fragment.NavHostFragment
import com.drarano.unify.R
import app.cloud.CloudNoDeviceFragment
import app.plans.PlansFragment
import app.subscription2.SubscriptionFragment
import ui.freetrial.CloudRecordingFragment
import app.login.SignInFragment
import app.signup.SignUpFragment
import app.tutorial.SideMenuTutorialsItem
import changepassword.ChangePasswordFragment
import app.binding2.LayoutBindingFragment
import app.clientlist.TwoFactorSettingsFragment
import voiceassist.PinInfoFragment
import app.confirm.ConfirmPageFragment
import app.forgotpassword.ForgotPasswordFragment
import app.faq.FaqFragment
import kotlin.Function0

/**
 * A receiver of the wrong type for its kind is not caught at construction; the cast in that branch
 * throws ClassCastException only when invoke runs.
 */
class NoArgActionRef(
    arity: Int,
    val receiver: Any?,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
    // Selects which bound function this reference stands for
    val kind: Int
) : Function0<Unit> {
    /**
     * Always returns Unit. A kind outside 0 to 28 falls to the else branch, which treats the
     * receiver as an AppRouter and navigates back, the same as kinds 17, 18, 23 and 27.
     */
    override fun invoke(): Unit {
        when (kind) {
            // Kind 0 passes the receiver itself as an ActivityHost rather than a coordinator's
            // navigator.
            0 -> FragmentHelper.showDefaultFragment(receiver as ActivityHost)
            // Kind 1 builds a NavHostFragment from the subscription navigation graph resource
            // instead of a single screen fragment.
            1 -> FragmentHelper.replaceAllFragments(
                (receiver as WelbenorCoordinator).navigator,
                NavHostFragment.create(R.xml.subscription_navigation)
            )
            2 -> FragmentHelper.replaceAllFragments(
                (receiver as CloudRecordingCoordinator).navigator,
                CloudNoDeviceFragment()
            )
            // Kinds 3, 7 and 13 all show PlansFragment, and kinds 4 and 5 show
            // SubscriptionFragment. Within each group they differ only in whether replaceFragment
            // or replaceAllFragments is used.
            3 -> FragmentHelper.replaceFragment(
                (receiver as CloudRecordingCoordinator).navigator,
                PlansFragment()
            )
            4 -> FragmentHelper.replaceFragment(
                (receiver as CloudRecordingCoordinator).navigator,
                SubscriptionFragment()
            )
            5 -> FragmentHelper.replaceAllFragments(
                (receiver as CloudRecordingCoordinator).navigator,
                SubscriptionFragment()
            )
            // Kinds 6 and 14 make the same openCloudIntro call.
            6 -> (receiver as CloudRecordingCoordinator).openCloudIntro()
            7 -> FragmentHelper.replaceAllFragments(
                (receiver as CloudRecordingCoordinator).navigator,
                PlansFragment()
            )
            8 -> FragmentHelper.replaceFragment(
                (receiver as CloudRecordingCoordinator).navigator,
                CloudRecordingFragment()
            )
            // The third argument true is passed unchanged to showFragment, as in kinds 10, 21 and
            // 22.
            9 -> FragmentHelper.showFragment(
                (receiver as HelpCoordinator).navigator,
                SignInFragment(),
                true
            )
            10 -> FragmentHelper.showFragment(
                (receiver as HelpCoordinator).navigator,
                SignUpFragment(),
                true
            )
            11 -> FragmentHelper.replaceFragment(
                (receiver as HelpCoordinator).navigator,
                SideMenuTutorialsItem()
            )
            // Kind 12 shows SignInFragment like kind 9, but through replaceAllFragments and with
            // no flag.
            12 -> FragmentHelper.replaceAllFragments(
                (receiver as HelpCoordinator).navigator,
                SignInFragment()
            )
            13 -> FragmentHelper.replaceAllFragments(
                (receiver as CloudRecordingCoordinator).navigator,
                PlansFragment()
            )
            14 -> (receiver as CloudRecordingCoordinator).openCloudIntro()
            // Kinds 15 and 16 hand the whole action to AutomationCoordinator, so no fragment is
            // built here.
            15 -> (receiver as AutomationCoordinator).openNewAutomation()
            16 -> (receiver as AutomationCoordinator).openAutomation()
            17 -> (receiver as AppRouter).navigateBack()
            18 -> (receiver as AppRouter).navigateBack()
            19 -> FragmentHelper.replaceFragment(
                (receiver as AccountInfoCoordinator).navigator,
                ChangePasswordFragment()
            )
            // Kinds 19, 20 and 26 use replaceFragment on the AccountInfoCoordinator navigator.
            // Kinds 21 and 22 use showFragment on the same navigator.
            20 -> FragmentHelper.replaceFragment(
                (receiver as AccountInfoCoordinator).navigator,
                LayoutBindingFragment()
            )
            21 -> FragmentHelper.showFragment(
                (receiver as AccountInfoCoordinator).navigator,
                TwoFactorSettingsFragment(),
                true
            )
            22 -> FragmentHelper.showFragment(
                (receiver as AccountInfoCoordinator).navigator,
                PinInfoFragment(),
                true
            )
            23 -> (receiver as AppRouter).navigateBack()
            24 -> (receiver as HelpCoordinator).openHelp()
            // Kind 25 is the only branch that needs a PlaceholderCoordinator receiver.
            25 -> FragmentHelper.replaceAllFragments(
                (receiver as PlaceholderCoordinator).navigator,
                ConfirmPageFragment()
            )
            26 -> FragmentHelper.replaceFragment(
                (receiver as AccountInfoCoordinator).navigator,
                ForgotPasswordFragment()
            )
            27 -> (receiver as AppRouter).navigateBack()
            // Kind 28 is the only replaceFragment call whose first argument is the receiver itself
            // as an ActivityHost, not a navigator.
            28 -> FragmentHelper.replaceFragment(
                receiver as ActivityHost,
                FaqFragment()
            )
            else -> (receiver as AppRouter).navigateBack()
        }
        return Unit
    }
}
