/*
 * Shows one of three hub setup errors, chosen from the fragment arguments, with matching title
 * text and icon. setupListeners first reads the error type into errorType, then lays out the card
 * from it, and wires the main button to an exit confirmation through HubLinkLambda kind 1. A link
 * text that opens a hub web page gets its text and handler only for setup models whose model
 * passes the prefix test. The ordinal 0 branch shows that link text and text3, and the other two
 * branches hide them.
 */
package app.hub

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.ItemCardBinding
import app.media.AppUtils
import app.setup3.BaseSetupFragment
import app.text.StringUtils
import app.util.Lazies
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel
import ui.setup.recovery.ViewModelLazyFactory
import ui.setup.recovery.ViewModelStoreFactory

class HubErrorFragment : BaseSetupFragment<ItemCardBinding>() {
    /**
     * HubLinkLambda kind 0 reads its link address from this view model through getWebPage.
     */
    val viewModel: Lazy<SharedAccountInfoViewModel> = Lazies.createLazyByMode(3, ViewModelLazyFactory(this, ViewModelStoreFactory(10, this), 10) )
    /**
     * Stays NotFoundHub when the fragment has no arguments.
     */
    var errorType = ErrorInfo.NotFoundHub


    override fun setupViews() {}

    override fun setupListeners() {
        val binding = viewBinding

        val args = arguments
        if (null != args) {
            // A missing key reads as 1. Any value other than 2 or 3, including 1, maps to
            // NotFoundHub.
            val type = args.getInt("Error Type", 1)
            errorType = when (type) {
                2 -> { ErrorInfo.NotHubOnline }
                3 -> { ErrorInfo.HubInDiffLan }
                else -> { ErrorInfo.NotFoundHub } }
            args.getString("Zigbee Model")
            args.getString("Hub model")
        }
        // When the model fails this prefix test, text4 keeps its layout text and gets no click
        // handler here.
        val isVisible = StringUtils.startsWith(getSetupModel()!!.model, "DCH-Z", true)
        val text = binding.text4!!
        if (isVisible) { text.text = getString(2131756795); AppUtils.setDebouncedClick(text, 500L, HubLinkLambda(this, 0)) }
        // The branch is chosen by enum position, so the order of ErrorInfo decides which title
        // appears. All three branches set the same icon.
        when (errorType.ordinal) {
            0 -> { binding.text1!!.text = getString(2131757255); binding.icon2!!.setImageResource(2131232412); AppUtils.showView(text); AppUtils.showView(binding.text3!!) }
            1 -> { binding.text1!!.text = getString(2131758664); binding.icon2!!.setImageResource(2131232412); AppUtils.hideView(text); AppUtils.hideView(binding.text3!!) }
            2 -> { binding.text1!!.text = getString(2131757257); binding.icon2!!.setImageResource(2131232412); AppUtils.hideView(text); AppUtils.hideView(binding.text3!!) } }
        AppUtils.setDebouncedClick(binding.button!!, 500L, HubLinkLambda(this, 1))
    }

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?) = ItemCardBinding.inflate(inflater, container)
}
