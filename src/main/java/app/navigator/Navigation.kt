package app.navigator

import androidx.fragment.app.Fragment
import app.ui.base.BaseFragment
import app.callbacks2.WelbenorProfileFragment
import app.tutorial.SideMenuTutorialsItem
import com.drarano.uaprepository.model.PromotionOffer
import com.drarano.uaprepository.model.PromotionStoreCode
import app.viewmodel.NavigationActionRunner
import app.viewmodel.NoArgAdapter
import app.viewmodel.OneArgActionRef
import app.viewmodel.ReceiverActionsA
import app.viewmodel.SubscriptionActionFunction
import app.viewmodel.ThreeArgAdapter
import app.viewmodel.UiEventHandler

// The FragmentHelper steps in the receiver form that screens call them in.

fun ActivityHost.showFragment(fragment: Fragment, isDbNEnable: Boolean) =
    FragmentHelper.showFragment(this, fragment, isDbNEnable)

/** Pushes fragment on the back stack, as showFragment does. */
fun ActivityHost.pushFragment(fragment: Fragment, isDbNEnable: Boolean) =
    FragmentHelper.showFragment(this, fragment, isDbNEnable)

fun ActivityHost.replaceFragment(fragment: Fragment) =
    FragmentHelper.replaceFragment(this, fragment)

fun ActivityHost.toSignInPage() {
    ReceiverActionsA(0, this, FragmentHelper::class.java, "toSignInPage", "toSignInPage(Lapp/navigator/ActivityHost;)V", 1, 12).invoke()
}

fun ActivityHost.toRedirectSign(url: String) {
    OneArgActionRef(1, this, FragmentHelper::class.java, "toRedirectSign", "toRedirectSign(Lapp/navigator/ActivityHost;Ljava/lang/String;)V", 1, 19).invoke(url)
}

fun ActivityHost.showVoiceAssistPIN(isSetting: Boolean) = FragmentHelper.showVoiceAssistPin(this, isSetting)

fun ActivityHost.toSupportPage() {
    NavigationActionRunner(0, this, FragmentHelper::class.java, "toSupportPage", "toSupportPage(Lapp/navigator/ActivityHost;)V", 1, 7).invoke()
}

fun ActivityHost.toCalvoTorPage(fromHelp: Boolean) {
    UiEventHandler(1, this, FragmentHelper::class.java, "toCalvoTorPage", "toCalvoTorPage(Lapp/navigator/ActivityHost;Z)V", 1, 14).invoke(fromHelp)
}

/** The Calvo Tor page as the help screen's view model holds it (a context-taking callback): opened from help. */
fun ActivityHost.toCalvoTorPage(context: android.content.Context?) = toCalvoTorPage(true)

fun ActivityHost.toFaqPage() {
    NavigationActionRunner(0, this, FragmentHelper::class.java, "toFaqPage", "toFaqPage(Lapp/navigator/ActivityHost;)V", 1, 8).invoke()
}

fun ActivityHost.fromNotificationToStoragePage(mac: String, uid: Int, idx: Int) {
    ThreeArgAdapter(3, this, FragmentHelper::class.java, "fromNotificationToStoragePage",
        "fromNotificationToStoragePage(Lapp/navigator/ActivityHost;Ljava/lang/String;II)V", 1, 0).invoke(mac, uid, idx)
}

fun ActivityHost.backToWelbenorPhoneNumberPage() {
    NavigationActionRunner(0, this, FragmentHelper::class.java, "backToWelbenorPhoneNumberPage", "backToWelbenorPhoneNumberPage(Lapp/navigator/ActivityHost;)V", 1, 17).invoke()
}

fun ActivityHost.showWelbenorEditPinCode() {
    NavigationActionRunner(0, this, FragmentHelper::class.java, "showWelbenorEditPinCode", "showWelbenorEditPinCode(Lapp/navigator/ActivityHost;)V", 1, 20).invoke()
}

fun ActivityHost.showPromotionCodeGenerated(code: PromotionStoreCode, offer: PromotionOffer) {
    SubscriptionActionFunction(2, this, FragmentHelper::class.java, "showPromotionCodeGenerated",
        "showPromotionCodeGenerated(Lapp/navigator/ActivityHost;Lcom/drarano/uaprepository/model/PromotionStoreCode;Lcom/drarano/uaprepository/model/PromotionOffer;)V", 1, 3).invoke(code, offer)
}

fun ActivityHost.showPromotionCodeRanOut() {
    NoArgAdapter(0, this, FragmentHelper::class.java, "showPromotionCodeRanOut", "showPromotionCodeRanOut(Lapp/navigator/ActivityHost;)V", 1, 8).invoke()
}

/** Opens fragment over the page in front. */
fun ActivityHost.openFragment(fragment: Fragment) = FragmentHelper.showFragment(this, fragment, true)

/** The tutorials page, as the help menu opens it. */
fun ActivityHost.toTutorialPage() = FragmentHelper.replaceFragment(this, SideMenuTutorialsItem())

/** Back to the Welbenor profile page on the back stack. */
fun ActivityHost.backToWelbenorProfilePage() =
    FragmentHelper.popFragmentsUntil(this, WelbenorProfileFragment::class.java.name)

/** The Welbenor service sheet, shown under the tag "WelbenorServiceSheet". */
fun ActivityHost.showWelbenorServiceSheet() {
    NoArgAdapter(0, this, FragmentHelper::class.java, "showWelbenorServiceSheet", "showWelbenorServiceSheet(Lapp/navigator/ActivityHost;)V", 1, 4).invoke()
}

/** Back to the Welbenor plan page (NavigationActionRunner's kind 27 shows it by class). */
fun ActivityHost.backToWelbenorPlanPage() {
    NavigationActionRunner(0, this, FragmentHelper::class.java, "backToWelbenorPlanPage", "backToWelbenorPlanPage(Lapp/navigator/ActivityHost;)V", 1, 27).invoke()
}
