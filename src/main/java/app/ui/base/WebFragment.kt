/*
 * Base fragment hosting a WebView under a title bar. onViewReady sets the title, pads the bar
 * below the status bar, configures WebView settings and attaches the clients. It then loads
 * pageUrl with a lang query parameter, or the bare URL for UrlWebFragment. The cancel, back and
 * close buttons all call reload, which steps back through WebView history before handing off to
 * the base reload. A shared account view model is created lazily, only for getWebPage.
 */
package app.ui.base

import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebViewClient
import app.adapter.MultiModeWebViewClient
import app.binding.FragmentWebBinding
import app.common.ViewProvider
import app.login.UrlWebFragment
import app.media.AppUtils
import app.setup3.ViewModelStoreSupplier
import app.setup3.ViewModelSupplier
import com.drarano.uaprepository.utils.getLanguage
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel

abstract class WebFragment : BaseFragment<FragmentWebBinding>() {
    open fun pageTitle(): String {
        return ""
    }

    abstract fun pageUrl(): String?
    private val sharedAccountInfoViewModelLazy = lazy(
        LazyThreadSafetyMode.NONE,
        ViewModelSupplier(this, ViewModelStoreSupplier(29, this), 29)
    )
    /**
     * The lazy uses LazyThreadSafetyMode.NONE, so the first access should be on the main thread;
     * the cast throws if the supplier returns another type.
     */
    private val sharedAccountInfoViewModel: SharedAccountInfoViewModel
        get() = sharedAccountInfoViewModelLazy.value as SharedAccountInfoViewModel
    /**
     * Used unless a subclass overrides createWebViewClient.
     */
    private val defaultWebViewClient = MultiModeWebViewClient(this, 3)
    private val chromeClient = ChromeClientHandler()

    final override fun setupListeners() {
        // Each button is debounced to 500 ms.
        viewBinding.tvCancel.also { tvCancel ->
            AppUtils.setDebouncedClick(tvCancel, 500L) {
                reload()
            }
        }
        viewBinding.tvBack.also { tvBack ->
            AppUtils.setDebouncedClick(tvBack, 500L) {
                reload()
            }
        }
        viewBinding.ivClose.also { ivClose ->
            AppUtils.setDebouncedClick(ivClose, 500L) {
                reload()
            }
        }
    }

    final override fun onViewReady() {
        // title
        viewBinding.tvTitle.text = pageTitle()
        // status bar padding
        viewBinding.mainTopLayout.also {
            val marginTop = AppUtils.getStatusBarHeight(requireContext())
            it.setPadding(0, marginTop, 0, 0)
        }
        val webSettings = viewBinding.webView.getSettings()
        webSettings.javaScriptEnabled = true
        webSettings.saveFormData = false
        // zoom
        webSettings.setSupportZoom(false)
        // geolocation
        webSettings.setGeolocationEnabled(false)
        // file access
        webSettings.allowFileAccess = true
        // With these two off, pages loaded from file URLs cannot read other files or cross-origin
        // content, even though allowFileAccess lets the WebView load file resources.
        webSettings.allowFileAccessFromFileURLs = false
        webSettings.allowUniversalAccessFromFileURLs = false
        // viewport and DOM storage
        webSettings.useWideViewPort = true
        webSettings.domStorageEnabled = true

        viewBinding.webView.let {
            // Read through the open method, so a subclass client replaces the default before any
            // page loads.
            it.webViewClient = createWebViewClient()
            it.webChromeClient = chromeClient
            it.setDownloadListener(DownloadStartListener(this, 0))
            if(this !is UrlWebFragment) {
                it.loadUrl("${pageUrl()}?lang=${viewBinding.getLanguage()}")
            } else {
                val url = pageUrl()
                // A null URL leaves the WebView blank.
                if (url != null) {
                    it.loadUrl(url)
                }
            }
        }
    }

    fun getWebPage(key: String?): String = sharedAccountInfoViewModel.getWebPage(key)

    open fun createWebViewClient(): WebViewClient {
        return defaultWebViewClient
    }

    final override fun reload() {
        // Each call undoes one history step; only with empty history does control pass to the base
        // reload.
        if (viewBinding.webView.canGoBack()) {
            viewBinding.webView.goBack()
        } else {
            super.reload()
        }
    }

    final override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FragmentWebBinding {
        // attachToParent is false because the fragment manager adds the returned view itself.
        return FragmentWebBinding.inflate(inflater, container, false)
    }

}
