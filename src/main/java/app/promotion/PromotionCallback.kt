/*
 * Observer callback for OfferDetailFragment, chosen by index. Index 0 passes the disposables2
 * value, together with the screen's offer, to rewardSource. Any other index handles an error from
 * lastError, acting only on OpenApiException: a 400 with server code 91 marks the offer as ran
 * out, and any other code shows a warning dialog.
 */
package app.promotion

import app.automation2.Button2
import app.automation2.DialogCondition
import com.drarano.uaprepository.model.OpenApiException
import com.drarano.uaprepository.model.PromotionStoreCode
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity

class PromotionCallback(private val owner: Any, private val index: Int) : Function1<Any?, Unit> {
    override fun invoke(arg: Any?): Unit {
        when (this.index) {
            0 -> {
                // The value passed on is re-read from disposables2 rather than taken from arg, and
                // the !! throws if it is null.
                val result = arg as PromotionStoreCode?
                val fragment = this.owner as OfferDetailFragment
                run {
                    val model = fragment.getViewModel()
                    val value = fragment.getViewModel().disposables2.value!! as PromotionStoreCode
                    model.rewardSource.invoke(value, fragment.promotionOffer)
                }
            }
            else -> {
                // Null, and throwables other than OpenApiException, pass through with no action.
                val ex = arg as Throwable?
                if (ex is OpenApiException) {
                    // Persists the ran-out flag under ranout_ plus the offer id, marks the
                    // in-memory offer as ran out, then invokes codeSource.
                    if (ex.statusCode == 400 && ex.serverCode == 91) {
                        val fragment = this.owner as OfferDetailFragment
                        val key = fragment.arguments?.getString("key_offer_id").toString()
                        fragment.getViewModel().repository.setPromotionOfferRanOut("ranout_" + key)
                        fragment.promotionOffer.ran_out = true
                        fragment.getViewModel().codeSource.invoke()
                    } else {
                        val fragment = this.owner as OfferDetailFragment
                        // dialogController must be a MainActivity, or the cast below throws.
                        val dialog = fragment.dialogController
                        val title = fragment.getString(R.string.promotion_warning)
                        // For example, serverCode 5, statusCode 500 and msg x append
                        // "(serverCode:5,statusCode:500,msg=x)" to the error text.
                        val message = fragment.getString(R.string.promotion_dialog_error) + "(serverCode:" + ex.serverCode + ",statusCode:" + ex.statusCode + ",msg=" + ex.msg + ")"
                        val buttonList = Button2(null, fragment.getString(R.string.pop_btn_ok))
                        (dialog as MainActivity).showDialog(
                            DialogCondition(
                                title,
                                message,
                                right = buttonList
                            )
                        )
                    }
                }
            }
        }
    }
}
