/*
 * Shows subscription content in a fragment. setupViews observes the shared subscription view
 * model's live data, and setupListeners wires debounced clicks on the title and icon; each of
 * these routes to PromotionSubscriptionHandler with its own index. The view models are created on
 * first access, not when the fragment is constructed.
 */
package app.subscription2

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.ImageListBinding
import app.common.ViewProvider
import app.dashboard.StoreSupplier
import app.dashboard.ViewModelLazyFactory
import app.ralvalix.MultiTypeAdapter
import app.media.AppUtils
import app.ui.base.BaseFragment
import app.ui.base.ScreenCallbacks
import com.drarano.unify.model.UiSubscription
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel

class SubscriptionFragment :
    BaseFragment<ImageListBinding>(),
    ScreenCallbacks {

    var subscription: UiSubscription? = null

    /**
     * Index 0 in both the store factory and the resolver gives PlansViewModel from this fragment's
     * own store. NONE skips locking, so read it from one thread only.
     */
    val plansViewModel by lazy(
        LazyThreadSafetyMode.NONE,
        ViewModelResolverLambda(this, StoreOwnerViewModelFactory(0, this), 0)
    )

    /**
     * Index 28 goes through ViewModelLazyFactory and StoreSupplier rather than the two classes
     * above. getSharedSubscriptionViewModel casts the result.
     */
    private val sharedSubscriptionViewModel by lazy(
        LazyThreadSafetyMode.NONE,
        ViewModelLazyFactory(this, StoreSupplier(28, this), 28)
    )
    val sharedPlansViewModel by lazy(
        LazyThreadSafetyMode.NONE,
        ViewModelLazyFactory(this, StoreSupplier(29, this), 29)
    )

    val plansList = ArrayList<Any>()
    val deviceList = ArrayList<Any>()
    val accountList = ArrayList<Any>()
    val promotionList = ArrayList<Any>()
    val welbenorList = ArrayList<Any>()
    val noSupportDeviceList = ArrayList<Any>()

    val planItemList = ArrayList<Any>()
    val freeTrialList = ArrayList<Any>()

    val subscriptionAdapter = MultiTypeAdapter(this)
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): ImageListBinding {
        return ImageListBinding.inflate(inflater, container)
    }

    override fun getStatusBarStyle(): Int = 1
    override fun onCreateViewHook() {
    }

    override fun setupViews() {
        // The first call here creates the shared view model, and the fragment is the lifecycle
        // owner of the observation.
        with(getSharedSubscriptionViewModel()) {
            AppUtils.observeLiveData(
                subscriptionLiveData,
                this@SubscriptionFragment,
                PromotionSubscriptionHandler(this@SubscriptionFragment, 0)
            )
        }
    }

    override fun setupListeners() {
        with(viewBinding) {

            AppUtils.setDebouncedClick(
                titleLabel,
                500,
                PromotionSubscriptionHandler(this@SubscriptionFragment, 1)
            )

            AppUtils.setDebouncedClick(
                iconImage,
                500,
                PromotionSubscriptionHandler(this@SubscriptionFragment, 2)
            )
        }
    }

    /**
     * Throws ClassCastException if the lazy value is not a SharedSubscriptionViewModel.
     */
    fun getSharedSubscriptionViewModel(): SharedSubscriptionViewModel =
        sharedSubscriptionViewModel as SharedSubscriptionViewModel
}
