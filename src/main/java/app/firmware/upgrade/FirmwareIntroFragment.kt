/*
 * Loads a web page whose address the shared account view model gives for the learn-more key, and
 * configures its two buttons: the first is labelled learn more and runs myActionNext, the second
 * is labelled cancel and runs myActionUpgrade. Both call reload, the first after its action and
 * the second before it. The host must assign both callbacks, and set learnMoreVisible if needed,
 * before setupListeners runs, because that is when the first button's visibility is applied.
 */
package app.firmware.upgrade

import app.media.AppUtils.setDebouncedClick
import app.binding.WebPageBinding2
import app.media.AppUtils
import app.ui.base.WebPageFragment
import com.drarano.unify.R
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class FirmwareIntroFragment : WebPageFragment() {
    override fun getUrl(): String {
        return viewModel.value.getWebPage("gen1_to_gen2_learn_more")
    }

    override fun setupListeners() {
        val binding = viewBinding
        // Shows both buttons first so the next step can hide only the first one. With
        // learnMoreVisible false, the second button stays visible and controllerEnabled then reads
        // false, because it checks only the first button.
        controllerEnabled = true

        val nextButton = binding.nextButton
        AppUtils.setViewVisible(nextButton, learnMoreVisible)
        nextButton.text = getString(R.string.learn_more)
        val upgradeButton = binding.upgradeButton
        upgradeButton.text = getString(R.string.cancel)

        nextButton.setDebouncedClick(500L) {
            myActionNext()
            reload()
        }
        upgradeButton.setDebouncedClick(500L) {
            reload()
            myActionUpgrade()
        }
    }
    override fun setupViews() {
        /* no-op */
    }

    // State
    var learnMoreVisible: Boolean = true
    /**
     * Must be assigned before either button is clicked, because a lateinit property throws when it
     * is read unset.
     */
    lateinit var myActionNext: () -> Unit
    lateinit var myActionUpgrade: () -> Unit

    private val viewModel: Lazy<SharedAccountInfoViewModel> =
        viewModel<SharedAccountInfoViewModel>()

    /** Whether the page's two buttons show; the learn-more page has actions for both. */
    var controllerEnabled: Boolean
        get() = viewBinding.primaryButton.visibility == android.view.View.VISIBLE
        set(value) {
            AppUtils.setViewVisible(viewBinding.primaryButton, value)
            AppUtils.setViewVisible(viewBinding.secondaryButton, value)
        }
}

/** The page's first button: learn more. */
private val WebPageBinding2.nextButton get() = primaryButton

/** The page's second button: cancel. */
private val WebPageBinding2.upgradeButton get() = secondaryButton
