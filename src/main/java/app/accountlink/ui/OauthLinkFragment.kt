/*
 * Shows an account-link screen that reads OAuth parameters from the fragment arguments, shows the
 * signed-in email, and, on the primary button, fetches a token through the shared view model's
 * repository. It then opens the redirect URL built from that token in an external activity. The
 * token subscription goes into the view model's disposables. Two other views call reload, and two
 * text views load the terms or privacy page into the embedded WebView.
 */
package app.accountlink.ui

import com.drarano.unify.R
import android.content.Intent
import android.net.Uri
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.ui.base.BaseFragment
import app.binding.WebPageBinding3
import app.media.AppUtils.setDebouncedClick
import com.drarano.uaprepository.getOauthToken
import com.drarano.uaprepository.model.OauthRequest
import com.drarano.uaprepository.utils.getLanguage
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class OauthLinkFragment : BaseFragment<WebPageBinding3>() {
    /**
     * Scoped to the host activity, so account info, repository and disposables are shared with the
     * activity's other fragments.
     */
    private val viewModel: SharedAccountInfoViewModel by viewModels({ requireActivity() })
    private var oauthRequest:OauthRequest? = null
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?) =
        WebPageBinding3.inflate(inflater, container)
    override fun setupListeners() {
        val binding = viewBinding
        // Missing keys become empty strings; with no arguments at all, oauthRequest stays null and
        // the primary button does nothing.
        arguments?.let {
            val clientId = it.getString("client_id", "")
            val redirectUrl = it.getString("redirect_uri", "")
            val state = it.getString("state", "")
            val scope = it.getString("scope", "")
            oauthRequest = OauthRequest(clientId, redirectUrl, state, scope)
        }
        binding.timeView.text = getString(R.string.oauth_link_headline)
        viewBinding.webView.apply {
            settings.javaScriptEnabled = true
            settings.allowFileAccess = true
            setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        }
        // The email is wrapped in a colored font tag and inserted into the format string, then
        // parsed as HTML.
        binding.subtitleView.text = Html.fromHtml(getString(R.string.oauth_link_detail_message_format,"<font color=\"#00B0D0\">" + viewModel.accountInfo.value?.email + "</font>"))
        binding.primaryButton.setDebouncedClick(500){
            oauthRequest?.let {
                // The request runs on the io scheduler and the result is observed on the main
                // thread, so startActivity runs on the UI thread; errors go to
                // accountInfoCallback.
                viewModel.repository.getOauthToken(it)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ oauth ->
                        val intent = Intent(Intent.ACTION_VIEW)
                        oauthRequest?.let {
                            // Reads the field again rather than the captured request, so the
                            // redirect is built from whatever request the field holds when the
                            // token arrives.
                            val redirectUrl = oauth.toAlexaRedirect(it)
                            intent.data = Uri.parse(redirectUrl)
                            startActivity(intent)
                            setProgressVisible()
                        }

                    }, accountInfoCallback(viewModel))
                    .also { viewModel.disposables.add(it) }
            }
        }
        binding.secondaryButton.setDebouncedClick(500) {
            reload()
        }
        binding.titleView.setDebouncedClick(500) {
            reload()
        }
        // Runs after the earlier settings block, so these are the values in effect; file URLs
        // cannot reach other files or other origins.
        viewBinding.webView.apply {
            settings.apply {
                javaScriptEnabled = true
                setSaveFormData(false)
                setSupportZoom(false)
                setGeolocationEnabled(false)
                allowFileAccess = true
                allowFileAccessFromFileURLs = false
                allowUniversalAccessFromFileURLs = false
                useWideViewPort = true
                domStorageEnabled = true
            }
        }
        // Terms of use page, in the binding's language
        binding.countView.setDebouncedClick(500) {
            binding.webView.apply {
                setVisibility(View.VISIBLE)
                // If getUrl returns X and the language is en, the page loaded is X?lang=en.
                val url = "${viewModel.getUrl("term_of_use")}?lang=${binding.getLanguage()}"
                loadUrl(url)
                setVisibility(View.VISIBLE)
            }
        }
        // Privacy policy page, in the binding's language
        binding.statusView.setDebouncedClick(500) {
            binding.webView.apply {
                setVisibility(View.VISIBLE)
                val url = "${viewModel.getUrl("privacy_policy")}?lang=${binding.getLanguage()}"
                loadUrl(url)
                setVisibility(View.VISIBLE)
            }
        }
    }
    override fun setupViews() { }
}
