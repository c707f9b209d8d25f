/*
 * Saves a received AccessToken's tokens and the construction-time site as 2FA data. The expiry is
 * expiresIn plus getCurrentSecond, as text; 3600 at second 1000 gives "4600".
 */
package app.automation2

import io.reactivex.rxjava3.functions.Function
import com.drarano.uaprepository.model.AccessToken
import com.drarano.uaprepository.save2faData
import com.drarano.uaprepository.utils.getCurrentSecond
import com.drarano.unify.ui.activity.SharedTwoFactorAuthenticationViewModel

class TwoFactorTokenMapper(private val viewModel: SharedTwoFactorAuthenticationViewModel, private val apiSite: String):
    Function<AccessToken, Unit> {
    override fun apply(it: AccessToken) {
        viewModel.openApi.save2faData(
            it.refreshToken,
            it.accessToken,
            apiSite,
            (it.expiresIn + getCurrentSecond(viewModel)).toString()
        )
    }
}
