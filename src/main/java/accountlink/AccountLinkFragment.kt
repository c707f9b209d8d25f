/*
 * Shows a setup screen for linking the account to a voice assistant, picked by the "key_type"
 * argument, and opens the matching external link when the action is tapped. setupListeners maps
 * the argument to the integer linkType and fills the labels and click handler for it. The two
 * observers in setupViews read linkType whenever a value arrives, not when they are registered.
 * For type 2, a tap asks DeepLinkViewModel for a link, and the observed result opens either an app
 * link or a web link. For other types, onResume asks the shared account view model to fetch
 * account info, and every emission of it routes the activity to LinkType.ThirdLink.
 */
package accountlink

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import app.base.assistantName
import app.binding.LiveViewFragment
import app.ui.base.BaseFragment
import app.media.AppUtils.hideView
import app.media.AppUtils.loadImageResource
import app.media.AppUtils.observeLiveData
import app.media.AppUtils.setDebouncedClick
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel
import com.drarano.unify.ui.thirdparty.deepLink.DeepLinkViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.automation2.LinkType

class AccountLinkFragment : BaseFragment<LiveViewFragment>() {

    // 0 = none, 1 = Google Assistant, 2 = Alexa
    private var linkType = 0

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): LiveViewFragment {
        return LiveViewFragment.inflate(inflater, container)
    }

    /**
     * Obtained through Koin's sharedViewModel, so it is scoped to the hosting activity rather than
     * to this fragment.
     */
    private val sharedAccountViewModel: SharedAccountInfoViewModel by sharedViewModel()

    /**
     * Scoped to this fragment by Koin's viewModel delegate.
     */
    private val deepLinkViewModel: DeepLinkViewModel by viewModel()

    override fun setupViews() {
        deepLinkViewModel.deepLinkResult.observeLiveData(this) {
            // A null result carries no link, so nothing is opened.
            it ?: return@observeLiveData

            // getLaunchIntentForPackage returns null when that package is not installed, and that
            // decides between appLink and webLink below.
            val intent = context?.packageManager?.getLaunchIntentForPackage("com.amazon.dee.app")
            val alexaInfo = it.alexaSmart
            val url = if (intent != null) {
                alexaInfo.appLink
            } else {
                alexaInfo.webLink
            }

            // The chosen URL is handed to whichever activity handles ACTION_VIEW.
            val linkHandlerIntent = Intent(Intent.ACTION_VIEW)
            linkHandlerIntent.data = Uri.parse(url)
            startActivity(linkHandlerIntent)
        }

        sharedAccountViewModel.accountInfo.observeLiveData(this) {
            // Only type 1 with non-null info reads the googleSmart flag, and a missing
            // thirdParty_link or flag counts as false. Every branch opens LinkType.ThirdLink, and
            // only the googleSmart case also calls startLeaderService with the assistantName of
            // linkType.
            if (linkType == 1 && it != null) {
                val googleSmart = it.thirdParty_link?.googleSmart ?: false
                if (googleSmart) {
                    (requireActivity() as MainActivity).openLinkType(LinkType.ThirdLink)
                    deepLinkViewModel.startLeaderService(linkType.assistantName)
                } else {
                    (requireActivity() as MainActivity).openLinkType(LinkType.ThirdLink)
                }
            } else {
                (requireActivity() as MainActivity).openLinkType(LinkType.ThirdLink)
            }
        }
    }

    override fun setupListeners() {
        viewBinding.apply {
            arguments?.let {
                // Maps the argument string to linkType. For example, "Alexa" gives 2, and a
                // missing or unknown key gives 0. With no arguments bundle at all, linkType keeps
                // its previous value.
                linkType = when(it.getString("key_type", "")) {
                    "Google_Assistant" -> {
                        1
                    }
                    "Alexa" -> {
                        2
                    }
                    else -> {
                        0
                    }
                }
            }

            hideableView.hideView()

            // Type 0 fills in no text and wires no action click, so the layout stays as inflated
            // apart from the hidden view. The retry button is still wired below.
            when(linkType) {
                1 -> {
                    label.text = getString(R.string.link_type_google_home)
                    imgIcon.loadImageResource(R.drawable.ic_google_assistant)
                    headlineText.text = getString(R.string.action_add_google_home_device)
                    tertiaryText.text = getString(R.string.give_nox_policy_permission)
                    secondaryText.text = getString(R.string.open_google_home_app)
                    titleText.text = getString(R.string.connect_nox_account_google)
                    actionText.text = getString(R.string.button_link)
                    actionText.setDebouncedClick(500L) {
                        // Calls setIsToGoogle on the repository and showLinkType(ThirdLink) on the
                        // activity before opening the fixed setup URL.
                        deepLinkViewModel.repository.setIsToGoogle()
                        (requireActivity() as MainActivity).showLinkType(LinkType.ThirdLink)
                        Intent().also { intent ->
                            intent.action = Intent.ACTION_VIEW
                            intent.data = Uri.parse("https://madeby.google.com/home-app/?deeplink=setup%2Fha_linking%3Fagent_id%3DYOUR_AGENT_ID")
                            startActivity(intent)
                        }
                    }
                }
                2 -> {
                    imgIcon.loadImageResource(R.drawable.ic_alexa)
                    label.text = getString(R.string.link_type_amazon_alexa)
                    headlineText.text = getString(R.string.link_type_alexa_headline)
                    tertiaryText.text = getString(R.string.link_type_alexa_te)
                    secondaryText.text = getString(R.string.link_type_alexa_se)
                    titleText.text = getString(R.string.link_type_alexa)
                    actionText.text = getString(R.string.link_type_alexa_action)
                    actionText.setDebouncedClick(500L) {
                        // Opens nothing by itself: the fetched link arrives through
                        // deepLinkResult, observed in setupViews, and the error callback is routed
                        // to showError.
                        deepLinkViewModel.fetchAlexaLink { error -> showError(error) }
                    }
                }
                else -> {

                }
            }

            retryButton.setDebouncedClick(500L) {
                // reload is inherited from BaseFragment and not overridden here.
                reload()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Type 2 skips the account fetch. Types 0 and 1 request it with argument 1 on every
        // resume, with an empty callback.
        if (linkType != 2) {
            sharedAccountViewModel.fetchAccountByLinkType(1) {}
        }
    }
}
