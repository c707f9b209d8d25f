package mainui

import com.drarano.unify.ui.activity.MainViewModel
import io.reactivex.rxjava3.functions.Action

/** Runs when a logout ends, however it ended: the busy state goes and the manual flag is reset. */
class LogoutAction(val model: MainViewModel, val kind: Int) : Action {
    override fun run() {
        model.isLoading.postValue(false)
        model.isManualLogout = false
    }
}
