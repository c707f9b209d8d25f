/*
 * Base fragment that shows a subclass-supplied page in a WebView with a custom header.
 * createViewBinding inflates the layout and checks that nine child views exist. setupListeners
 * attaches debounced click handlers to two texts and an image. Each time onStartHook runs, it
 * clears a title text and pads the container below the status bar. It then configures the WebView
 * and loads getUrl() with a lang query appended. reload steps back through web history first and
 * only calls the base reload once there is no page to go back to.
 */
package app.ui.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.adapter.MultiModeWebViewClient
import app.binding.WebPageBinding2
import app.media.AppUtils
import app.util.Lazies
import com.drarano.uaprepository.utils.getLanguage
import org.koin.androidx.viewmodel.ViewModelOwner

abstract class WebPageFragment : BaseFragment<WebPageBinding2>() {

    /**
     * Index 0 makes SharedViewModelLazy resolve SharedAccountInfoViewModel. The owner lambda calls
     * requireActivity, which throws if it runs while the fragment is not attached.
     */
    init {
        // Lazy for the shared account-info view model; the instance is not kept.
        Lazies.createLazyByMode<Any?>(3, SharedViewModelLazy(this, { ViewModelOwner.from(requireActivity(), requireActivity()) }, 0))
    }

    /**
     * One client instance per fragment, attached again on every onStartHook together with
     * chromeClient.
     */
    private val webViewClient = MultiModeWebViewClient(this, 4)
    private val chromeClient = ChromeClientHandler()

    abstract fun getUrl(): String

    /**
     * For example, after following two links inside the page, the first two reloads each go back
     * one page, and only the third reaches super.reload().
     */
    override fun reload() {
        if (viewBinding.webView.canGoBack()) {
            viewBinding.webView.goBack()
        } else {
            super.reload()
        }
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): WebPageBinding2 {
        val view = inflater.inflate(2131493030, container, false)
        // As in other bindings, id tracks the view being checked, so the exception names the first
        // one missing.
        var id = 2131296512
        val button = ViewBindings.findChildViewById<View>(view, 2131296512) as Button?
        if (button != null) {
            id = 2131296513
            val button2 = ViewBindings.findChildViewById<View>(view, 2131296513) as Button?
            if (button2 != null) {
                id = 2131297018
                val imageView = ViewBindings.findChildViewById<View>(view, 2131297018) as ImageView?
                if (imageView != null) {
                    id = 2131297413
                    if ((ViewBindings.findChildViewById<View>(view, 2131297413) as LinearLayout?) != null) {
                        id = 2131297888
                        val layout = ViewBindings.findChildViewById<View>(view, 2131297888) as RelativeLayout?
                        if (layout != null) {
                            id = 2131298184
                            if (ViewBindings.findChildViewById<View>(view, 2131298184) != null) {
                                id = 2131298270
                                val textOne = ViewBindings.findChildViewById<View>(view, 2131298270) as TextView?
                                if (textOne != null) {
                                    id = 2131298304
                                    val textTwo = ViewBindings.findChildViewById<View>(view, 2131298304) as TextView?
                                    if (textTwo != null) {
                                        id = 2131298674
                                        val textThree = ViewBindings.findChildViewById<View>(view, 2131298674) as TextView?
                                        if (textThree != null) {
                                            id = 2131298814
                                            val webView = ViewBindings.findChildViewById<View>(view, 2131298814) as WebView?
                                            if (webView != null) {
                                                // The LinearLayout and the plain View are checked
                                                // but not stored; the other nine views go into the
                                                // binding.
                                                return WebPageBinding2(
                                                    view as ConstraintLayout, button, button2, imageView, layout,
                                                    textOne, textTwo, textThree, webView
                                                )
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * textThree and the webView get no click handler here.
     */
    override fun setupListeners() {
        val binding = viewBinding

        // Each click is debounced by 500 ms. The second argument to ClickActionHandler selects
        // which action runs.
        AppUtils.setDebouncedClick(binding.textTwo, 500L, ClickActionHandler(this, 0))

        AppUtils.setDebouncedClick(binding.textOne, 500L, ClickActionHandler(this, 1))

        AppUtils.setDebouncedClick(binding.imageView, 500L, ClickActionHandler(this, 2))
    }

    override fun onStartHook() {
        val binding = viewBinding

        // Clears the text on every start, before any page loads.
        binding.textThree.text = ""

        val statusHeight = AppUtils.getStatusBarHeight(requireContext())
        // Top padding equals the status bar height so the content starts below it. The other three
        // sides are set to zero, which replaces any padding from the layout.
        binding.container.setPadding(0, statusHeight, 0, 0)

        val webSettings = viewBinding.webView.settings

        // Set webSettings
        webSettings.javaScriptEnabled = true
        webSettings.saveFormData = false
        webSettings.setSupportZoom(false)
        webSettings.setGeolocationEnabled(false)
        webSettings.allowFileAccess = true
        webSettings.allowFileAccessFromFileURLs = false
        webSettings.allowUniversalAccessFromFileURLs = false
        webSettings.useWideViewPort = true
        webSettings.domStorageEnabled = true
        // LOAD_NO_CACHE makes every load go to the network instead of reusing cached responses.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE

        binding.webView.apply {
            webViewClient = this@WebPageFragment.webViewClient
            webChromeClient = chromeClient
            setDownloadListener(DownloadStartListener(this@WebPageFragment, 1))
            // The query is added with "?", so a getUrl that already has a query ends up with two
            // "?" characters. For example, a base URL with language "en" becomes that base plus
            // "?lang=en".
            val url = getUrl() + "?lang=${binding.getLanguage()}"
            loadUrl(url)
        }
    }
}
