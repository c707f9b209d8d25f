package app.navigation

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

    fun popToSignInPage() {
        NoArgActionRef(0, this, HelpCoordinator::class.java, "popToSignInPage", "popToSignInPage()V", 0, 12).invoke()
    }
}
