/*
 * Drives a confirmation screen in setup. The confirm button leads to either a device-wait page or
 * the PIN page, depending on the flow held in the shared setup data. Tapping the message text
 * opens a help dialog about resetting the hub. Both taps go through the debounced click helper
 * with an interval of 500.
 */
package app.ralvalix

import app.media.AppUtils.setDebouncedClick as setDebouncedClickListener
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.automation2.DialogCondition
import app.automation2.PositiveButton
import app.binding.ConfirmDialogBinding
import app.navigator.FragmentHelper
import app.ui.base.BaseFragment
import com.drarano.unify.R
import com.drarano.unify.model.SetupData
import com.drarano.unify.ui.setup.SharedSetupViewModel

class SetupFragment : BaseFragment<ConfirmDialogBinding>() {

    private val viewModel by sharedViewModel<SharedSetupViewModel>()

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): ConfirmDialogBinding =
        ConfirmDialogBinding.inflate(inflater, container, false)

    override fun setupViews() {

    }

    override fun setupListeners() {
        viewBinding.apply {
            confirmButton.setDebouncedClickListener(500L) {
                // The pair flow waits for the device; any other flow goes to the PIN page
                val isPair = viewModel.setupCoordinator.setupData?.mFlow == SetupData.FLOW_PAIR
                if (isPair) {
                    val host = viewModel.setupCoordinator.activityHost
                    FragmentHelper.showFragment(host, DeviceWaitFragment(), true)
                } else {
                    viewModel.openPinPage()
                }
            }

            messageText.setDebouncedClickListener(500L) {
                // The dialog only informs: it has a single OK button, and this code attaches no
                // action to it.
                dialogController.showDialog(
                    DialogCondition(title = getString(R.string.secondary_user),
                        message = getString(R.string.use_short_press_reset_hub),
                        right = PositiveButton(label = getString(R.string.pop_btn_ok))
                    )
                )
            }
        }
    }
}
