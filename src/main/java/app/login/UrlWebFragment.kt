/*
 * Shows the page from the "url" argument in a web view, and a missing argument gives a null URL.
 * It uses MultiModeWebViewClient with 1 and exposes the repository and activity-shared
 * MainViewModel that RedirectSignInCallback reads.
 */
package app.login

import app.adapter.MultiModeWebViewClient
import android.webkit.WebViewClient
import app.ui.base.WebFragment
import com.drarano.uaprepository.Repository
import com.drarano.unify.ui.activity.MainViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class UrlWebFragment : WebFragment() {
    val repository: Repository by inject()
    val mainViewModel: MainViewModel by sharedViewModel()

    override fun pageUrl(): String? {
        return arguments?.getString("url")
    }

    override fun createWebViewClient(): WebViewClient {
        return MultiModeWebViewClient(this, 1)
    }

    override fun setupViews() {

    }
}
