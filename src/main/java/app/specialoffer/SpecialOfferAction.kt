/*
 * Handles the special offer button and the reply to the promotion plan request it sends, as one
 * function object whose actionId picks the path. If isPromotion is already set, a click goes
 * straight to the fragment's subscription prompt. Otherwise it needs a device, a product and a
 * product code, shows progress, and sends the request on the io scheduler, observing it on the
 * main thread. The reply reaches a second instance built with actionId 0, which hides progress and
 * then either marks the promotion and shows the expiry date or shows a warning dialog.
 */
package app.specialoffer

import app.binding.SubscriptionBinding
import app.automation2.Button2
import app.automation2.CallbackWrapper
import app.automation2.DialogCondition
import app.automation2.SubscriptionConsumer
import com.drarano.uaprepository.createPromotionPlanSubscription
import com.drarano.uaprepository.model.CreatePromotionPlanSubscription
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity
import java.text.SimpleDateFormat
import java.util.Locale
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class SpecialOfferAction(
    val fragment: SpecialOfferFragment, val binding: SubscriptionBinding, val actionId: Int
) : (Any?) -> Unit {

    /**
     * p0 carries the request's result only for actionId 0; every other actionId is treated as a
     * click and ignores p0.
     */
    override fun invoke(p0: Any?) {
        when (actionId) {
            // Result of the promotion plan subscription request
            0 -> {
                val result = p0 as CreatePromotionPlanSubscription?
                val fragment = fragment
                // Progress is hidden before the branch, so it goes away on both the success and
                // the warning path.
                fragment.progressController.hide()
                if (result != null) {
                    // Setting isPromotion before resolveResult means a later click goes to
                    // showSubscriptionPrompt instead of sending a second request.
                    fragment.specialOfferViewModel.isPromotion = true
                    fragment.specialOfferViewModel.resolveResult()
                    // The label, one space and expires_at as a four-digit year, a two-digit month
                    // and a two-digit day joined by dots.
                    binding.expirationText.text = "${fragment.getString(R.string.subscription_offer_expiration_date)} " +
                            SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(result.expires_at)
                } else {
                    (fragment.dialogController as MainActivity).showDialog(
                        DialogCondition(
                            title = fragment.getString(R.string.dialog_warning),
                            left = Button2(
                                SpecialOfferDialogCallback(fragment, 3),
                                fragment.getString(R.string.pop_btn_ok)
                            )
                        )
                    )
                }
            }

            // Click on the offer button
            else -> {
                val fragment = fragment
                if (fragment.specialOfferViewModel.isPromotion) {
                    fragment.showSubscriptionPrompt()
                } else {
                    val model = fragment.subscriptionViewModel
                    val device = fragment.specialOfferViewModel.device
                    // A missing device, product or product code ends the click silently: no
                    // progress is shown and no request is sent.
                    if (device != null) {
                        val product = fragment.specialOfferViewModel.product
                        if (product != null) {
                            val code = product.code
                            if (code != null) {
                                fragment.progressController.show()
                                // This actionId 0 instance goes to both the success consumer and
                                // the error wrapper, so it gets the outcome either way.
                                val callback = SpecialOfferAction(fragment, binding, 0)
                                // Only the selected device's solsaLixNo is sent, as a one-element
                                // list.
                                val request = model.openApi.createPromotionPlanSubscription(listOf(device.solsaLixNo), code)
                                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                val observer = request.subscribe(
                                    SubscriptionConsumer(model, callback, 2),
                                    CallbackWrapper(9, callback)
                                )
                                // Keeping the subscription in the shared view model's disposables
                                // ties its disposal to that container, not to this object.
                                model.disposables.add(observer)
                            }
                        }
                    }
                }
            }
        }
    }
}
