/*
 * Lists the promotion offers whose status is 3, the status the detail screen labels expired.
 * setupListeners fills the adapter once from the shared view model's current promotionCodeResult
 * value, and setupViews hands later emissions to DispatchLambda kind 12. Selecting a row passes
 * the offer to promotionStore, and onStartHook rebinds the rows whenever the base class calls it.
 */
package app.promotion

import app.util.Lazies
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.ScanFragmentBinding
import app.common.ViewProvider
import app.ralvalix.MultiTypeAdapter
import app.dialog.DispatchLambda
import app.media.AppUtils
import app.subscription2.StoreOwnerViewModelFactory
import app.subscription2.ViewModelResolverLambda
import app.ui.base.BaseFragment
import app.util.DeviceCommands
import com.drarano.uaprepository.model.PromotionOffer
import com.drarano.unify.ui.activity.SharedPromotionCodeViewModel

class ExpiredOffersFragment : BaseFragment<ScanFragmentBinding>(), PromotionController {

    private val viewModel: SharedPromotionCodeViewModel by Lazies.createLazyByMode(
        3,
        ViewModelResolverLambda(this, StoreOwnerViewModelFactory(21, this), 21)
    )
    private val offerAdapter = MultiTypeAdapter(this)

    /** The view model and the list under the names DispatchLambda's offer filter reads them by. */
    val viewModelLazy: Lazy<SharedPromotionCodeViewModel> get() = lazyOf(viewModel)
    val adapter get() = offerAdapter


    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): ScanFragmentBinding {
        return ScanFragmentBinding.inflate(inflater, container)
    }

    override fun setupViews() {
        AppUtils.observeLiveData(viewModel.promotionCodeResult, this) { DispatchLambda(this, 12)(it) }
    }

    override fun setupListeners() {
        viewBinding.apply {
            listView.adapter = offerAdapter
            listView.layoutManager = LinearLayoutManager(context)

            // For example, offers with statuses 3, 1, 3 leave two rows. A null value leaves
            // userInfo null, and that null goes to setItems as is.
            val userInfo = (viewModel.promotionCodeResult.value as List<PromotionOffer>?)?.filter {
                it.status == 3
            }?.let { ArrayList(it) }
            // listLayout is hidden only when at least one offer matched.
            if (userInfo != null && userInfo.isNotEmpty()) {
                AppUtils.hideView(listLayout)
            }
            offerAdapter.setItems(userInfo)
            offerAdapter.notifyDataSetChanged()
        }
    }

    override fun onOfferSelected(offer: PromotionOffer) {
        viewModel.promotionStore.invoke(offer)
    }


    override fun onStartHook() {
        offerAdapter?.notifyDataSetChanged()
    }

}
