/*
 * Web page for password recovery: pageUrl builds the address from the Repository client ID and the
 * current language, and pageTitle gives the header text.
 */
package app.forgotpassword

import app.ui.base.WebFragment

import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.utils.getLanguage
import com.drarano.unify.R

class ForgotPasswordFragment : WebFragment() {

    /**
     * Index 0 makes ServiceResolver return Repository, and the SYNCHRONIZED lazy runs that lookup
     * once, on the first read.
     */
    val repository: Lazy<*> = lazy<Any?>(LazyThreadSafetyMode.SYNCHRONIZED, ServiceResolver(owner = this, index = 0))

    override fun pageUrl(): String {
        return "https://api.cloud.example/me/user/forgot_pwd?client_id=${(repository.value as Repository).getAndroidClientId()}&lang=${this.getLanguage()}&dtype=uap&redirect_uri=localhost"
    }

    override fun setupViews() {}

    override fun pageTitle(): String = getString(R.string.hint_mainview_forgot_pwd)

}
