/*
 * Turns one untyped callback into a screen action chosen by branch. It reads the binding and the
 * view model through host on every call rather than holding them.
 */
package app.viewmodel.factories

import app.binding.WelbenorAgreementsBinding
import app.media.AppUtils.disableView
import app.media.AppUtils.enableView
import app.media.AppUtils.loadImageResource
import com.drarano.unify.R

// Callbacks of the Welbenor agreements screen: 0 observes the agreed state, 1 toggles it, others accept.
@Suppress("unused")
class AgreementsUiLambda(val host: WelbenorAgreementsFragment, val branch: Int) : (Any?) -> Any?{

    override fun invoke(input: Any?): Any? {
        when (branch) {
            0 -> {
                // A null or non-Boolean input throws here.
                val value = input as Boolean
                with(host.viewBinding as WelbenorAgreementsBinding){
                    val btn = btnContinue
                    val iv = ivCheckButton
                    // The check box image and the continue button always change together, so the
                    // button is enabled only while the box shows checked.
                    if (value)
                    {
                        iv.loadImageResource(R.drawable.ic_check_box_checked)
                        btn.enableView()
                    }
                    else
                    {
                        iv.loadImageResource(R.drawable.ic_check_box_normal)
                        btn.disableView()
                    }
                }
            }
            1 -> {
                // Null counts as agreed, so null becomes false; true becomes false and false
                // becomes true.
                host.viewModel.value.agreed
                    .value = (host.viewModel.value.agreed.value  ?:  true) == false
            }
            else -> {
                host.viewModel.value.onAccept()
            }
        }
        // Unit is returned from every branch to fit the (Any?) -> Any? signature.
        return Unit
    }
}
