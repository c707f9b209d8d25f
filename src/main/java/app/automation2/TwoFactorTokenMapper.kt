package app.automation2

import app.functions.Mapper
import com.drarano.uaprepository.model.AccessToken
import com.drarano.uaprepository.save2faData
import com.drarano.uaprepository.utils.getCurrentSecond
import com.drarano.unify.ui.activity.SharedTwoFactorAuthenticationViewModel

class TwoFactorTokenMapper(private val viewModel: SharedTwoFactorAuthenticationViewModel, private val apiSite: String):
    Mapper<AccessToken, Unit> {
    override fun apply(it: AccessToken) {
        // Stores an absolute expiry as text. For example, expiresIn 3600 at second 1000 saves
        // "4600".
        save2faData(
            viewModel.repository,
            it.refreshToken,
            it.accessToken,
            apiSite,
            (it.expiresIn + getCurrentSecond(viewModel)).toString()
        )
    }
}
