/*
 * Runs one of several FreeTrialFragment actions chosen by branch. Branch 0 takes the product list
 * passed as p1; 1, 2 and 4 call the free trial view model; 3 reloads the fragment. Any other
 * value, such as the 5 given to the share image, opens a restore dialog through a MainActivity.
 */
package ui.freetrial

import jvm.builtins.ThunkDispatcher
import com.drarano.unify.R
import com.drarano.unify.model.UiProduct
import com.drarano.unify.ui.activity.MainActivity
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import kotlin.jvm.internal.Lambda

class FreeTrialCallback(val fragment: FreeTrialFragment, val branch: Int) : Lambda<Unit>(1), Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (branch) {
            0 -> {
                fragment.let {
                    @Suppress("UNCHECKED_CAST")
                    val products = p1 as List<UiProduct>? ?: return
                    for (uiProduct in products) {
                        // Monthly plans that offer a trial
                        if ("MON" == uiProduct.interval && uiProduct.has_trial == 1) {
                            it.uiProduct = uiProduct
                            val price = it.subscriptionViewModel.value.getProductPrice(uiProduct)
                            it.viewBinding.headerLabel.text = it.getString(2131757104, price)
                        }
                    }
                }
            }
            1 -> {
                fragment.freeTrialViewModel.value.firstOffer()
            }
            2 -> {
                // Needs branch 0 to have set uiProduct first; reading the lateinit property before
                // then throws.
                fragment.freeTrialViewModel.value.freeTrialStripe(fragment.uiProduct, true)
            }
            3 -> {
                fragment.reload()
            }
            4 -> {
                fragment.freeTrialViewModel.value.fourthOffer()
            }
            else -> {
                (fragment.dialogController as MainActivity).showDialog(DialogCondition(title = fragment.getString(2131757713), message = fragment.getString(
                    2131757714), right = PositiveButton(label = fragment.getString(R.string.restore), action = { ThunkDispatcher(
                    fragment, 5)() }), left = NeutralButton(label = fragment.getString(R.string.pop_btn_cancel))))
            }
        }
    }
}
