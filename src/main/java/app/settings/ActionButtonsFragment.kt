/*
 * A setup step with two debounced buttons. The icon asks to leave setup through showExitConfirm,
 * and the action button has the setup session's navigator show ResetSetupFragment. Clicks within
 * 500 ms are ignored, and no observers are registered.
 */
package app.settings

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.ImageButtonItemBinding
import app.media.AppUtils.setDebouncedOnClickListener
import app.navigator.showFragment
import app.setup3.BaseSetupFragment

class ActionButtonsFragment : BaseSetupFragment<ImageButtonItemBinding>() {
    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ) = ImageButtonItemBinding.inflate(inflater, container, false)

    override fun setupViews() {
        viewBinding.apply {
            iconImage.setDebouncedOnClickListener(500L) {
                showExitConfirm()
            }
            actionButton.setDebouncedOnClickListener(500L) {
                getSetupModel().session.navigator.showFragment(ResetSetupFragment(), true)
            }
        }
    }

    override fun setupListeners() {}
}
