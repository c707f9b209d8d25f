/*
 * Shows the current account's promotions in a collapsing-toolbar layout, using activity-scoped
 * shared view models. setupListeners shows progress and starts the fetch. On each subscriptions
 * update, setupViews filters the promotions against a second list, writes the result back into the
 * shared promotions LiveData, toggles the empty-state layout and submits the list to the adapter.
 * createViewBinding and applyInsets build and style the views, and savePromotion records a
 * promotion under the account's email. Every cast of progressController needs MainActivity as the
 * host, or it throws ClassCastException.
 */
package app.codes

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.drarano.uaprepository.model.Promotion
import com.drarano.unify.MyApplication
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel
import com.drarano.unify.ui.activity.SharedPromotionViewModel
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.automation2.LinkType
import app.binding.PromotionBinding
import app.media.AppUtils
import app.ralvalix.MultiTypeAdapter
import app.ui.base.BaseFragment
import app.ui.base.ScreenCallbacks
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.news.NewsAndOffersViewModel

class PromotionFragment() : BaseFragment<PromotionBinding>(), ScreenCallbacks {
    val promotionViewModel: SharedPromotionViewModel by activityViewModel()
    val accountInfoViewModel: SharedAccountInfoViewModel by activityViewModel()
    val subscriptionViewModel: SharedSubscriptionViewModel by activityViewModel()
    private val extraSharedViewModel: ViewModel by activityViewModel()
    /**
     * Owned by this fragment; it receives items only through submitList in the subscriptions
     * observer, and savePromotion refreshes it.
     */
    private val promotionAdapter: MultiTypeAdapter = MultiTypeAdapter(this)
    private val otherSharedViewModel: ViewModel by activityViewModel()

    /** The device list and the offers view model the promotion dialog's call-to-action reads. */
    val deviceViewModel: Lazy<SharedDeviceViewModel> = activityViewModel()
    /**
     * Unlike the other view models here, this one is scoped to the fragment rather than the
     * activity, so it is not shared with other screens.
     */
    val settingsViewModel: Lazy<NewsAndOffersViewModel> = viewModel()

    // Stores the promotion as "<email>_<uuid>" and refreshes the list
    fun savePromotion(promotion: Promotion) {
        // If account info has not loaded, the string template renders the email as the text null,
        // which gives a key such as null_<uuid>.
        val accountInfo = this.accountInfoViewModel.accountInfo.getValue()
        this.promotionViewModel.savePromotionData("${accountInfo?.email}_${promotion.uuid}")
        this.promotionAdapter.refresh()
    }
    
    @Override
    override fun onCreateViewHook(): Unit {
    }
    
    @Override
    override fun setupViews(): Unit {
        // Registers a do-nothing observer; the promotions are read only inside the subscriptions
        // observer below.
        AppUtils.observeLiveData(this.promotionViewModel.promotionsLiveData, this, ListIgnoringLambda.INSTANCE)
        // Each subscriptions emission reruns the whole block and reattaches the adapter and a new
        // layout manager. The emitted value is ignored, and both lists are read from the view
        // model.
        AppUtils.observeLiveData(this.promotionViewModel.subscriptions, this) { _ ->
            val binding = this.viewBinding
            binding.recyclerView.setAdapter(this.promotionAdapter)
            binding.recyclerView.setLayoutManager(LinearLayoutManager(this.requireContext()))
            val promotionsLiveData = this.promotionViewModel.promotionsLiveData
            val promotionsList = this.promotionViewModel.promotionsLiveData.getValue()
            val promotionsList2 = this.promotionViewModel.promotionErrorLiveData.getValue()
            // Keeps the promotions whose uuid is in the second list, in that list's order
            val filteredPromotions = ArrayList<Promotion>()
            // If either list is null, the result is empty. Example: second-list uuids [b, a] and
            // promotions [a, b, c] give [b, a]. A uuid listed twice adds its promotion twice, and
            // uuids with no match are skipped.
            if (promotionsList != null && promotionsList2 != null) {
                for (listed in promotionsList2) {
                    for (promotion in promotionsList) {
                        if (listed.uuid == promotion.uuid) {
                            filteredPromotions.add(promotion)
                        }
                    }
                }
            }
            // The filtered list replaces the shared promotions value, so the next emission filters
            // this list rather than the one that was fetched. Calling setValue here is allowed
            // because LiveData calls observers on the main thread.
            promotionsLiveData.setValue(filteredPromotions)
            val promotionsList3 = this.promotionViewModel.promotionsLiveData.getValue()
            // The empty-state layout is hidden while the list has items and shown when it is empty.
            if (!promotionsList3.isNullOrEmpty()) {
                AppUtils.hideView(binding.linearLayout)
            } else {
                AppUtils.showView(binding.linearLayout)
            }
            // Submits the value just stored, which equals filteredPromotions and so is never null,
            // then navigates to the AccountInfo link through the host activity.
            this.promotionAdapter.submitList(promotionsList3)
            (this.progressController as MainActivity).navigateTo(LinkType.AccountInfo)
        }
    }
    
    @Override
    override fun setupListeners(): Unit {
        // Clicks on the image view are debounced at 500 ms before calling reload. Progress is
        // shown before the fetch starts.
        AppUtils.setDebouncedClick(this.viewBinding.imageView, 500L) { _: View -> this.reload() }
        (this.progressController as MainActivity).showProgress(LinkType.AccountInfo)
        this.promotionViewModel.fetchPromotions()
    }
    
    @Override
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): PromotionBinding {
        // Inflated without attaching to the container. The root must be a CoordinatorLayout, or
        // the cast in the return throws.
        val rootView = inflater.inflate(R.layout.activity_promotions_details, container, false)
        // Every lookup is required, and a missing id throws through missingView. The app bar, fab,
        // back icon, toolbar layout and title are only checked for presence and are not passed to
        // the binding.
        val appBarLayout = rootView.findViewById<AppBarLayout>(R.id.app_bar_layout) ?: missingView(rootView, R.id.app_bar_layout)
        val collapsingToolbar = rootView.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar) ?: missingView(rootView, R.id.collapsing_toolbar)
        val fab = rootView.findViewById<FloatingActionButton>(R.id.fab) ?: missingView(rootView, R.id.fab)
        val imageView = rootView.findViewById<ImageView>(R.id.imageView) ?: missingView(rootView, R.id.imageView)
        val ivBack = rootView.findViewById<ImageView>(R.id.iv_back) ?: missingView(rootView, R.id.iv_back)
        val linearLayout = rootView.findViewById<LinearLayout>(R.id.linearLayout) ?: missingView(rootView, R.id.linearLayout)
        val toolbar = rootView.findViewById<Toolbar>(R.id.toolbar) ?: missingView(rootView, R.id.toolbar)
        val toolbarLayout = rootView.findViewById<RelativeLayout>(R.id.toolbar_layout) ?: missingView(rootView, R.id.toolbar_layout)
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.recycler_view) ?: missingView(rootView, R.id.recycler_view)
        val tvTitle = rootView.findViewById<TextView>(R.id.tvTitle) ?: missingView(rootView, R.id.tvTitle)
        return PromotionBinding(rootView as CoordinatorLayout, collapsingToolbar, imageView, linearLayout, toolbar, recyclerView)
    }

    /**
     * Returning Nothing lets each elvis in createViewBinding treat its view as non-null. The
     * message names the full resource name of the missing id.
     */
    private fun missingView(rootView: View, id: Int): Nothing {
        val resourceName = rootView.getResources().getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
    
    @Override
    override fun applyInsets(view: View): Unit {
        val binding = this.viewBinding
        // Expanded and collapsed titles are both white with bold styles, and the same page title
        // is set on the toolbar and on the collapsing layout.
        val textColor = AppUtils.getColorCompat(R.color.white, this)
        with (binding.collapsingToolbar) {
            setExpandedTitleColor(textColor)
            setExpandedTitleTextAppearance(R.style.BoldTextStyle_Large)
            setCollapsedTitleTextColor(AppUtils.getColorCompat(R.color.white, this@PromotionFragment))
            setCollapsedTitleTextAppearance(R.style.BoldTextStyle)
            binding.toolbar.setTitle(getString(R.string.promotion_page_title))
            setTitle(getString(R.string.promotion_page_title))
        }
        val layoutParams = binding.recyclerView.getLayoutParams()
        // Only margin-aware layout params are changed. The bottom margin gains 50 dp plus the
        // navigation bar height, added to the current margin, so each call adds again. Example: a
        // 0 px margin, 50 dp as 150 px at density 3 and a 126 px bar give 276 px.
        if (layoutParams is ViewGroup.MarginLayoutParams) {
            val left = layoutParams.leftMargin
            val top = layoutParams.topMargin
            val right = layoutParams.rightMargin
            val bottom = layoutParams.bottomMargin
            layoutParams.setMargins(left, top, right, bottom + AppUtils.dpToPx(50) + AppUtils.getNavigationBarHeight(MyApplication.instance))
        }
    }

    companion object {
        /** The promotion dialog's call-to-action saves the promotion as seen for the account. */
        fun savePromotionForAccount(fragment: PromotionFragment, promotion: Promotion) = fragment.savePromotion(promotion)
    }
}
