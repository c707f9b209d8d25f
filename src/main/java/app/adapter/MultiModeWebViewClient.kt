/*
 * Routes a WebView's callbacks through one client whose integer mode picks the behaviour, casting
 * the host to the fragment type that mode expects. Mode 1 starts an Rx parse of matching sign-in
 * URLs and disposes it when the WebView detaches. Mode 2 watches for the auth redirect URL, opens
 * the settings page and starts a subscription check owned by the shared view model. Modes 3 and 4
 * keep localhost and "dlink" URLs in the WebView, send other URLs to an external viewer and swap
 * two views after each page load depending on back history. Any other mode, and every callback
 * without a mode branch, falls through to the default WebViewClient behaviour.
 */
package app.adapter

import app.automation2.SettingsPage
import app.binding.WebPageBinding2 as BaseWebPageBinding
import app.binding.FragmentWebBinding as WebFragmentBinding
import app.binding.WebPageBinding
import app.login.UrlWebFragment
import app.login.RedirectSignInCallback
import com.drarano.uaprepository.utils.RetryWithDelay
import app.media.AppUtils.hideView
import app.media.AppUtils.showView
import app.welbenor.WebPageFragment
import app.ui.base.WebPageFragment as BaseWebPageFragment
import app.ui.base.WebFragment
import android.content.Intent
import android.graphics.Bitmap
import android.net.http.SslError
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.drarano.uaprepository.Remote
import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.getLatestWelbenorSubscription
import com.drarano.uaprepository.parseConnectSDKData
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedWelbenorViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import app.automation2.WelbenorRxMapper
import app.automation2.WelbenorStepHandler
import com.drarano.uaprepository.Optional
import com.drarano.uaprepository.model.Subscription
import io.reactivex.rxjava3.schedulers.Schedulers
import app.ui.base.activityHost

/**
 * One WebViewClient serving several hosts; [mode] selects the behaviour for the given [host].
 */
class MultiModeWebViewClient(val host: View.OnCreateContextMenuListener, val mode : Int) : WebViewClient() {

    /**
     * The only branch is else, so this errorCode overload delegates to the default behaviour for
     * every mode.
     */
    override fun onReceivedError(
        view: WebView, errorCode: Int, description: String,
        failingUrl: String,
    ) {
        when (mode) {
            else -> super.onReceivedError(view, errorCode, description, failingUrl)
        }
    }

    /**
     * A null view skips both visibility checks in modes 3 and 4, leaving the views as they were.
     * Mode 2 only performs a cast here and changes nothing on screen.
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        when (mode) {
            2 -> {
                (host as WebPageFragment).viewBinding as WebPageBinding
            }
            // When the page has back history, the primary button is shown and the secondary
            // hidden. On the first page of history this is reversed, so exactly one of the two is
            // visible after each load.
            3 -> {
                host as WebFragment
                val binding = host.viewBinding as WebFragmentBinding
                // Toggling is skipped entirely when the binding has no WebView.
                if (binding.webView != null) {
                    if (view != null && view.canGoBack()) {
                        binding.primaryButton.showView()
                        binding.secondaryButton.hideView()
                    }

                    if (view != null && !view.canGoBack()) {
                        binding.secondaryButton.showView()
                        binding.primaryButton.hideView()
                    }
                }
            }
            // Same rule as mode 3, with imageView taking the primary button's role and textTwo
            // taking the secondary button's role.
            4 -> {
                host as BaseWebPageFragment
                val binding = host.viewBinding as BaseWebPageBinding
                if (binding.webView != null) {
                    if (view != null && view.canGoBack()) {
                        binding.imageView.showView()
                        binding.textTwo.hideView()
                    }

                    if (view != null && !view.canGoBack()) {
                        binding.textTwo.showView()
                        binding.imageView.hideView()
                    }
                }
            }
            else -> super.onPageFinished(view, url)
        }
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        when (mode) {
            else -> super.onPageStarted(view, url, favicon)
        }
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        when (mode) {
            else -> super.onReceivedSslError(view, handler, error)
        }
    }

    /**
     * The empty branch keeps super from running, so resource errors are silently absorbed in modes
     * 2, 3 and 4.
     */
    override fun onReceivedError(
        view: WebView?, request: WebResourceRequest?,
        error: WebResourceError?,
    ) {
        when (mode) {
            2, 3, 4 -> {}
            else -> super.onReceivedError(view, request, error)
        }
    }

    /**
     * Returning true tells the WebView the client has handled the URL, so the WebView does not
     * load it itself. Returning false lets the WebView continue with its own load.
     */
    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        when (mode) {
            1 -> {
                val url = request.url.toString()
                // A URL qualifies for parsing only if it contains the host string and does not
                // contain redirect_uri. A URL that contains both strings falls through to loadUrl
                // below.
                if (!url.contains("redirect_uri") && url.contains("www.solsalix.com")) {
                    val h = host as UrlWebFragment
                    val p: Repository = h.repository
                    val u = request.url
                    // The parse runs on the io scheduler and its result is delivered on the main
                    // thread. The callback built with 0 receives values and the one built with 1
                    // receives errors.
                    val d = p.parseConnectSDKData(u)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(RedirectSignInCallback(h, 0), RedirectSignInCallback(h, 1))
                    // Disposes the parse subscription once the WebView leaves the window, then
                    // removes the listener so it runs only once.
                    view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                        override fun onViewAttachedToWindow(v: View) {}
                        override fun onViewDetachedFromWindow(v: View) {
                            d.dispose()
                            v.removeOnAttachStateChangeListener(this)
                        }
                    })
                    return true
                }
                // Non-matching URLs are loaded explicitly in the same WebView, and true is
                // returned so the WebView does not start a second load.
                view.loadUrl(request.url.toString())
                return true
            }
            2 -> {
                val url = request.url.toString()
                // On the redirect, false is returned after the work starts, so the WebView still
                // loads the redirect URL. Any other URL is loaded explicitly and true is returned.
                return if (url.contains(Remote.auth_redirect_uri)) {
                    val h = host as WebPageFragment
                    (h.activityHost as MainActivity).showPage(SettingsPage.Welbenor)
                    val m: SharedWelbenorViewModel = h.sharedViewModel

                    // The payment is complete once the latest subscription has synced (processing 0, retried meanwhile): paymentCompleted (subscriptionVerified) is set by step 26, or false by 27.
                    val d = m.openApi.getLatestWelbenorSubscription()
                        .flatMap { WelbenorRxMapper(15).apply(it) as Flowable<Optional<Subscription?>> }
                        .toObservable()
                        .retryWhen(RetryWithDelay(10, 3000L))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(WelbenorStepHandler(m, 26), WelbenorStepHandler(m, 27))

                    // The disposable is held by the view model's container, so its lifetime
                    // follows the view model rather than this WebView.
                    m.disposables.add(d)
                    false
                } else {
                    view.loadUrl(request.url.toString())
                    true
                }
            }
            // The check is a substring test, so any URL containing both "http" and "localhost"
            // reloads the host and returns false, which lets the WebView load the URL as well.
            3 -> {
                val url = request.url.toString()
                val h = host as WebFragment
                if (url.contains("http") && url.contains("localhost")) {
                    h.reload()
                    return false
                }
                // Only hosts containing "dlink" stay in the WebView. A null host or any other host
                // goes out in an ACTION_VIEW intent started from the fragment.
                val urlHost = request.url.host
                if (urlHost != null && urlHost.contains("dlink")) {
                    view.loadUrl(request.url.toString())
                } else {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = request.url
                    h.startActivity(intent)
                }
                return true
            }
            // Same routing as mode 3, but the host is cast to BaseWebPageFragment.
            4 -> {
                val url = request.url.toString()
                val h = host as BaseWebPageFragment
                if (url.contains("http") && url.contains("localhost")) {
                    h.reload()
                    return false
                }
                val urlHost = request.url.host
                if (urlHost != null && urlHost.contains("dlink")) {
                    view.loadUrl(request.url.toString())
                } else {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = request.url
                    h.startActivity(intent)
                }
                return true
            }
            else -> {
                return super.shouldOverrideUrlLoading(view, request)
            }
        }
    }

    /**
     * This String-based overload defers to the default behaviour for every mode, so only the
     * WebResourceRequest overload above carries mode logic.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        when (mode) {
            else -> return super.shouldOverrideUrlLoading(view, url)
        }
    }
    private fun noopErrorHandlerA(view: WebView, request: WebResourceRequest, error: WebResourceError) {}
    private fun noopErrorHandlerB(view: WebView, request: WebResourceRequest, error: WebResourceError) {}
    private fun noopErrorHandlerC(view: WebView, request: WebResourceRequest, error: WebResourceError) {}
}
