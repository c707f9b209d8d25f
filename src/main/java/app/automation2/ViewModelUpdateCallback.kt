/*
 * Takes an AccountInfo and keeps only the promotions this user has not read. It then publishes
 * them, along with the offer promotions, to SharedPromotionViewModel. The when has only an else
 * branch, so d is never checked. model must be a SharedPromotionViewModel, and list and data must
 * hold promotions.
 */
package app.automation2

import io.reactivex.rxjava3.functions.Consumer

import com.drarano.uaprepository.model.AccountInfo
import com.drarano.uaprepository.model.Policy
import com.drarano.uaprepository.model.Promotion
import com.drarano.unify.model.UiAutomation
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import com.drarano.unify.ui.activity.SharedPromotionViewModel
import com.drarano.unify.ui.base.BaseViewModel

// Pushes a loaded result into the view model; 0 handles automations, any other value handles promotions.
class ViewModelUpdateCallback(val model: BaseViewModel, val list: ArrayList<*>, val ended: Boolean, val data: Any?, val d:Int): Consumer<Any> {
    override fun accept(t: Any) {

        when(d) {
            else -> {
                with(model as SharedPromotionViewModel) {
                    val user = t as AccountInfo
                    val showAll: ArrayList<Promotion> = list as ArrayList<Promotion>

                    val offerpromotion = data as MutableList<Promotion>

                    val chewer = ArrayList<Promotion>()
                    val readArrays = repository.readPromotionData()
                    showAll.forEach {
                        // The read marker is the user's email, an underscore, then the uuid: user
                        // u with uuid 7 gives "u_7". A promotion is kept only when its marker is
                        // missing from the stored read data.
                        val isRead = "${user.email}_${it.uuid}"
                        if (!readArrays.contains(isRead))
                            chewer.add(it)
                    }
                    with(userPromotionLiveData) {
                        // When not ended, the unread list goes to disposables3 and the offers
                        // replace the live value only if they are non-empty. When ended, the
                        // offers are set even when empty. subscriptions is set to true in both
                        // cases.
                        if(!ended) {
                            disposables3.setValue(chewer)
                            if(offerpromotion.isNotEmpty())
                                setValue(offerpromotion)
                        } else {
                            setValue(offerpromotion)
                        }
                    }
                    subscriptions.setValue(true)

                }
            }
        }

    }

}
