/*
 * Shows the success screen after a deep link, with its wording chosen by the assistant named in
 * the arguments. setupListeners reads the "key_type" argument, hides the back button, fills five
 * text views for a known assistant, and wires the action button. That button and reload both end
 * in the view model's callback. setupViews does nothing, so all setup happens in setupListeners.
 */
package app.deeplink2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.binding.DeepLinkSuccessBinding
import app.media.AppUtils
import app.ui.base.BaseFragment
import com.drarano.unify.R
import com.drarano.unify.ui.thirdparty.deepLinkSuccess.DeepLinkSuccessViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class DeepLinkSuccessFragment : BaseFragment<DeepLinkSuccessBinding>() {

    // 0 = none, 1 = Google Assistant, 2 = Alexa
    var assistanceTypeVal = 0

    val viewModel: DeepLinkSuccessViewModel by viewModel()

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): DeepLinkSuccessBinding {
        return DeepLinkSuccessBinding.inflate(inflater, container)
    }

    override fun setupViews() {
    }

    override fun reload() {
        viewModel.callback.invoke()
    }

    override fun setupListeners() {
        (viewBinding as DeepLinkSuccessBinding).run {
            // With no arguments the previous value stays, which is 0 on a fresh fragment. A
            // missing key yields the "" default, which maps to 0.
            this@DeepLinkSuccessFragment.arguments?.let {
                val assistantType = it.getString("key_type", "")
                assistanceTypeVal = when (assistantType) {
                    "Google_Assistant" -> 1
                    "Alexa" -> 2
                    else -> 0
                }
            }

            AppUtils.hideView(backButton)

            // For 0 the texts stay as the layout defines them.
            when (assistanceTypeVal) {
                1 -> {
                    titleText.text = getString(R.string.deep_link_success_title)
                    subtitleText.text = getString(R.string.alert_action)
                    secondaryText.text = getString(R.string.action_steps_message)
                    primaryText.text = getString(R.string.action_button)
                    descriptionText.text = getString(R.string.subtitle_msg)
                }

                2 -> {
                    titleText.text = getString(R.string.deep_link_success_title_alexa)
                    subtitleText.text = getString(R.string.alert_action)
                    secondaryText.text = getString(R.string.action_steps_alexa_message)
                    primaryText.text = getString(R.string.action_button_alexa)
                    descriptionText.text = getString(R.string.subtitle_alexa_msg)
                }

                else -> {}
            }

            // Taps go through setDebouncedClick with 500L and run the same callback that reload
            // runs.
            AppUtils.setDebouncedClick(actionButton, 500L) {
                viewModel.callback.invoke()
            }

        }
    }
}
