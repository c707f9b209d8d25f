/*
 * Routes the Welbenor screens on one ActivityHost. openWelbenorSubscribe and openWelbenorReset
 * build their fragment with a profile id and a flag and push it with showFragment.
 * toPersonalInfoPage and toAboutPage call FragmentHelper directly. The rest wrap themselves in
 * NavigationActionRunner, SubscriptionActionFunction or UiEventHandler with a kind number and
 * invoke it at once.
 */
package app.navigation

import app.viewmodel.SubscriptionActionFunction
import app.viewmodel.NavigationActionRunner
import app.viewmodel.UiEventHandler
import app.address.AddressFragment
import about.AboutFragment
import android.os.Bundle
import app.devicelist.WelbenorCamerasFragment
import app.navigator.ActivityHost
import app.navigator.FragmentHelper
import welbenor.phone.WelbenorPhoneNumberFragment

class WelbenorCoordinator(val navigator: ActivityHost) {
    fun openWelbenorSubscribe(profileId: Int, isStatus: Boolean) {
        val fragment= WelbenorCamerasFragment()
        val bundle = Bundle()
        // isStatus is stored under key_after_subscribe.
        bundle.putBoolean("key_after_subscribe",isStatus)
        bundle.putInt("key_profile_id",profileId)
        fragment.arguments = bundle
        FragmentHelper.showFragment(navigator,fragment,true)
    }

    fun openWelbenorReset(profileId: Int, isEvent: Boolean) {
        val fragment= WelbenorPhoneNumberFragment()
        val bundle = Bundle()
        // These keys are profileId and isResetMode, without the key_ prefix openWelbenorSubscribe
        // uses. isEvent travels as isResetMode.
        bundle.putInt("profileId", profileId)
        bundle.putBoolean("isResetMode", isEvent)
        fragment.arguments = bundle
        FragmentHelper.showFragment(navigator,fragment,true)
    }

    fun toAgreementsPage() {
        NavigationActionRunner(0, this, WelbenorCoordinator::class.java, "toAgreementsPage", "toAgreementsPage()V", 0, 21).invoke()
    }

    fun toSelectPlanPage() {
        NavigationActionRunner(0, this, WelbenorCoordinator::class.java, "toSelectPlanPage", "toSelectPlanPage()V", 0, 12).invoke()
    }

    /**
     * Takes the same profile id and reset flag as openWelbenorReset and passes both, in that
     * order, to SubscriptionActionFunction with arity 2 and kind 16.
     */
    fun toPhoneVerifyPage(profileId: Int, isResetMode: Boolean) {
        SubscriptionActionFunction(2, this, WelbenorCoordinator::class.java, "toPhoneVerifyPage", "toPhoneVerifyPage(IZ)V", 0, 16).invoke(profileId, isResetMode)
    }

    fun toEnterPinCodePage() {
        NavigationActionRunner(0, this, WelbenorCoordinator::class.java, "toEnterPinCodePage", "toEnterPinCodePage()V", 0, 13).invoke()
    }

    fun toProfileSettingPage() {
        NavigationActionRunner(0, this, WelbenorCoordinator::class.java, "toProfileSettingPage", "toProfileSettingPage()V", 0, 16).invoke()
    }

    fun toCancelPlanPage() {
        NavigationActionRunner(0, this, WelbenorCoordinator::class.java, "toCancelPlanPage", "toCancelPlanPage()V", 0, 22).invoke()
    }

    fun toPhoneNumberPage() {
        NavigationActionRunner(0, navigator, WelbenorCoordinator::class.java, "toPhoneNumberPage", "toPhoneNumberPage()V", 0, 17).invoke()
    }

    /** After a plan is picked: the personal info form (name and address, AddressFragment), as NavigationActionRunner's kind 14. */
    fun toPersonalInfoPage() {
        FragmentHelper.showByClass(navigator, AddressFragment::class.java)
    }

    /** The checkout page of the selected plan: its URL in the payment web page (UiEventHandler kind 22). */
    fun toPaymentPage(url: String) {
        UiEventHandler(1, this, WelbenorCoordinator::class.java, "toPaymentPage", "toPaymentPage(Ljava/lang/String;)V", 0, 22).invoke(url)
    }

    /** The settings page's About row: the About page (the app's version). */
    fun toAboutPage() {
        // This is the only addFragment call in this class; the other direct pages use showFragment
        // or showByClass.
        FragmentHelper.addFragment(navigator, AboutFragment(), true)
    }
}
