/*
 * Setup page with exit and retry buttons, which shows a different logo when the model being set up
 * is G022. The model name comes from the setup coordinator's data through the host extension
 * below.
 */
package app.ralvalix

import com.drarano.unify.R
import app.media.AppUtils.setDebouncedClick
import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.ConfirmBinding
import app.common.ViewProvider
import app.setup3.BaseSetupFragment
import app.text.StringUtils
import com.drarano.unify.ui.setup.SharedSetupViewModel

/** The model being set up, under the name the setup pages compare host models by. */
private val SharedSetupViewModel.host: String get() = setupCoordinator.getSetupData().mSelectModel

class ConfirmFragment : BaseSetupFragment<ConfirmBinding>()
{
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): ConfirmBinding
    {
        // The view is not attached to container here; the container only supplies layout
        // parameters for the inflated root.
        val rootView = inflater.inflate(R.layout.confirm_layout, container, false)
        return ConfirmBinding.bind(rootView)
    }

    override fun setupViews()
    {
        // do nothing.
    }

    override fun setupListeners()
    {
        val binding = viewBinding as ConfirmBinding

        if (StringUtils.textEquals(setupModel.host, "G022", false))
        {
            binding.logo.setImageResource(R.drawable.setup_dcs_g022_logo2)
        }

        // Both buttons ignore repeat taps within 500 ms; exit asks for confirmation first, while
        // retry calls reload directly.
        binding.exitButton.setDebouncedClick(500L) {
            showExitConfirm()
        }
        binding.retryButton.setDebouncedClick(500L) {
            reload()
        }
    }
}
