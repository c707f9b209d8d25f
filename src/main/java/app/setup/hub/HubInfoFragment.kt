/*
 * Shows a hub setup card whose texts, hub icon and Set up button are filled in by setupListeners.
 * The icon is picked from the selected hub's model and the selected model name, both held by the
 * shared setup view model. Pressing the button calls connectionUseCase on this page's own view
 * model. setupListeners also turns on isHideButtonOnPause, after which onPauseHook hides the
 * button and onStartHook shows it again; before that call both hooks leave it alone. The private
 * extension properties at the end map the generic card binding's views to the names used here.
 */
package app.setup.hub

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.ItemCardBinding
import app.media.AppUtils.hideView
import app.media.AppUtils.setDebouncedClick
import app.media.AppUtils.showView
import app.ui.base.BaseFragment
import app.util.Lazies
import com.drarano.unify.R
import com.drarano.unify.ui.setup.SharedSetupViewModel
import com.drarano.unify.ui.setup.zigbee.zigbeeCheckConnection.ZigbeeCheckConnectionViewModel as MainSetupViewModel
import ui.setup.recovery.ViewModelLazyFactory
import ui.setup.recovery.ViewModelStoreFactory

class HubInfoFragment : BaseFragment<ItemCardBinding>() {

    private val viewModel: MainSetupViewModel by Lazies.createLazyByMode(
        LazyThreadSafetyMode.NONE,
        ViewModelLazyFactory(this, ViewModelStoreFactory(6, this), 6)
    )

    /**
     * Read only inside setupListeners, where its first access happens, to choose the icon.
     */
    private val sharedSetupViewModel: SharedSetupViewModel by Lazies.create(
        3, // LazyThreadSafetyMode.NONE
        ViewModelLazyFactory(this, ViewModelStoreFactory(5, this), 5)
    )

    override fun createViewBinding(layoutInflater: LayoutInflater, viewGroup: ViewGroup?): ItemCardBinding {
        return ItemCardBinding.inflate(layoutInflater, viewGroup)
    }

    override fun setupViews() {}

    /** When set, the Set up button is hidden while the page is paused (another page covers it). */
    var isHideButtonOnPause = false

    /**
     * Hiding here and showing in onStartHook pair up, so a page that pauses and comes back shows
     * the button again.
     */
    override fun onPauseHook() {
        super.onPauseHook()
        if (isHideButtonOnPause) viewBinding.controlButton.hideView()
    }

    override fun onStartHook() {
        super.onStartHook()
        if (isHideButtonOnPause) viewBinding.controlButton.showView()
    }

    override fun setupListeners() {
        with (viewBinding) {
            mainText.text = getString(R.string.setup_hub)
            secondTextLayout.showView()
            secondText.text = getString(R.string.turn_on_wifi)
            isHideButtonOnPause = true
            controlButton.text = getString(R.string.set_up)
            thirdText.hideView()
            fourthText.hideView()

            when {
                // The branches are checked in order and case-sensitively: a model containing
                // "8330" takes the first branch even if it also contains "8630", and any model
                // with neither falls to the Z suffixes. For example, model "X8330" with a selected
                // model ending "B122" gets ic_x810_b122, while one ending "b122" matches nothing.
                sharedSetupViewModel.selectedHub.model.contains("8330", ignoreCase = false) -> {
                    // The selected model's suffix picks the icon; with no matching suffix mainIcon
                    // keeps its layout image.
                    if (sharedSetupViewModel.setupCoordinator.getSetupData().mSelectModel.endsWith("B112", ignoreCase = false)) {
                        mainIcon.setImageResource(R.drawable.ic_x810_b112)
                    } else if (sharedSetupViewModel.setupCoordinator.getSetupData().mSelectModel.endsWith("B122", ignoreCase = false)) {
                        mainIcon.setImageResource(R.drawable.ic_x810_b122)
                    }
                }
                sharedSetupViewModel.selectedHub.model.contains("8630", ignoreCase = false) -> {
                    if (sharedSetupViewModel.setupCoordinator.getSetupData().mSelectModel.endsWith("B112", ignoreCase = false)) {
                        mainIcon.setImageResource(R.drawable.ic_x860_b112)
                    } else if (sharedSetupViewModel.setupCoordinator.getSetupData().mSelectModel.endsWith("B122", ignoreCase = false)) {
                        mainIcon.setImageResource(R.drawable.ic_x860_b122)
                    }
                }
                else -> {
                    // This branch also catches models that match neither hub number, so a
                    // B-suffixed selection here leaves the icon unchanged.
                    if (sharedSetupViewModel.setupCoordinator.getSetupData().mSelectModel.endsWith("Z112", ignoreCase = false)) {
                        mainIcon.setImageResource(R.drawable.ic_zgateway_z112)
                    } else if (sharedSetupViewModel.setupCoordinator.getSetupData().mSelectModel.endsWith("Z122", ignoreCase = false)) {
                        mainIcon.setImageResource(R.drawable.ic_zgateway_z122)
                    } else if (sharedSetupViewModel.setupCoordinator.getSetupData().mSelectModel.endsWith("Z510", ignoreCase = false)) {
                        mainIcon.setImageResource(R.drawable.ic_zgateway_z510)
                    }
                }
            }

            // Each click handled through setDebouncedClick with 500L calls connectionUseCase; the
            // first such click resolves viewModel.
            controlButton.setDebouncedClick(500L) {
                viewModel.connectionUseCase()
            }
        }
    }
}

// The card's views under the names this page gives them: title, the Wi-Fi hint (its own row),
// the Set up button, the two spare texts and the hub icon.
private val ItemCardBinding.mainText get() = text5
private val ItemCardBinding.secondTextLayout get() = text1
private val ItemCardBinding.secondText get() = text1
private val ItemCardBinding.controlButton get() = button
private val ItemCardBinding.thirdText get() = text4
private val ItemCardBinding.fourthText get() = text3
private val ItemCardBinding.mainIcon get() = icon2
