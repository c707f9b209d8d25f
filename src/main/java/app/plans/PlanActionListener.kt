/*
 * Turns a click in the plans sheet into an action picked by actionType: 0 only closes the sheet, 1
 * and 2 close it and subscribe to the first product with interval "MON" or "YEA", and any other
 * value subscribes to the first product with the flag true.
 */
package app.plans

import android.view.View

class PlanActionListener(
    private val fragment: PlansBottomSheetFragment,
    private val actionType: Int
) : (View) -> Unit {
    override fun invoke(view: View) {
        when (actionType) {
            0 -> {
                fragment.dismiss()
                return
            }

            1 -> {
                fragment.dismiss()

                // Because forEach is inline, return leaves invoke, so only the first match
                // subscribes; with no match the sheet just closes.
                fragment.productList.forEach { product ->
                    if ("MON" == product.interval) {
                        fragment.viewModel.onSubscribe(product, false)
                        return
                    }
                }
                return
            }

            2 -> {
                fragment.dismiss()
                fragment.productList.forEach { product ->
                    if ("YEA" == product.interval) {

                        fragment.viewModel.onSubscribe(product, false)

                        return
                    }
                }
                return
            }

            else -> {
                fragment.dismiss()
                val viewModel = fragment.viewModel
                viewModel.onSubscribe(fragment.productList[0], true)
                return
            }
        }
    }
}
