package app.adapter

import app.automation2.SettingsPage
import app.binding.WebPageBinding2 as BaseWebPageBinding
import app.binding.FragmentWebBinding as WebFragmentBinding
import app.binding.WebPageBinding
import app.login.UrlWebFragment
import com.drarano.uaprepository.utils.RetryWithDelay
import app.media.AppUtils.hideView
import app.media.AppUtils.showView
import app.welbenor.WebPageFragment
import app.ui.base.WebPageFragment as BaseWebPageFragment
import app.ui.base.WebFragment
import app.util.collections.ErrorEvent
import app.util.collections.OAuthError
import app.util.collections.WebErrorInfo
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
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
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.regex.Pattern

/**
 * One WebViewClient serving several hosts; [mode] selects the behaviour for the given [host].
 */
class MultiModeWebViewClient(val host: View.OnCreateContextMenuListener, val mode : Int) : WebViewClient() {

    override fun onReceivedError(
        view: WebView, errorCode: Int, description: String,
        failingUrl: String,
    ) {
        when (mode) {
            0 -> {
                super.onReceivedError(view, errorCode, description, failingUrl)

                host as RtspController
                val error = WebErrorInfo(description, errorCode, failingUrl)
                host.reportError(error)
            }
            else -> super.onReceivedError(view, errorCode, description, failingUrl)
        }
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        when (mode) {
            0 -> {
                super.onPageFinished(view, url)
                host as RtspController
                if (!host.skipDialog)
                    host.dialog?.dismiss()
                host.background?.setBackgroundColor(Color.TRANSPARENT)
                host.contentView?.visibility = View.VISIBLE
                host.logoView?.visibility = View.VISIBLE
                host.pageLoaded = true
            }
            2 -> {
                (host as WebPageFragment).viewBinding as WebPageBinding
            }
            3 -> {
                host as WebFragment
                val binding = host.viewBinding as WebFragmentBinding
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
            0 -> {
                super.onPageStarted(view, url, favicon)
                host as RtspController
                if (!host.skipDialog)
                    host.dialog?.show()
            }
            else -> super.onPageStarted(view, url, favicon)
        }
    }

    override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
        when (mode) {
            0 -> {
                super.onReceivedSslError(view, handler, error)
                handler.cancel()
                host as RtspController
                val errorInfo = WebErrorInfo(null, -11, null)
                host.reportError(errorInfo)
            }
            else -> super.onReceivedSslError(view, handler, error)
        }
    }

    override fun onReceivedError(
        view: WebView?, request: WebResourceRequest?,
        error: WebResourceError?,
    ) {
        when (mode) {
            2, 3, 4 -> {}
            else -> super.onReceivedError(view, request, error)
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        when (mode) {
            1 -> {
                val url = request.url.toString()
                if (!url.contains("redirect_uri") && url.contains("www.solsalix.com")) {
                    val h = host as UrlWebFragment
                    val p: Repository = h.repository.value
                    val u = request.url
                    val d = parseConnectSDKData(p, u)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ h.onSuccessfulCallback() }) { h.onErrorCallBack() }
                    CompositeDisposable().add(d)
                    return true
                }
                view.loadUrl(request.url.toString())
                return true
            }
            2 -> {
                val url = request.url.toString()
                return if (url.contains(Remote.auth_redirect_uri)) {
                    val h = host as WebPageFragment
                    (h.activityHost as MainActivity).showPage(SettingsPage.Welbenor)
                    val m: SharedWelbenorViewModel = h.sharedViewModel.value

                    val d = m.account.getLatestWelbenorSubscription()
                        .map{ it?.id }
                        .map{ m.getAlarmCompaniesFromApi(it!!) }
                        .map{ m.getMonitoringStatusFromApi(it) }
                        .map{ m.getCheckBillingStatusFromApi(it) }
                        .map{
                            if(it == "Gold" || it == "Silver")
                                it
                            else
                                Observable.error(Throwable("Subscription level error"))
                        }
                        .retryWhen(RetryWithDelay(10, 3000L))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { m.getAlarmCompanies(it) },
                            { m.alarmCompanyErrorHandler(it) })

                    m.disposables.add(d)
                    false
                } else {
                    view.loadUrl(request.url.toString())
                    true
                }
            }
            3 -> {
                val url = request.url.toString()
                val h = host as WebFragment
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
                    h.launchIntent(intent)
                }
                return true
            }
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
                    h.launchIntent(intent)
                }
                return true
            }
            else -> {
                return super.shouldOverrideUrlLoading(view, request)
            }
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        when (mode) {
            0 -> {
                // Generate a Uri we can work with
                val uri = Uri.parse(url)
                val isDialogUri =
                    null != uri.path && Pattern.matches("^/(v\\d+\\.\\d+/)??dialog/.*", uri.path)
                var eventHandled = false
                host as RtspController
                if (url.startsWith(host.redirectUri)) {
                    val values: Bundle = host.parseParams(url)
                    var error = values.getString("error")
                    if (error == null) {
                        error = values.getString("error_type")
                    }
                    var errorMessage = values.getString("error_msg")
                    if (errorMessage == null) {
                        errorMessage = values.getString("error_message")
                    }
                    if (errorMessage == null) {
                        errorMessage = values.getString("error_description")
                    }
                    val errorCodeStr = values.getString("error_code")
                    val errorCode: Int =
                        if (errorCodeStr != null && !Utility.isNullOrEmpty(errorCodeStr)) {
                            try {
                                errorCodeStr.toInt()
                            } catch (e: NumberFormatException) {
                                -1
                            }
                        } else {
                            -1
                        }
                    if (Utility.isNullOrEmpty(error) && Utility.isNullOrEmpty(
                            errorMessage
                        ) && errorCode == -1
                    ) {
                        // Success!
                        val listener = host.listener ?: return true
                        if (!host.isDone) {
                            host.isDone = true
                            listener.onComplete(values, null)
                            host.dismiss()
                        }
                    } else if (error != null && (error == "access_denied" || error == "OAuthAccessDeniedException")) {
                        // Cancel
                        host.cancel()
                    } else if (errorCode == 4201) {
                        // Cancel
                        host.cancel()
                    } else {
                        val requestError = OAuthError(errorCode, error, errorMessage)
                        host.reportError(
                            ErrorEvent(
                                requestError,
                                errorMessage
                            )
                        )
                    }
                    eventHandled = true
                } else if (url.startsWith("fbconnect://cancel")) { // Cancel
                    host.cancel()
                    eventHandled = true
                } else if (!isDialogUri && !url.contains("touch")) {
                    try {
                        host.context.startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse(url)
                            )
                        )
                        eventHandled = true
                    } catch (e: ActivityNotFoundException) {
                        // no app can open the link; let the WebView handle it
                    }
                }
                return eventHandled
            }
            else -> return super.shouldOverrideUrlLoading(view, url)
        }
    }
    private fun noopErrorHandlerA(view: WebView, request: WebResourceRequest, error: WebResourceError) {}
    private fun noopErrorHandlerB(view: WebView, request: WebResourceRequest, error: WebResourceError) {}
    private fun noopErrorHandlerC(view: WebView, request: WebResourceRequest, error: WebResourceError) {}
}
