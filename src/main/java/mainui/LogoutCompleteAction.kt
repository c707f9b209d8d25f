package mainui

import com.drarano.unify.ui.activity.MainViewModel
import io.reactivex.rxjava3.functions.Action

/** The logout succeeded: the app is signed out, which opens the login page. */
class LogoutCompleteAction(val model: MainViewModel, val kind: Int) : Action {
    override fun run() {
        model.loginState.value = false
    }
}
