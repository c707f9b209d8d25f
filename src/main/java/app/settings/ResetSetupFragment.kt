/*
 * The reset step of setup. It shows an S162 or a generic reset picture, uses the S162 title for
 * that model, and wires three debounced clicks. The main button and the action text both use
 * ResetClickListener over the same setupData. They differ only in constructor argument order: the
 * button continues setup, while the action text shows the reset-instructions dialog. The second
 * image runs a CallbackLambda with mode 4.
 */
package app.settings

import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.ResetSetupBinding
import app.common.ViewProvider
import app.media.AppUtils.setDebouncedClick
import app.setup3.BaseSetupFragment
import app.setup3.CallbackLambda
import com.drarano.unify.R
import com.drarano.unify.ui.setup.SharedSetupViewModel

class ResetSetupFragment : BaseSetupFragment<ResetSetupBinding>() {

    /**
     * Renames the getter generated for this private delegated property, so that on the JVM it does
     * not clash with getSetupViewModel() below.
     */
    @get:JvmName("setupViewModelValue")
    private val setupViewModel by sharedViewModel<SharedSetupViewModel>()

    override fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup?): ResetSetupBinding {
        return ResetSetupBinding.inflate(inflater, parent, false)
    }

    override fun setupViews() {}

    override fun setupListeners() {
        val viewBinding = this.viewBinding
        // Read once here; both ResetClickListener instances keep this same object.
        val setupData = getSetupViewModel().setupCoordinator.setupData()
        val actionClick = CallbackLambda(this, 4)
        viewBinding.secondImageView.setDebouncedClick(
            clickLimit = 500,
            action = actionClick
        )

        viewBinding.imageView.setImageResource(
            if (setupData.mSelectModel.equals("DCH-S162", ignoreCase = true))
                R.drawable.icon_s162_reset
            else R.drawable.reset_socket
        )

        // Other models keep the title from the layout.
        if (setupData.mSelectModel.equals("DCH-S162", ignoreCase = true))
            viewBinding.titleText.text = getString(R.string.s162_reset3)

        val resetActionClickListener = ResetClickListener(setupData, this)
        viewBinding.button.setDebouncedClick(
            clickLimit = 500,
            action = resetActionClickListener
        )
        
        val instructionClickListener = ResetClickListener(this, setupData)
        viewBinding.actionText.setDebouncedClick(
            clickLimit = 500,
            action = instructionClickListener
        )
    }

    fun getSetupViewModel() = setupViewModel
}
