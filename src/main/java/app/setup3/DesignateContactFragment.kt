/*
 * Shows a one-button setup screen for the contact step and marks the device manager as being in
 * the designate flow while the screen is active. setupListeners turns on the loading state and
 * that flag, clears the edited contacts and refreshes subscriptions. onPause clears the flag and
 * the edited list again, so the two methods must stay paired. When the view is created, a
 * please-wait dialog appears if the activity allows dialogs, and its OK button moves on to the
 * camera setup destination. The screen's own button moves on to the WPS connection step instead.
 */
package app.setup3

import com.drarano.unify.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBinding
import app.automation2.DialogCondition
import app.automation2.PositiveButton
import app.automation2.SettingsPage
import app.binding.ButtonTextBinding
import app.media.AppUtils
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedDesignateContactViewModel
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class DesignateContactFragment : BaseSetupFragment<ButtonTextBinding>() {

    override fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup?): ButtonTextBinding {
        return ButtonTextBinding.bind(inflater.inflate(R.layout.button_text, parent, false))
    }

    private val designateViewModel: SharedDesignateContactViewModel by activityViewModel()
    override fun getScreenName(): String =
        throw NullPointerException()

    override fun setupViews() {}

    private val subscriptionViewModel: SharedSubscriptionViewModel by activityViewModel()

    override fun setupListeners() {
        val bt = viewBinding
        getSetupModel().loadingState.value = true
        // Cleared again in onPause, so this flag and that reset have to change together.
        getSetupModel().deviceManager.designateFlow = true
        designateViewModel.editedContacts.value = emptyList()
        subscriptionViewModel.refreshAll()
        // The 500 ms debounce drops repeated taps so the navigation action is not fired twice.
        AppUtils.setDebouncedClick(bt.button, 500L) {
            findNavController().navigate(R.id.action_setupDeviceInfoFragment_to_wpsConnectionFragment)
        }
    }

    /**
     * Runs on every pause, so leaving this screen in any way closes its wait dialog, returns the host to the Setup page
     * and resets setup progress. The parent's onPause is called last.
     */
    override fun onPause() {
        // The wait dialog belongs to this screen: leaving it closes the dialog, so the next page's dialogs show.
        (dialogController as MainActivity).dismissCurrentDialog()
        getSetupModel().deviceManager.designateFlow = false
        (progressController as MainActivity).navigateTo(SettingsPage.Setup)
        getSetupModel().resetSetup()
        designateViewModel.editedContacts.value = emptyList()
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // When the activity reports it cannot show a dialog, nothing is shown, and the OK path to
        // the camera step is not offered.
        if ((requireActivity() as MainActivity).canShowDialog()) {
            (dialogController as MainActivity).showDialog(
                DialogCondition(
                    title = "",
                    message = getString(R.string.please_wait),
                    right = PositiveButton(getString(R.string.pop_btn_ok)) {
                        findNavController().navigate(R.id.setupDeviceCamera)
                    }
                )
            )
        }

    }


}
