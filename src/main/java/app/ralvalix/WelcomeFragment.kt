package app.ralvalix

import com.drarano.unify.R
import app.media.AppUtils.setDebouncedClick
import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.WelcomeBinding
import app.common.ViewProvider
import app.navigator.FragmentHelper
import app.setup3.BaseSetupFragment
import app.text.StringUtils
import com.drarano.unify.model.SetupData
import com.drarano.unify.ui.setup.SharedSetupViewModel

class WelcomeFragment : BaseSetupFragment<WelcomeBinding>()
{
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): WelcomeBinding
    {
        val rootView = inflater.inflate(R.layout.welcome_layout, container, false)
        return WelcomeBinding.bind(rootView)
    }

    override fun setupViews()
    {
        // do nothing.
    }

    override fun setupListeners()
    {
        val binding = viewBinding as WelcomeBinding

        // Only a G022 host swaps in its own logo; other hosts keep the layout default.
        if (StringUtils.equalsIgnoreCase(setupModel.host.setupData().mSelectModel, "G022", false))
        {
            binding.logo.setImageResource(R.drawable.setup_dcs_g022_logo)
        }

        binding.exitButton.setDebouncedClick(500L) {
            // Uses the same exit code, 3, as ConfirmFragment.
            showExitConfirm()
        }
        binding.nextButton.setDebouncedClick(500L) {
            // A finished setup or a 2800LH host goes straight to SetupFragment. Otherwise the pair
            // flow goes to DeviceWaitFragment, and every other flow lets the model pick the next
            // step.
            if (setupModel.isDone
                || StringUtils.equalsIgnoreCase(setupModel.host.setupData().mSelectModel, "2800LH", true))
            {
                val host = setupModel.host.navigator
                FragmentHelper.showFragment(host, SetupFragment(), true)
            }
            else if (setupModel.host.setupData().mFlow == SetupData.FLOW_PAIR)
            {
                // use pair flow
                val host = setupModel.host.navigator
                FragmentHelper.showFragment(host, DeviceWaitFragment(), true)
            }
            else
            {
                // use default flow
                setupModel.goNext()
            }
        }
    }
}

/** The setup coordinator, under the name the welcome page opens the next page through. */
private val SharedSetupViewModel.host get() = setupCoordinator

/** The device is already bound (bindDoneLiveData): the welcome page then goes straight to the setup page. */
private val SharedSetupViewModel.isDone get() = bindDoneLiveData.value == true

/** The default flow's next step. */
private fun SharedSetupViewModel.goNext() = continueSetup()
