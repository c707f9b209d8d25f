/*
 * Shows an agreements page in a WebView with accept and close buttons, and leaves the page when
 * the view model reports the agreements accepted or the user closes it. createViewBinding inflates
 * the layout and checks that each required child exists before it builds the binding. setupViews
 * watches the agreed state, and setupListeners wires the buttons, configures the web view and
 * loads the page. Both ways out go through dismissDialogs, which navigates back and then runs
 * pending fragment transactions at once.
 */
package app.viewmodel.factories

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
import androidx.viewbinding.ViewBindings
import app.ui.base.BaseFragment
import binding.NoonlightAgreementsBinding
import com.drarano.uaprepository.utils.getLanguage
import com.drarano.unify.ui.welbenor.agreements.WelbenorAgreementsViewModel
import app.media.AppUtils.observeLiveData
import app.media.AppUtils.setDebouncedClick
import org.koin.androidx.viewmodel.ext.android.viewModel

class WelbenorAgreementsFragment : BaseFragment<NoonlightAgreementsBinding>() {
    /**
     * Created on first access to value through the Koin viewModel delegate, scoped to this
     * fragment.
     */
    val viewModel: Lazy<WelbenorAgreementsViewModel> = viewModel()

    override fun createViewBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?
    ): NoonlightAgreementsBinding {
        // Inflated with attachToRoot false, so the view comes back unattached and parent only
        // supplies layout parameters.
        val view = inflater.inflate(2131493116, parent, false)
        // Every required child view must exist; the first missing one is reported by its ID
        var missingId = 2131296440
        val button = ViewBindings.findChildViewById<Button>(view, 2131296440)
        if (button != null) {
            missingId = 2131297018
            if (ViewBindings.findChildViewById<ImageView>(view, 2131297018) != null) {
                missingId = 2131297117
                if (ViewBindings.findChildViewById<ImageView>(view, 2131297117) != null) {
                    missingId = 2131297255
                    val imageView = ViewBindings.findChildViewById<ImageView>(view, 2131297255)
                    if (imageView != null) {
                        missingId = 2131297456
                        if (ViewBindings.findChildViewById<LinearLayout>(view, 2131297456) != null) {
                            missingId = 2131297457
                            val layout = ViewBindings.findChildViewById<LinearLayout>(view, 2131297457)
                            if (layout != null) {
                                missingId = 2131297888
                                if (ViewBindings.findChildViewById<RelativeLayout>(view, 2131297888) != null) {
                                    missingId = 2131298295
                                    if (ViewBindings.findChildViewById<TextView>(view, 2131298295) != null) {
                                        missingId = 2131298331
                                        if (ViewBindings.findChildViewById<TextView>(view, 2131298331) != null) {
                                            missingId = 2131298674
                                            if (ViewBindings.findChildViewById<TextView>(view, 2131298674) != null) {
                                                missingId = 2131298767
                                                if (ViewBindings.findChildViewById<View>(view, 2131298767) != null) {
                                                    missingId = 2131298814
                                                    val webView = ViewBindings.findChildViewById<WebView>(view, 2131298814)
                                                    if (webView != null) {
                                                        // Only five of the checked views go into the
                                                        // binding; the others must exist but are not kept.
                                                        // The root is cast to ConstraintLayout, so a layout
                                                        // with another root type throws a cast error here.
                                                        return NoonlightAgreementsBinding(view as ConstraintLayout, button, imageView, layout,
                                                            webView)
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
        }
        // Reached only when some lookup returned null; getResourceName gives the ID in
        // package:type/name form for the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Leaves the agreements page: its close button, or once they are accepted. The pop of the
     * monitoring host runs at once, so the plan selection added next hides the page beneath.
     */
    fun dismissDialogs() {
        presenter.navigateBack()
        requireActivity().supportFragmentManager.executePendingTransactions()
    }

    override fun setupViews() {
        // Only true leaves the page; false or null keep it open.
        observeLiveData(viewModel.value.agreed, this) {
            if(it == true) {
                dismissDialogs()
            }
        }
    }

    override fun setupListeners() {
        // Accepting only asks the view model; the page closes later, when agreed turns true and
        // the observer in setupViews calls dismissDialogs.
        viewBinding.acceptButton.setDebouncedClick(500L) {
            viewModel.value.acceptAgreements()
        }
        viewBinding.closeButton.setDebouncedClick(500L) {
            dismissDialogs()
        }

        // JavaScript and DOM storage are on so the page can run, while form saving, zoom,
        // geolocation and every kind of file access are off; useWideViewPort lets the page's
        // viewport meta tag set the layout width.
        viewBinding.webView.settings.apply {
            javaScriptEnabled = true
            saveFormData = false
            setSupportZoom(false)
            setGeolocationEnabled(false)
            allowFileAccess = false
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            useWideViewPort = true
            domStorageEnabled = true
        }
        // The language from the binding's getLanguage extension is sent as the lang query
        // parameter.
        val url = "https://statichtmls.s3.amazonaws.com/welbenor/index.html?lang="+viewBinding.getLanguage()
        viewBinding.webView.loadUrl(url)
    }

}
