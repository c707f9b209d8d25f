package mainui

import app.media.AppUtils
import com.drarano.uaprepository.model.AccountInfo
import com.drarano.unify.ui.activity.MainActivity

/**
 * MainActivity's handler of the streams whose app.automation2.ErrorCodeStream kinds need another
 * version's members (value is the stream's value); ErrorCodeStream handles the drawer and the other streams.
 */
class MainActivityHandler(val activity: MainActivity, val kind: Int) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        val model = activity.mainViewModel
        when (kind) {
            // false means signed out: the login page opens.
            15 -> if (value == false) model.toLoginPage()
            // While a device is set up or paired the progress overlay stays up.
            25, 26 -> AppUtils.setViewVisible(activity.viewBinding.flProgressing, value == true)
            27 -> (value as AccountInfo?)?.let { activity.accountViewModel.updateDisplayName(it) }
            28 -> activity.viewBinding.authPrompt.text = (value as String?) ?: ""
        }
    }
}
