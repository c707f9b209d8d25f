/*
 * Lists the subscription offers the current user may move to. Each time the shared subscription
 * LiveData emits, it walks offerCodes and resolves each code to a UiProduct, then to its store
 * product detail, then to the offer entry with the matching offer id. It wraps the result in
 * OfferData, adds it to offerList when an upgrade is allowed, and binds the list to the adapter.
 * offerCodes is read only inside that observer, so it must be filled before the emission.
 */
package app.subscription2

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.ImageListBinding
import app.common.ViewProvider
import app.ralvalix.MultiTypeAdapter
import app.media.AppUtils
import app.ui.base.BaseFragment
import app.ui.base.ScreenCallbacks
import billing.OfferPrice
import com.drarano.unify.model.UiSubscription
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.drarano.unify.ui.activity.offers
import com.drarano.unify.ui.subscription.plans.PlansViewModel
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class PlansFragment : BaseFragment<ImageListBinding>(), ScreenCallbacks {
    /**
     * Koin creates this per fragment, while sharedViewModel is scoped to the host activity, so its
     * subscription and products are the ones the activity holds.
     */
    val plansViewModel: PlansViewModel by viewModel()
    private val sharedViewModel: SharedSubscriptionViewModel by activityViewModel()
    private var selectedSubscription: UiSubscription? = null
    /**
     * Collects the OfferData rows built in setupViews; the adapter is given this same list.
     */
    private val offerList: MutableList<OfferData> = mutableListOf()
    var offerCodes: MutableList<OfferCode> = mutableListOf()
    private val offerAdapter: MultiTypeAdapter = MultiTypeAdapter(this)

    /**
     * Both taps are debounced at 500 ms: the title reloads the screen, and the icon calls
     * deviceRepository on the plans view model.
     */
    override fun setupListeners() {binding.run {AppUtils.setDebouncedClick(titleLabel, 500L) { reload() }
        AppUtils.setDebouncedClick(iconImage, 500L) { plansViewModel.deviceRepository() }
    }
    }


    override fun getStatusBarStyle(): Int = 1

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ImageListBinding {
        return ImageListBinding.inflate(inflater, container)
    }

    override fun onCreateViewHook() {
    }

    override fun setupViews() {
        // The whole build reruns for every emitted subscription, including null, and the value is
        // stored so the upgrade check below compares against it.
        AppUtils.observeLiveData(sharedViewModel.subscriptionLiveData, this@PlansFragment) { subscription: UiSubscription? ->
            selectedSubscription = subscription
            binding.run {
                val args = arguments
                // Without fragment arguments no offers are built, but the list is still attached
                // to the adapter below.
                if (args != null) {
                    for (offerCode in offerCodes) {
                        val internalCode = offerCode.internalCode
                        val offerId = offerCode.offerId
                        // Codes are matched against the shared products list; when that list has
                        // no value yet, or no product has the code, the entry is skipped.
                        val uiProduct = sharedViewModel.productsLiveData.value?.find { it.code == internalCode }
                        if (uiProduct != null) {
                            val productDetail = sharedViewModel.findProductDetail(uiProduct)
                            if (productDetail != null) {
                                // Once a product detail is found, offers must be non-null, or the !!
                                // throws a NullPointerException.
                                val offerDataList = productDetail.offers!!
                                // Products whose offers hold one entry or none are skipped; otherwise
                                // the entry whose offerId matches is used.
                                if (offerDataList.size > 1) {
                                    // An offer code whose offerId matches no entry adds nothing.
                                    val subscriptionOfferDetail = offerDataList.find { it.offerId == offerId }
                                    if (subscriptionOfferDetail != null) {
                                        // The pricing phases come from pricingPhases of the matched offer
                                        // entry.
                                        val productData = OfferData(
                                            productDetail,
                                            subscriptionOfferDetail,
                                            uiProduct,
                                            subscriptionOfferDetail.pricingPhases.pricingPhaseList.map(OfferPrice::of))
                                        val plans = offerList

                                        // Only offers the current subscription may upgrade to are listed
                                        if (AppUtils.isUpgradeAllowed(productData.uiProduct, selectedSubscription)) {
                                            plans.add(productData)
                                        }

                                    }

                                }

                            }

                        }

                    }

                }
                // The adapter and a vertical LinearLayoutManager are attached on every emission;
                // setItems is skipped when offerList is empty, so the adapter is never handed an
                // empty list.
                itemList.run {adapter = offerAdapter
                    layoutManager = LinearLayoutManager(requireContext())
                    if (offerList.isNotEmpty()) {offerAdapter.setItems(offerList)
                    }
                }

            }

        }
    }
}
