/*
 * Click handler for OfferDialogFragment. Index 0 and every other index alike dismiss the dialog
 * and then invoke the view model's promotionSource.
 */
package app.promotion

import android.view.View

class DialogClickListener(private val owner: Any, private val index: Int) : Function1<Any, Unit> {
    override fun invoke(arg: Any): Unit {
        // Throws ClassCastException unless the clicked argument is a View.
        val view = arg as View
        when (this.index) {
            0 -> {
                val fragment = this.owner as OfferDialogFragment
                fragment.dismiss()
                fragment.viewModel.promotionSource.invoke()
            }
            else -> {
                val fragment = this.owner as OfferDialogFragment
                fragment.dismiss()
                fragment.viewModel.promotionSource.invoke()
            }
        }
    }
}
