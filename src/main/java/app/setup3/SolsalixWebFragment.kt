/*
 * Web guide page for the device picked during setup. onCreateViewHook asks the shared device model
 * for the device named by the fragment arguments. Its callback, SolsalixWebAction kind 0, enables
 * the delete button only when a device came back. setupListeners configures the WebView, loads the
 * guide for the selected model, and wires both buttons.
 */
package app.setup3

import org.koin.androidx.viewmodel.ext.android.activityViewModel
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.binding.SolsalixWebBinding
import com.drarano.uaprepository.utils.getLanguage
import app.media.AppUtils.setDebouncedClick as debounce
import com.drarano.unify.ui.activity.SharedDeviceViewModel

/**
 * Hosts a web page for the device selected in setup, plus delete and help buttons. Device keys
 * come from the fragment arguments "key_solsalixId", "key_uid" and "key_idx".
 */
class SolsalixWebFragment : BaseSetupFragment<SolsalixWebBinding>() {

    private val deviceModel by activityViewModel<SharedDeviceViewModel>()

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): SolsalixWebBinding {
        val view = inflater.inflate(2131493253, container, false)
        // As in SetupIntroFragment, missingId tracks the ID under check, so the thrown message
        // names the first absent view. Seven IDs are checked and four views are kept.
        var missingId = 2131296440
        val deleteButton = ViewBindings.findChildViewById<Button>(view, 2131296440)
        if (deleteButton != null) {
            missingId = 2131296485
            val helpButton = ViewBindings.findChildViewById<Button>(view, 2131296485)
            if (helpButton != null) {
                missingId = 2131296890
                if (ViewBindings.findChildViewById<LinearLayout>(view, 2131296890) != null) {
                    missingId = 2131297018
                    if (ViewBindings.findChildViewById<ImageView>(view, 2131297018) != null) {
                        missingId = 2131297888
                        if (ViewBindings.findChildViewById<RelativeLayout>(view, 2131297888) != null) {
                            missingId = 2131298674
                            if (ViewBindings.findChildViewById<TextView>(view, 2131298674) != null) {
                                missingId = 2131298814
                                val webView = ViewBindings.findChildViewById<WebView>(view, 2131298814)
                                if (webView != null) {
                                    // Reached only when all seven lookups succeed; the root is
                                    // assumed to be a ConstraintLayout.
                                    return SolsalixWebBinding(view as ConstraintLayout, deleteButton, helpButton, webView)
                                }
                            }
                        }
                    }
                }
            }
        }
        // Report the first required view that is missing from the layout
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun setupViews() {

    }

    override fun onCreateViewHook() {
        val deviceModel = deviceModel
        val solsalixId = arguments?.getString("key_solsalixId")
        // Bundle.getInt gives 0 for an absent key, so uid and idx are null only when the fragment
        // has no arguments at all.
        val uid = arguments?.getInt("key_uid")
        val idx = arguments?.getInt("key_idx")
        // The callback receives LiveData, and SolsalixWebAction reads its current value to enable
        // or disable the delete button.
        deviceModel.fetchDevice(solsalixId, uid, idx, SolsalixWebAction(this, 0))
    }

    override fun setupListeners() {
        val viewBinding = viewBinding
        // Here missing arguments fall back to an empty ID and 0, so the delete button always
        // passes non-null keys.
        val solsalixId = arguments?.getString("key_solsalixId") ?: ""
        val uid = arguments?.getInt("key_uid", 0) ?: 0
        val idx = arguments?.getInt("key_idx", 0) ?: 0
        // JavaScript and DOM storage are on for the page, while form saving, zoom, geolocation and
        // file-URL cross access are off.
        viewBinding.webView.settings.apply {
            javaScriptEnabled = true
            saveFormData = false
            setSupportZoom(false)
            setGeolocationEnabled(false)
            allowFileAccess = true
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            useWideViewPort = true
            domStorageEnabled = true
        }
        val unifySetupData = setupModel.setupCoordinator.getSetupData()
        // If buildUrl returns U for the setup data's mSelectModel and getLanguage gives en, the
        // page loads U?lang=en.
        val url = deviceModel.buildUrl(unifySetupData.mSelectModel) + "?lang=" + viewBinding.getLanguage()
        viewBinding.webView.loadUrl(url)
        viewBinding.deleteButton.debounce {
            // Opens the UID page with the same three keys read above.
            setupModel.openUidPage(uid, idx, solsalixId)
            return@debounce
        }
        // The help click goes through SolsalixWebAction kind 1 with a 500 ms interval.
        viewBinding.helpButton.debounce(500L, SolsalixWebAction(this, 1))
        return
    }

}

/**
 * The web guide page's actions: kind 0 gets the device the page was opened for once it is loaded
 * and lets the main button go on only for a device that is found; kind 1, the help button, opens
 * the support portal, as the setup pages' help buttons do.
 */
class SolsalixWebAction(private val fragment: SolsalixWebFragment, private val kind: Int) : (Any?) -> Unit {
    /**
     * kind is fixed at construction: 0 for the device fetch callback, and any other value for the
     * help click.
     */
    override fun invoke(arg: Any?) {
        when (kind) {
            // The argument is cast to LiveData, so this kind must be given one; a null value
            // disables the button.
            0 -> fragment.viewBinding.deleteButton.isEnabled = (arg as androidx.lifecycle.LiveData<*>).value != null
            else -> fragment.presenter.openSupportPortal()
        }
    }
}
