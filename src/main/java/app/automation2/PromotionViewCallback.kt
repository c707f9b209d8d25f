/*
 * Handles steps of the promotion streams, chosen by kind. As a mapper, kind 0 stores a fetched
 * list, and any other kind rereads promotion state after a Unit result. As a consumer, it sets the
 * subscriptions flag, deletes a promotion or handles errors. Its default consumer path reads the
 * stored promotions and passes them, with the received list, to MultiCallback kind 19.
 */
package app.automation2

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import app.automation2.WelbenorRxMapper as BaseFragment // the error-logging steps subscribed here as BaseFragment(n)
import io.reactivex.rxjava3.functions.Function
import com.drarano.uaprepository.deletePromotion
import com.drarano.uaprepository.getPromotion
import com.drarano.uaprepository.model.Promotion
import com.drarano.uaprepository.utils.log
import com.drarano.uaprepository.writePromotion
import com.drarano.unify.ui.activity.SharedPromotionViewModel

class PromotionViewCallback(val viewModel : SharedPromotionViewModel, val kind : Int): Consumer<Any>, Function<Any, Any> {
    override fun apply(value: Any): Any {

        when(kind){
            0 -> {
                val list = value as List<Promotion>
                viewModel.repository.writePromotion(list)
                return Unit
            }
            else -> {
                // If the previous step emitted anything other than Unit, this cast throws, and the
                // stream reports it as an error.
                value as Unit
                viewModel.readPromotionState(true)
                return Unit
            }

        }

    }

    override fun accept(value: Any) {
        when(kind) {
            4 -> {
                viewModel.subscriptions.value = true
            }

            2 -> {
                var promotion = value as Promotion
                viewModel.repository.deletePromotion(promotion)
            }

            // Kind 1 publishes the error to lastError, while kind 5 only logs it. Both set
            // subscriptions to false.
            1 -> {
                val x = value as Throwable
                viewModel.subscriptions.value = false
                viewModel.lastError.value = x
            }

            5 -> {
                val x = value as Throwable
                viewModel.subscriptions.value = false
                x.log()
            }

            else -> {
                // Any kind other than 1, 2, 4 and 5 ends up here.
                var list = value as List<Promotion>
                val adapterList = ArrayList<Promotion>()
                val disposable = viewModel.repository.getPromotion()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(app.liveview2.MultiCallback(viewModel,list,adapterList,19), BaseFragment(24))

                viewModel.disposables.add(disposable)
            }
        }

    }
}
