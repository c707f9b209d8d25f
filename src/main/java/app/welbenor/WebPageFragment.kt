/*
 * Shows a payment page in a WebView and handles leaving it. The page URL comes from the "url"
 * argument and is loaded in setupListeners with a fixed set of WebView settings. setupViews
 * watches the shared paymentCompleted flag, and on true it moves to the Welbenor settings page and
 * calls onPay. The back button steps through web history first, and the leave button asks for
 * confirmation before navigating back.
 */
package app.welbenor

import android.view.LayoutInflater
import android.view.ViewGroup
import app.adapter.MultiModeWebViewClient
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import app.automation2.SettingsPage
import app.binding.WebPageBinding
import app.media.AppUtils
import app.ui.base.BaseFragment
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedWelbenorViewModel
import com.drarano.unify.ui.welbenor.payment.WelbenorPaymentViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class WebPageFragment: BaseFragment<WebPageBinding>() {
    private val welbenorViewModel: WelbenorPaymentViewModel by viewModel()
    val sharedViewModel: SharedWelbenorViewModel by sharedViewModel()

    /**
     * Set from the fragment arguments in setupListeners. With no arguments it is never set, and
     * loadUrl reading it throws; a missing "url" key loads an empty string.
     */
    private lateinit var webUrl: String

    // Steps back through the web history before leaving the page
    override fun reload() {
        if (viewBinding.webView.canGoBack()){
            viewBinding.webView.goBack()
        }else{
            super.reload()
        }
    }

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): WebPageBinding =
        WebPageBinding.inflate(inflater, container, false)

    /**
     * Created when the fragment is constructed and attached to the WebView in setupListeners.
     */
    private val webViewClient = MultiModeWebViewClient(this, 2)

    override fun setupViews() {
        // Only a true value acts: it navigates to the Welbenor settings page and then calls
        // onPay. False and null are ignored.
        AppUtils.observeLiveData(sharedViewModel.paymentCompleted, this) {
            if (it == true) {
                (progressController as MainActivity).navigateTo(SettingsPage.Welbenor)
                welbenorViewModel.onPay()
            }
        }
    }

    override fun setupListeners() {
        arguments?.let {
            webUrl = it.getString("url", "")
        }
        // JavaScript and DOM storage are on; file access, form saving, zoom and geolocation are
        // off.
        viewBinding.webView.settings.apply {
            javaScriptEnabled = true
            saveFormData = false
            setSupportZoom(false)
            setGeolocationEnabled(false)
            allowFileAccess = false
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs= false
            useWideViewPort = true
            domStorageEnabled = true
        }
        viewBinding.webView.apply {
            webViewClient = this@WebPageFragment.webViewClient
            loadUrl(webUrl)
        }
        // The first button calls the overridden reload, so it goes back through the page's history
        // before leaving the page.
        AppUtils.setDebouncedClick(viewBinding.button1, 500) {
            reload()
        }
        // Leaving asks for confirmation first. Only the positive button carries an action,
        // which leaves the page.
        AppUtils.setDebouncedClick(viewBinding.button2, 500) {
            val title = getString(R.string.pa_exit_payment_title)
            val content = getString(R.string.pa_exit_payment_desc)
            val positiveText = getString(R.string.nav_right_leave)
            val negativeText = getString(R.string.pop_btn_cancel)
            (dialogController as MainActivity).showDialog(
                DialogCondition(
                    title,
                    content,
                    PositiveButton({ presenter.navigateBack() }, positiveText),
                    NeutralButton(negativeText))
            )
        }
    }
}
