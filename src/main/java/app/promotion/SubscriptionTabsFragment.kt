/*
 * Builds the subscription offers screen: a collapsing toolbar with a back button above a three-tab
 * pager. createViewBinding checks the inflated layout for each required view and builds the
 * binding. setupListeners then sizes the pager from the screen height, installs an adapter with
 * three page fragments and ties the tab titles to the pages. applyInsets styles the toolbar titles
 * and adds bottom space under the list. Titles and pages are kept in the same order, so each title
 * matches its page by position.
 */
package app.promotion

import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import androidx.viewpager2.widget.ViewPager2
import app.util.collections.AppContext
import app.binding.SubscriptionTabsBinding
import app.media.AppUtils
import app.media.AppUtils.setDebouncedClick as click
import app.ui.base.BaseFragment
import com.drarano.unify.R
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class SubscriptionTabsFragment : BaseFragment<SubscriptionTabsBinding>() {

    override fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup?): SubscriptionTabsBinding {
        val view = inflater.inflate(2131493194, parent, false)
        // Each required child view is looked up in turn; the first missing one is reported by its id
        var id = 2131296346
        if (ViewBindings.findChildViewById<AppBarLayout>(view, 2131296346) != null) {
            // The root cast comes after the first child is found, so a missing app bar is reported
            // before the root type is checked.
            val root = view as CoordinatorLayout
            id = 2131296672
            val collapsingToolbar = ViewBindings.findChildViewById<CollapsingToolbarLayout>(view, 2131296672)
            if (collapsingToolbar != null) {
                id = 2131297018
                val backImage = ViewBindings.findChildViewById<ImageView>(view, 2131297018)
                if (backImage != null) {
                    id = 2131297799
                    if (ViewBindings.findChildViewById<LinearLayout>(view, 2131297799) != null) {
                        id = 2131297800
                        val tabLayout = ViewBindings.findChildViewById<TabLayout>(view, 2131297800)
                        if (tabLayout != null) {
                            id = 2131297801
                            val viewPager = ViewBindings.findChildViewById<ViewPager2>(view, 2131297801)
                            if (viewPager != null) {
                                id = 2131297826
                                val toolbar = ViewBindings.findChildViewById<Toolbar>(view, 2131297826)
                                if (toolbar != null) {
                                    id = 2131297888
                                    if (ViewBindings.findChildViewById<RelativeLayout>(view, 2131297888) != null) {
                                        id = 2131297924
                                        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, 2131297924)
                                        if (recyclerView != null) {
                                            // The binding keeps the root and six children; the app
                                            // bar and the two plain layouts are only required to
                                            // exist.
                                            return SubscriptionTabsBinding(
                                                root, collapsingToolbar, backImage, tabLayout, viewPager, toolbar, recyclerView
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // id holds the first view not found, so the message names that view. getResourceName
        // throws Resources.NotFoundException if the id has no name.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun setupViews() {
    }

    override fun setupListeners() {
        // The back button pops the parent fragment manager's back stack, debounced by 500 ms.
        binding.backImage.click(500L) { parentFragmentManager.popBackStack() }
        val displayMetrics = DisplayMetrics()
        // getMetrics fills displayMetrics in place; with no activity it keeps its default zero
        // values.
        activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        // For example, 2200 px at density 2.75 gives 800 dp, the figure the next comment starts
        // from.
        val screenHeightDp = displayMetrics.heightPixels / displayMetrics.density//原畫面之長度 - Tab長度 - BottomButton長度
        val layoutParams = binding.viewPager.layoutParams
        // Takes 40 dp off and converts back with the full density. For example,
        // 800 dp at density 2.75 gives (800 - 40) * 2.75 = 2090 px. With no activity the metrics stay
        // zero, the quotient is NaN, and the height comes out as 0.
        layoutParams.height = ((screenHeightDp - 40) * displayMetrics.density).toInt()
        // The params are assigned back so the pager picks up the new height on its next layout.
        binding.viewPager.layoutParams = layoutParams

        // The list gets a vertical layout, the default orientation of LinearLayoutManager.
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())

        // 初始化適配器
        binding.viewPager.adapter = activity?.let {
            // Pages use this fragment's child FragmentManager with this fragment's lifecycle; their order
            // fixes each tab's position.
            DcpResponse(childFragmentManager, lifecycle).apply {
                // 添加 fragments
                fragments = arrayListOf(ActiveOffersFragment(), UsedOffersFragment(), ExpiredOffersFragment())
            }
        }

        // 設定 TabLayout 和 ViewPager2
        val titles = arrayListOf(
            getString(R.string.available),
            getString(R.string.used),
            getString(R.string.expired)
        )
        // titles[position] assumes at most three pages. If the adapter stayed null because there
        // was no activity, attach throws IllegalStateException, since TabLayoutMediator needs the
        // ViewPager2 adapter set first.
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            tab.text = titles[position]
        }.attach()
    }

    /**
     * The margin step adds 50 dp plus the status bar height to the list's current bottom margin
     * rather than replacing it. It is skipped when the list's layout params are not
     * MarginLayoutParams.
     */
    override fun applyInsets(view: View) {

        // The same white95 color is used for the expanded and collapsed titles, each with its own
        // text appearance.
        val white95Color = AppUtils.getColorCompat(R.color.white95, this)
        binding.collapsingToolbar.apply {
            setExpandedTitleColor(white95Color)
            setExpandedTitleTextAppearance(R.style.CollapsingExpended)
            setCollapsedTitleTextColor(AppUtils.getColorCompat(R.color.white95, this@SubscriptionTabsFragment))
            setCollapsedTitleTextAppearance(R.style.CollapsingCollapsed)
        }
        binding.toolbar.title = getString(R.string.my_subscription)
        binding.collapsingToolbar.title = getString(R.string.my_subscription)

        (binding.recyclerView.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
            params.setMargins(
                params.leftMargin,
                params.topMargin,
                params.rightMargin,
                params.bottomMargin + AppUtils.dpToPx(50) + AppUtils.getStatusBarHeight(AppContext.getInstance())
            )
        }
    }
}
