package app.login

import H5.N_2
import android.webkit.WebViewClient
import app.ui.base.WebFragment
import com.drarano.uaprepository.Repository
import com.drarano.unify.ui.activity.MainViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class UrlWebFragment : WebFragment() {
    /**
     * Public because RedirectSignInCallback reads repository and mainViewModel through this
     * fragment.
     */
    val repository: Repository by inject()
    val mainViewModel: MainViewModel by activityViewModel()

    override fun getUrl(): String? {
        // Null when there are no arguments or no "url" key.
        return arguments?.getString("url")
    }

    override fun createWebViewClient(): WebViewClient {
        return N_2(this, 1)
    }

    override fun setupViews() {

    }
}
