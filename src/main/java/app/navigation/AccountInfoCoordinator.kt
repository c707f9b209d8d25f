package app.navigation

import app.viewmodel.NoArgActionRef
import android.os.Bundle
import app.navigator.ActivityHost
import app.navigator.FragmentHelper
import app.deeplink2.DeepLinkSuccessFragment

class AccountInfoCoordinator(val navigator: ActivityHost) {
    /**
     * type reaches DeepLinkSuccessFragment under key_type as given, with no check on its value.
     */
    fun openAccountInfo(type: String) {
        val fragment= DeepLinkSuccessFragment()
        val bundle = Bundle()
        bundle.putString("key_type", type)
        fragment.arguments = bundle
        FragmentHelper.replaceFragment(navigator,fragment)
    }

    fun changeToTwoFactorAuthenticationPage() {
        NoArgActionRef(0, this, AccountInfoCoordinator::class.java, "changeToTwoFactorAuthenticationPage",
            "changeToTwoFactorAuthenticationPage()V", 0, 21).invoke()
    }
}
