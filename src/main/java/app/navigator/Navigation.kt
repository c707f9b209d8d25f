package app.navigator

import androidx.fragment.app.Fragment
import app.ui.base.BaseFragment
import app.viewmodel.NavigationActionRunner
import app.viewmodel.OneArgActionRef
import app.viewmodel.ReceiverActionsA
import app.viewmodel.UiEventHandler

// The FragmentHelper steps in the receiver form that screens call them in.

fun ActivityHost.showFragment(fragment: BaseFragment, isDbNEnable: Boolean) =
    FragmentHelper.showFragment(this, fragment, isDbNEnable)

/** Pushes fragment on the back stack, as showFragment does. */
fun ActivityHost.pushFragment(fragment: BaseFragment, isDbNEnable: Boolean) =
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
