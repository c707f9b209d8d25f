/*
 * Turns account-info navigation requests into screen changes for one ActivityHost. openAccountInfo
 * builds its page itself and passes the type string in the fragment arguments. Every other method
 * wraps itself in a NoArgActionRef or OneArgActionRef with its own kind number and invokes it at
 * once, so the routing for those sits in those classes.
 */
package app.navigation

import app.viewmodel.OneArgActionRef
import app.viewmodel.NoArgActionRef
import android.os.Bundle
import app.navigator.ActivityHost
import app.navigator.FragmentHelper
import app.deeplink2.DeepLinkSuccessFragment

class AccountInfoCoordinator(val navigator: ActivityHost) {
    fun openAccountInfo(type: String) {
        val fragment= DeepLinkSuccessFragment()
        val bundle = Bundle()
        // The page reads the type back under key_type.
        bundle.putString("key_type", type)
        fragment.arguments = bundle
        FragmentHelper.replaceFragment(navigator,fragment)
    }

    fun changeToTwoFactorAuthenticationPage() {
        NoArgActionRef(0, this, AccountInfoCoordinator::class.java, "changeToTwoFactorAuthenticationPage",
            "changeToTwoFactorAuthenticationPage()V", 0, 21).invoke()
    }

    fun toDeepLinkSuccessPage(type: String) {
        // Receiver, owner class, name and descriptor all describe this method; among the
        // one-argument routes only the kind (25, 26, 27) and the forwarded type differ.
        OneArgActionRef(1, this, AccountInfoCoordinator::class.java, "toDeepLinkSuccessPage", "toDeepLinkSuccessPage(Ljava/lang/String;)V", 0, 25).invoke(type)
    }

    fun toDeepLinkDescPage(type: String) {
        OneArgActionRef(1, this, AccountInfoCoordinator::class.java, "toDeepLinkDescPage", "toDeepLinkDescPage(Ljava/lang/String;)V", 0, 26).invoke(type)
    }

    fun toDeepLinkPage(type: String) {
        OneArgActionRef(1, this, AccountInfoCoordinator::class.java, "toDeepLinkPage", "toDeepLinkPage(Ljava/lang/String;)V", 0, 27).invoke(type)
    }

    fun toChangePassword() {
        NoArgActionRef(0, this, AccountInfoCoordinator::class.java, "toChangePassword", "toChangePassword()V", 0, 19).invoke()
    }

    fun toResetPassword() {
        NoArgActionRef(0, this, AccountInfoCoordinator::class.java, "toResetPassword", "toResetPassword()V", 0, 26).invoke()
    }

    fun toVoiceAssistantUnlinkPage() {
        NoArgActionRef(0, this, AccountInfoCoordinator::class.java, "toVoiceAssistantUnlinkPage", "toVoiceAssistantUnlinkPage()V", 0, 22).invoke()
    }

    /** The account deletion page (NoArgActionRef's kind 20). */
    fun toDeletePage() {
        NoArgActionRef(0, this, AccountInfoCoordinator::class.java, "toDeletePage", "toDeletePage()V", 0, 20).invoke()
    }
}
