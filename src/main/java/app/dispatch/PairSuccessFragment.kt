/*
 * Fills the pairing success card with its title, subtitle, bottom button text and hub image, and
 * hides the second icon and text. Clicks on the bottom button go to ViewActionLambda kind 5. Both
 * view models are taken from the activity.
 */
package app.dispatch

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.ui.base.BaseFragment
import app.binding.ItemCardBinding
import app.media.AppUtils.hideView
import app.media.AppUtils.setDebouncedClick
import app.media.AppUtils.showView
import app.ralvalix.ViewActionLambda
import com.drarano.unify.R
import com.drarano.unify.ui.setup.pair.PairOtherHubViewModel
import com.drarano.unify.ui.setup.SharedSetupViewModel

class PairSuccessFragment : BaseFragment<ItemCardBinding>() {

    val sharedSetupViewModel by viewModels<SharedSetupViewModel>({ requireActivity() })
    val pairViewModel by viewModels<PairOtherHubViewModel>({ requireActivity() })

    override fun createViewBinding(inflater: LayoutInflater, group: ViewGroup?): ItemCardBinding =
        ItemCardBinding.inflate(inflater, group)

    override fun setupViews() {}

    /** Whether the back key may leave this page; setupListeners allows it once the card is filled. */
    var isBackPossible = false

    override fun onBackPressed() {
        // While the flag is false a back press is swallowed, so the page stays put.
        if (isBackPossible) super.onBackPressed()
    }

    override fun setupListeners() {
        viewBinding.run {
            text5.text = getString(R.string.pair_hub_success_title)
            text1.showView()
            text4.text = getString(R.string.pair_hub_success_sub_title)
            isBackPossible = true
        }
        viewBinding.text3.run {
            text = getString(R.string.pair_hub_success_bottom_btn)
            viewBinding.icon2.hideView()
            viewBinding.text2.hideView()
            // This is a case-sensitive prefix check on the model chosen in setup.
            val isHubS163 =
                sharedSetupViewModel.setupCoordinator.getSetupData().mSelectModel.startsWith("S163", false)
            if (isHubS163) viewBinding.icon1.setImageResource(R.drawable.common_hub_s163_connect) else viewBinding.icon1.setImageResource(
                R.drawable.common_hub_s163_connect
            )

            // The click is handled by ViewActionLambda kind 5 with this fragment as its target.
            setDebouncedClick(500L, ViewActionLambda(this@PairSuccessFragment, 5))
        }
    }
}
