/*
 * Shows a titled web page that describes linking one voice assistant. setupListeners turns the
 * key_type argument into linkType, picks the title through getTitle, and loads the page stored in
 * the UAP config's webPages under the assistant's name. reload locks the screen to portrait first.
 */
package app.deeplink

import android.app.Activity
import android.content.pm.ActivityInfo
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.binding.DeepLinkDescBinding
import app.common.ViewProvider
import app.dialog.DispatchLambda
import app.media.AppUtils
import app.ui.base.BaseFragment
import com.drarano.uaprepository.getUAPCfg
import com.drarano.unify.R
import com.drarano.unify.ui.thirdparty.deepLinkDesc.DeepLinkDescViewModel
import app.base.assistantName
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.util.ActionKindArrays

class DeepLinkDescFragment : BaseFragment<DeepLinkDescBinding>() {


    /**
     * Throws with the missing view's resource name if any of the five ids is absent. The root must
     * be a ConstraintLayout.
     */
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): DeepLinkDescBinding {
        val view = inflater.inflate(R.layout.deep_link_desc, container, false)
        val webView = view.findViewById<WebView>(R.id.Web_View) ?: throw missingView(view, R.id.Web_View)
        view.findViewById<RelativeLayout>(R.id.iv_back) ?: throw missingView(view, R.id.iv_back)
        view.findViewById<View>(R.id.view_divider) ?: throw missingView(view, R.id.view_divider)
        val textView = view.findViewById<TextView>(R.id.tv_removed_title) ?: throw missingView(view, R.id.tv_removed_title)

        val titleTv = view.findViewById<TextView>(R.id.tv_title) ?: throw missingView(view, R.id.tv_title)

        return DeepLinkDescBinding(view as ConstraintLayout,webView, textView,titleTv)
    }

    private fun missingView(view: View, id: Int): NullPointerException {
        return NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    override fun setupViews() {
    }

    override fun setupListeners() {
        val args = arguments
        if (args != null) {
            // Any other value, or a missing key, gives 0. With no arguments at all, linkType keeps
            // its current value.
            linkType = when (args.getString("key_type", "")) {
                "Google_Assistant" -> 1
                "Alexa" -> 2
                else -> 0
            }
        }
        binding.tvTitle.text = getTitle(linkType)
        AppUtils.setDebouncedClick(binding.iconB, 500L, DispatchLambda(this, 26))
        // Type 0 skips assistantName and uses an empty key.
        val pageKey = if (linkType != 0) LinkTypeNames.nameOf(linkType) else ""
        setupWebView(binding.deepLinkYoutubeView, viewModel.repository.getUAPCfg().webPages[pageKey].toString())

    }

    // 0: none, 1: Google Assistant, 2: Alexa
    var linkType: Int = 0

    /**
     * Resolved lazily on first read.
     */
    val viewModel: DeepLinkDescViewModel by viewModel()

    private fun getTitle(linkType: Int): String? {
        // Type 0 maps to -1 and so to an empty title. Other types index cases by ordinal, and an
        // ordinal outside 0..1 throws. Case 1 gives the Google title and case 2 gives the Alexa
        // title.
        val titleCase = if (linkType == 0) -1 else LinkTypeTitleMappings.cases[ActionKindArrays.ordinal(linkType)]
        return when (titleCase) {
            1 -> getString(R.string.title_desc_google_link)
            2 -> getString(R.string.title_desc_alexa_link)
            else -> ""
        }
    }

    override fun reload() {
        // Portrait is requested before super.reload runs; with no activity, the request is
        // skipped.
        val activity: Activity? = activity
        activity?.requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        super.reload()

    }


}

// The page key of a link type is its assistant's name.
private object LinkTypeNames {
    fun nameOf(linkType: Int) = assistantName(linkType)
}

// The title case of each link type, by its position (ActionKindArrays.ordinal): Google Assistant, then Alexa.
private object LinkTypeTitleMappings {
    val cases = intArrayOf(1, 2)
}
