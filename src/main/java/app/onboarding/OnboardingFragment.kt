/*
 * Shows onboarding pages in a ViewPager with a page indicator, a main button and a skip text.
 * createViewBinding inflates the layout and requires all four children. setupListeners fills the
 * pager from the lazily built pageList and attaches DeviceActionListener for page changes. It also
 * routes the button to ViewActionHandler kind 22 and the skip text to ViewActionLambda kind 17,
 * each with a 500 ms debounce window.
 */
package app.onboarding

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import androidx.viewbinding.ViewBindings
import androidx.viewpager.widget.ViewPager
import app.binding.PagerBinding
import app.ralvalix.MultiLambda
import app.ralvalix.ViewActionLambda
import app.media.AppUtils
import app.picker.ViewActionHandler
import app.ui.base.BaseFragment
import app.util.Lazies
import com.rd.PageIndicatorView
import ui.setup.recovery.ViewModelLazyFactory
import ui.setup.recovery.ViewModelStoreFactory

class OnboardingFragment : BaseFragment<PagerBinding>() {
    val viewModel: Lazy<Any?> = Lazies.createLazyByMode(3, ViewModelLazyFactory(this, ViewModelStoreFactory(9, this), 9) )
    /**
     * Built once, under a lock, on first read. The adapter casts each element to View, so every
     * entry must be one.
     */
    val pageList: Lazy<MutableList<Any>> = Lazies.createSynchronizedLazy(MultiLambda(this, 28))


    override fun setupViews() {}

    override fun setupListeners() {
        val binding = viewBinding
        val adapter = OnboardingPagerAdapter(pageList.value)
        binding.pager!!.adapter = adapter
        binding.pager!!.addOnPageChangeListener(DeviceActionListener(binding, this))
        AppUtils.setDebouncedClick(binding.button!!, 500L, ViewActionHandler(binding, 22, this))
        AppUtils.setDebouncedClick(binding.skipText!!, 500L, ViewActionLambda(this, 17))
    }

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): PagerBinding {
        // The page indicator must exist but is not passed to PagerBinding. When a child is
        // missing, its id stays in id for the exception below.
        val view = inflater.inflate(2131493075, container, false)
        // Id of the first required child that is missing, reported below
        var id = 2131296440
        val button = ViewBindings.findChildViewById<Button>(view, 2131296440)
        if (button != null) {
            id = 2131297757
            if (ViewBindings.findChildViewById<PageIndicatorView>(view, 2131297757) != null) {
                id = 2131298629
                val skipText = ViewBindings.findChildViewById<TextView>(view, 2131298629)
                if (skipText != null) {
                    id = 2131298813
                    val pager = ViewBindings.findChildViewById<ViewPager>(view, 2131298813)
                    if (pager != null) {
                        return PagerBinding(view as ConstraintLayout, button, skipText, pager)
                    }
                }
            }
        }
        // getResourceName turns the failing id into its resource name for the exception message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onCreateViewHook() {}
}
