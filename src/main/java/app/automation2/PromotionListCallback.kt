/*
 * Takes the promotion list and sorts each promotion into lists by time window, JSON content,
 * attached file and offer settings, adding each skipped one to viewModel.pendingCount. Promotions
 * without JSON start a background message build, and when it emits, kind 0 rereads promotion
 * state. When every promotion that is not pending has a popup file, account info is read and
 * passed to ViewModelUpdateCallback. Out-of-range promotions go to processPromotionList, and JSON
 * promotions with a message in the app language go to promotionsLiveData. pendingCount is kept on
 * the view model and is reset here only when the popup check fails.
 */
package app.automation2

import com.drarano.uaprepository.DefaultConverter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import app.automation2.WelbenorRxMapper as BaseFragment // the error-logging steps subscribed here as BaseFragment(n)
import app.media.AppUtils
import app.promotion.PromotionMessageMapper
import com.drarano.uaprepository.model.Promotion
import com.drarano.uaprepository.model.PromotionContent
import com.drarano.uaprepository.readAccountInfo
import com.drarano.uaprepository.utils.getLanguage
import com.drarano.unify.ui.activity.SharedPromotionViewModel
import kotlin.jvm.internal.Ref

class PromotionListCallback(val viewModel : SharedPromotionViewModel, val refresh : Boolean, val kind : Int): Consumer<Any> {
    override fun accept(value: Any) {
        when(kind) {
            0 -> {
                // Kind 0 ignores the emitted string and rereads promotion state with the same
                // refresh flag.
                var str = value as String
                viewModel.readPromotionState(refresh)
            }

            else -> {
                var list = value as List<Promotion>
                // The time is in seconds, and the window test below excludes both beginTime and
                // endTime.
                var currentTimeStamp: Long = System.currentTimeMillis() / 1000

                val list1 = ArrayList<Promotion>()
                val list2 = ArrayList<Promotion>()
                val list4 = ArrayList<Promotion>()
                val list3 = ArrayList<Promotion>() //promotion not in range
                val list5 = ArrayList<Promotion>() //offer

                for (promotion in list) {
                    if (currentTimeStamp > promotion.beginTime && currentTimeStamp < promotion.endTime) {
                        // Because of the break below, list1 holds at most one promotion, and
                        // promotions after it are never sorted or counted.
                        if (promotion.json == "") {
                            list1.add(promotion)

                            // stops at the first promotion without JSON content
                            break

                        } else {
                            list4.add(promotion)
                            val gsonAdapter = DefaultConverter.moshi.adapter(PromotionContent::class.java)
                            val tmpPromotion = gsonAdapter.fromJson(promotion.json)


                            // With a file, the promotion is a popup candidate unless its content
                            // sets nopopup. Without a file, it counts as pending.
                            if(promotion.file != null){
                                if(tmpPromotion?.nopopup == true){
                                    viewModel.pendingCount += 1
                                }else{
                                    list2.add(promotion)
                                }

                            }else{

                                viewModel.pendingCount +=1
                            }
                            // A promotion whose content has a non-empty offer setting also goes to
                            // list5, whatever its popup status.
                            if(tmpPromotion?.settings?.offer?.isNotEmpty() == true){
                                list5.add(promotion)
                            }

                        }

                    } else {
                        viewModel.pendingCount += 1
                        list3.add(promotion)
                    }

                }

                if(list1.size > 0){
                    // The Ref lets the mapper and MultiCallback share one mutable message string
                    // across the chain.
                    var ret_msg = Ref.ObjectRef<String>()
                    ret_msg.element = ""

                    val gsonAdapter = DefaultConverter.moshi.adapter(PromotionContent::class.java)
                    // Each promotion is expanded by PromotionMessageMapper kind 21 and the results
                    // are merged. subscribeOn moves the chain to io, and no observeOn follows.
                    val source = Observable.fromIterable(list1)
                        .flatMap { PromotionMessageMapper(ret_msg, 21, viewModel).apply(it) as Observable<Any> }

                    val messageObservable = source
                        .doOnNext(app.liveview2.MultiCallback(gsonAdapter,viewModel,ret_msg,18))
                        .subscribeOn(Schedulers.io())
                    val disposable = messageObservable.subscribe(PromotionListCallback(viewModel,refresh,0), BaseFragment(20))

                    viewModel.disposables.add(disposable)

                }

                // Example: with 5 promotions and 2 pending, the account read starts only if list2
                // holds 3; otherwise pendingCount goes back to 0.
                if(list2.size == list.size - viewModel.pendingCount){
                    val accountInfo = viewModel.repository.readAccountInfo()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                    val disposable = accountInfo.subscribe(
                            ViewModelUpdateCallback(viewModel, list2,refresh,list5,1),
                            PromotionViewCallback(viewModel,1))

                    viewModel.disposables.add(disposable)

                }else{
                    viewModel.pendingCount = 0
                }

                if(list3.size > 0){
                    viewModel.processPromotionList(list3)
                }

                if(list4.size > 0){

                    val adapterList = ArrayList<Promotion>()
                    list4.forEach {
                        // endTime is in seconds and is scaled to milliseconds here. Only the upper
                        // bound is checked again.
                        var valid = it.endTime * 1000L > System.currentTimeMillis()
                        val gsonAdapter = DefaultConverter.moshi.adapter(PromotionContent::class.java)
                        val tmpPromotion = gsonAdapter.fromJson(it.json)

                        if (valid) {

                            val lang = getLanguage(viewModel)
                            // A promotion with no msg map returns from this lambda only, which
                            // skips it like a continue.
                            val keys = tmpPromotion?.msg?.keys ?: return@forEach
                            if (AppUtils.findMatchingLanguage(lang, keys) != null) {
                                adapterList.add(it)
                            }
                        }
                    }

                    // The list is published even when empty, and subscriptions is then set true.
                    viewModel.promotionsLiveData.value = adapterList


                    viewModel.subscriptions.value = true
                }
            }
        }
    }
}
