package app.navigation

import app.viewmodel.NoArgAdapter
import app.viewmodel.UiEventHandler
import app.viewmodel.ReceiverActionsA
import app.viewmodel.NoArgActionRef
import androidx.fragment.app.Fragment
import app.navigator.ActivityHost
import app.navigator.FragmentHelper
import com.drarano.uaprepository.Repository
import ui.login.fragment.LoginFragment

class HelpCoordinator(val navigator: ActivityHost, openApi: Repository){
    /**
     * Goes to LoginFragment through replaceAllFragments, the same way openSetupHome and
     * openEventHome reach their screens.
     */
    fun openHelp() {
        val fragment: Fragment = LoginFragment()
        FragmentHelper.replaceAllFragments(navigator,fragment)
    }

    /** After sign-in: the agreements page or the dashboard, as routeAfterLaunch shows them with a token. */
    fun start() = FragmentHelper.showConditionalPage(navigator, false)

    /** Signed in, with the terms or the privacy policy not accepted: the agreements page. */
    fun toAgreementsPage() = FragmentHelper.showConditionalPage(navigator, true)

    fun popToSignInPage() {
        NoArgActionRef(0, this, HelpCoordinator::class.java, "popToSignInPage", "popToSignInPage()V", 0, 12).invoke()
    }

    fun toSignUpPage() {
        ReceiverActionsA(0, this, HelpCoordinator::class.java, "toSignUpPage", "toSignUpPage()V", 0, 11).invoke()
    }

    fun toTermOfUse() {
        ReceiverActionsA(0, this, HelpCoordinator::class.java, "toTermOfUse", "toTermOfUse()V", 0, 13).invoke()
    }

    fun toPrivacyPolicy() {
        ReceiverActionsA(0, this, HelpCoordinator::class.java, "toPrivacyPolicy", "toPrivacyPolicy()V", 0, 14).invoke()
    }

    fun toSignInPage() {
        NoArgActionRef(0, this, HelpCoordinator::class.java, "toSignInPage", "toSignInPage()V", 0, 9).invoke()
    }

    fun toForgotPasswordPage() {
        ReceiverActionsA(0, this, HelpCoordinator::class.java, "toForgotPasswordPage", "toForgotPasswordPage()V", 0, 4).invoke()
    }

    fun toTutorialPage() {
        NoArgActionRef(0, this, HelpCoordinator::class.java, "toTutorialPage", "toTutorialPage()V", 0, 11).invoke()
    }

    fun toOauthSignInPage(isSignIn: Boolean) {
        UiEventHandler(1, this, HelpCoordinator::class.java, "toOauthSignInPage", "toOauthSignInPage(Z)V", 0, 27).invoke(isSignIn)
    }

    /** toOauthSignInPage as the login view model holds it, with its untyped flag. */
    fun toOauthSignInPage(isSignIn: Any?) = toOauthSignInPage(isSignIn as Boolean)

    /** Where a failed or cancelled fingerprint sign-in leads: the login page (LoginFragment), as openHelp shows it. */
    fun toFingerprintSignPage() = openHelp()

    fun toAccountProtectedPage() {
        NoArgAdapter(0, this, HelpCoordinator::class.java, "toAccountProtectedPage", "toAccountProtectedPage()V", 0, 21).invoke()
    }

    fun toVerifyIdentityPage() {
        NoArgAdapter(0, this, HelpCoordinator::class.java, "toVerifyIdentityPage", "toVerifyIdentityPage()V", 0, 22).invoke()
    }
}
