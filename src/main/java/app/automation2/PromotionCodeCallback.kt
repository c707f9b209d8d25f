/*
 * One class acts as consumer, mapper and completion action for promotion-code and offer streams,
 * and its kind picks the step. Start kinds raise viewModel.isLoading, while run and the code and
 * error paths clear it. Error kinds publish to lastError. Kind 3 reads the stored offers once and
 * hands them to a kind 5 callback, with a kind 6 callback for errors. Kind 5 fills each offer's
 * ran-out and red-dot flags before publishing the list. Each nested subscription goes into the
 * view model's disposables, so it lives as long as the view model does.
 */
package app.automation2

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.functions.Function
import com.drarano.uaprepository.model.PromotionOffer
import com.drarano.uaprepository.model.PromotionStoreCode
import com.drarano.uaprepository.readAccountInfo
import com.drarano.uaprepository.readPromotionOffer
import com.drarano.uaprepository.utils.log
import com.drarano.uaprepository.writePromotCode
import com.drarano.uaprepository.writePromotionOffer
import com.drarano.unify.ui.activity.SharedPromotionCodeViewModel

class PromotionCodeCallback (val viewModel : SharedPromotionCodeViewModel , val kind : Int): Consumer<Any>, Function<Any, Any>, Action {
    /** The end of an offer load (doFinally, kind 2) clears the loading flag that its start (kind 0) raised. */
    override fun run() {
        viewModel.isLoading.postValue(false)
    }

    /**
     * Any kind can act as the mapper. It writes the fetched offer list to the repository and emits
     * Unit, so downstream steps learn only that the write finished.
     */
    override fun apply(value: Any): Any {
        val list = value as List<PromotionOffer>
        viewModel.repository.writePromotionOffer(list)
        return Unit
    }

    override fun accept(value: Any) {
        // Kinds 7, 0 and 2 only raise the loading flag. Kinds 4 and 6 log the error and then
        // publish it. Kind 1 publishes without logging and leaves loading unchanged.
        when(kind) {
            7 -> viewModel.isLoading.postValue(true)
            0 -> viewModel.isLoading.postValue(true)
            2 -> viewModel.isLoading.postValue(true)
            4 -> {
                val x = value as Throwable
                x.log()
                viewModel.lastError.value = x
            }
            1 -> viewModel.lastError.value = value as Throwable
            5 -> {
                var list = value as List<PromotionOffer>
                val repository = viewModel.repository
                list.forEach{
                    // The flags are read from the repository under keys built from the offer id,
                    // for example ranout_12 and reddot_12 for offer_id 12.
                    it.ran_out = repository.getIsPromotionOfferRanOut("ranout_${it.offer_id}")
                    it.red_dot = repository.getIsPromotionOfferRedDot("reddot_${it.offer_id}")

                    // For status 2 or 3, the red dot is cleared on the object and recorded in the
                    // repository, overriding the value just read.
                    if(it.status == 2 || it.status == 3){
                        it.red_dot = false
                        repository.setPromotionOfferRedDot("reddot_${it.offer_id}")
                    }

                }


                val adapterList = ArrayList<PromotionOffer>()

                // Account info is read on the io scheduler and delivered on the main thread.
                // MultiCallback kind 17 receives it together with the list and the still-empty
                // adapterList, and a kind 1 callback takes any error.
                val accountInfo = repository.readAccountInfo()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                val disposable = accountInfo.subscribe(
                        app.liveview2.MultiCallback(list,viewModel,adapterList,17), PromotionCodeCallback(viewModel,1))
                viewModel.disposables.add(disposable)

                // The list is published here without waiting for the account-info result.
                viewModel.promotionCodeResult.value = list
            }
            6 -> {
                var x = value as Throwable
                x.log()
                viewModel.lastError.value = x
            }

            3 -> {
                // firstElement takes only the first emission of the stored offers, so later
                // repository changes do not run kind 5 again.
                val disposable = viewModel.repository.readPromotionOffer().firstElement()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(PromotionCodeCallback(viewModel,5), PromotionCodeCallback(viewModel,6))

                viewModel.disposables.add(disposable)
            }

            8 -> {
                // The code is kept in the view model and written to the repository, and then
                // loading is cleared.
                val promotionStoreCode = value as PromotionStoreCode
                viewModel.disposables2.value = promotionStoreCode

                val code = promotionStoreCode.code.toString()

                viewModel.repository.writePromotCode(code)
                viewModel.isLoading.postValue(false)
            }

            else -> {
                // Every kind not listed above is treated as an error: it is logged, published and
                // loading is cleared.
                var x = value as Throwable
                x.log()
                viewModel.lastError.value = x
                viewModel.isLoading.postValue(false)
            }

        }

    }
}
