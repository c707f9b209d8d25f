/*
 * Shows the terms-of-use page in a WebView and lets the accept button work only after the checkbox
 * is ticked. createViewBinding inflates the layout and throws if any required child is absent.
 * setupViews ties the agreements view model's accepted LiveData to the check icon and the accept
 * button. setupListeners wires the checkbox, accept and decline clicks to AgreementsLambda kinds
 * 1, 2 and 3, then loads the page. The accepted flag is the state these share: the checkbox click
 * flips it, and the observer redraws from it. Both setup methods read viewBinding and force-unwrap
 * its views.
 */
package app.agreements

import app.media.AppUtils.observeLiveData
import app.media.AppUtils.setDebouncedClick
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import app.binding.AgreementBinding
import app.media.AppUtils
import app.text.StringUtils
import app.ui.base.BaseFragment
import com.drarano.uaprepository.utils.getLanguage
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel
import com.drarano.unify.ui.login.agreements.AgreementsViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class AgreementsFragment : BaseFragment<AgreementBinding>() {
    /**
     * The agreements view model lives in this fragment's store, the account view model in the
     * activity's.
     */
    val viewModel: Lazy<AgreementsViewModel> = viewModel()
    /**
     * Reading value resolves the lazy, so the view model is first obtained when a caller first
     * needs it.
     */
    fun getAgreementsViewModel() = viewModel.value

    val sharedViewModel: Lazy<SharedAccountInfoViewModel> = sharedViewModel()
    

    override fun reload() {}

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): AgreementBinding {
        // Children are looked up in a fixed order, and the first one not found ends the chain.
        // Only button, declineButton, checkIcon, checkboxLayout and webView go into the binding;
        // the other children only have to exist.
        val view = inflater.inflate(2131492911, container, false)
        // Id of the first required child that is missing, reported below
        var id = 2131296379
        val button = ViewBindings.findChildViewById<Button>(view, 2131296379)
        if (button != null) {
            id = 2131296407
            val declineButton = ViewBindings.findChildViewById<Button>(view, 2131296407)
            if (declineButton != null) {
                id = 2131297255
                val checkIcon = ViewBindings.findChildViewById<ImageView>(view, 2131297255)
                if (checkIcon != null) {
                    id = 2131297456
                    if (ViewBindings.findChildViewById<LinearLayout>(view, 2131297456) != null) {
                        id = 2131297457
                        val checkboxLayout = ViewBindings.findChildViewById<LinearLayout>(view, 2131297457)
                        if (checkboxLayout != null) {
                            id = 2131297888
                            if (ViewBindings.findChildViewById<RelativeLayout>(view, 2131297888) != null) {
                                id = 2131298184
                                if (ViewBindings.findChildViewById<View>(view, 2131298184) != null) {
                                    id = 2131298270
                                    if (ViewBindings.findChildViewById<TextView>(view, 2131298270) != null) {
                                        id = 2131298295
                                        if (ViewBindings.findChildViewById<TextView>(view, 2131298295) != null) {
                                            id = 2131298674
                                            if (ViewBindings.findChildViewById<TextView>(view, 2131298674) != null) {
                                                id = 2131298814
                                                val webView = ViewBindings.findChildViewById<WebView>(view, 2131298814)
                                                if (webView != null) {
                                                    return AgreementBinding(view as ConstraintLayout, button, declineButton, checkIcon,
                                                            checkboxLayout, webView)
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
        }
        // This is reached only when a lookup failed, and id then holds that child's id. For
        // example, if the decline button is absent, id still holds the value set just before its
        // lookup, so the message names the decline button and not the accept button.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * On every change of accepted, kind 0 swaps the check icon and enables or disables the accept
     * button.
     */
    override fun setupViews() { getAgreementsViewModel().accepted.observeLiveData(this, AgreementsLambda(this, 0)) }

    override fun setupListeners() {
        val binding = viewBinding
        val action = AgreementsLambda(this, 1)
        // Each handler gets a 500 ms window through setDebouncedClick. Kind 1 flips accepted, kind
        // 2 accepts and kind 3 declines.
        binding.checkboxLayout!!.setDebouncedClick(500L, action)
        binding.button!!.setDebouncedClick(500L, AgreementsLambda(this, 2))
        binding.declineButton!!.setDebouncedClick(500L, AgreementsLambda(this, 3))
        // Scripts and DOM storage are on for the page. File access, file-URL access to files and
        // to other origins, geolocation, form saving and zoom are all off. The wide viewport lets
        // the page's viewport tag set its width.
        binding.webView!!.settings.setJavaScriptEnabled(true)
        binding.webView!!.settings.setSaveFormData(false)
        binding.webView!!.settings.setSupportZoom(false)
        binding.webView!!.settings.setGeolocationEnabled(false)
        binding.webView!!.settings.setAllowFileAccess(false)
        binding.webView!!.settings.setAllowFileAccessFromFileURLs(false)
        binding.webView!!.settings.setAllowUniversalAccessFromFileURLs(false)
        binding.webView!!.settings.setUseWideViewPort(true)
        binding.webView!!.settings.setDomStorageEnabled(true)
        // The address is the shared account view model's web page under the key
        // terms_of_use_and_policy, with the current language appended through appendParam as a
        // lang query parameter.
        val url = StringUtils.appendParam((sharedViewModel.value as SharedAccountInfoViewModel).getWebPage("terms_of_use_and_policy"), "?lang=", binding.getLanguage() )
        binding.webView!!.loadUrl(url)
    }
}
