/*
 * Runs the subscription screen. It builds its view binding from the inflated layout and holds four
 * lazily resolved view models: this screen's own, plus the shared subscription, device and
 * promotion ones. setupViews observes the shared subscription LiveData. setupListeners starts a
 * promotion fetch and a full subscription refresh, then attaches debounced click handlers. Each
 * observer and click handler is a SubscriptionActions built with this fragment and a number. The
 * public getters and the static accessor expose the view models to code outside the class, such as
 * those handlers.
 */
package app.subscription.ui

import android.view.View
import androidx.viewbinding.ViewBindings
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.subscription.ui.SubscriptionBinding
import app.subscription.ui.SubscriptionClickHandler as SubscriptionActions
import app.util.Lazies
import app.ralvalix.MultiTypeAdapter
import app.includes.IncludedCardBinding
import app.media.AppUtils
import app.ui.base.BaseFragment
import app.ui.base.ScreenCallbacks
import app.viewmodel.factories.ViewModelResolverLambda
import app.viewmodel.factories.ViewModelStoreLambda
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedPromotionViewModel
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.drarano.unify.ui.subscription.main.SubscriptionViewModel
import com.google.android.material.card.MaterialCardView

class SubscriptionFragment : BaseFragment<SubscriptionBinding>(), ScreenCallbacks {

    /**
     * Each holder wraps a ViewModelResolverLambda whose store lambda and resolver get the same
     * number. The four holders differ only in that number, 14 to 17, and each getter casts the
     * holder's value to its own view model type.
     */
    private val subscriptionViewModelLazy =
        Lazies.create<Any?>(3, ViewModelResolverLambda(this, ViewModelStoreLambda(17, this), 17))

    /** Number 17 resolves this screen's SubscriptionViewModel, whose page actions the click handler runs. */
    val subscriptionViewModel: SubscriptionViewModel get() = subscriptionViewModelLazy.value as SubscriptionViewModel

    /**
     * Read through getSharedSubscriptionViewModel, which casts the value on every call.
     */
    private val sharedSubscriptionViewModel =
        Lazies.create<Any?>(3, ViewModelResolverLambda(this, ViewModelStoreLambda(14, this), 14))

    private val deviceViewModelLazy =
        Lazies.create<Any?>(3, ViewModelResolverLambda(this, ViewModelStoreLambda(15, this), 15))

    /** Number 15 resolves the activity's SharedDeviceViewModel, whose device list the click handler reads. */
    val deviceViewModel: SharedDeviceViewModel get() = deviceViewModelLazy.value as SharedDeviceViewModel

    /**
     * setupListeners reads this holder directly, while getSharedPromotionViewModel gives other
     * callers the same value with the same cast.
     */
    private val sharedPromotionViewModel =
        Lazies.create<Any?>(3, ViewModelResolverLambda(this, ViewModelStoreLambda(16, this), 16))

    val items: ArrayList<Any> = ArrayList()

    /**
     * Created when the fragment itself is constructed, before any view exists, and given the
     * fragment as its argument.
     */
    val adapter: MultiTypeAdapter = MultiTypeAdapter(this)

    override fun getStatusBarStyle(): Int = 2

    /**
     * Uses the same lookup pattern as DeviceSubscriptionFragment. Each required child is checked
     * in turn, and a miss leaves run while id still names that child. Only when every child is
     * found does the binding return from inside the block; otherwise the lines after the block
     * throw.
     */
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): SubscriptionBinding {
        val view = inflater.inflate(2131493309, container, false)
        // Id of the child looked up last; reported when that child is missing
        var id = 2131296381
        run {
            val firstButton = ViewBindings.findChildViewById<View>(view, id) as Button? ?: return@run
            id = 2131296413
            val secondButton = ViewBindings.findChildViewById<View>(view, id) as Button? ?: return@run
            id = 2131296514
            val thirdButton = ViewBindings.findChildViewById<View>(view, id) as Button? ?: return@run
            id = 2131296530
            ViewBindings.findChildViewById<View>(view, id) ?: return@run
            id = 2131296570
            val contentLayout = ViewBindings.findChildViewById<View>(view, id) as ConstraintLayout? ?: return@run
            id = 2131296694
            ViewBindings.findChildViewById<View>(view, id) ?: return@run
            id = 2131296990
            ViewBindings.findChildViewById<View>(view, id) as ImageView? ?: return@run
            id = 2131297018
            ViewBindings.findChildViewById<View>(view, id) as ImageView? ?: return@run
            id = 2131297111
            val firstIcon = ViewBindings.findChildViewById<View>(view, id) as ImageView? ?: return@run
            id = 2131297172
            val secondIcon = ViewBindings.findChildViewById<View>(view, id) as ImageView? ?: return@run
            id = 2131297283
            val thirdIcon = ViewBindings.findChildViewById<View>(view, id) as ImageView? ?: return@run
            id = 2131297366
            val includedView = ViewBindings.findChildViewById<View>(view, id) ?: return@run
            // Bound only after the included view is found, so bind is never handed a null view.
            val includedCard = IncludedCardBinding.bind(includedView)
            id = 2131297398
            ViewBindings.findChildViewById<View>(view, id) as MaterialCardView? ?: return@run
            id = 2131297414
            ViewBindings.findChildViewById<View>(view, id) as LinearLayout? ?: return@run
            id = 2131297427
            ViewBindings.findChildViewById<View>(view, id) as LinearLayout? ?: return@run
            id = 2131297448
            val firstRow = ViewBindings.findChildViewById<View>(view, id) as LinearLayout? ?: return@run
            id = 2131297490
            ViewBindings.findChildViewById<View>(view, id) as LinearLayout? ?: return@run
            id = 2131297499
            val secondRow = ViewBindings.findChildViewById<View>(view, id) as LinearLayout? ?: return@run
            id = 2131297556
            val thirdRow = ViewBindings.findChildViewById<View>(view, id) as LinearLayout? ?: return@run
            id = 2131297845
            val relativeLayout = ViewBindings.findChildViewById<View>(view, id) as RelativeLayout? ?: return@run
            id = 2131297888
            ViewBindings.findChildViewById<View>(view, id) as RelativeLayout? ?: return@run
            id = 2131297901
            val recyclerView = ViewBindings.findChildViewById<View>(view, id) as RecyclerView? ?: return@run
            id = 2131298105
            val firstText = ViewBindings.findChildViewById<View>(view, id) as TextView? ?: return@run
            id = 2131298107
            ViewBindings.findChildViewById<View>(view, id) as TextView? ?: return@run
            id = 2131298230
            val secondText = ViewBindings.findChildViewById<View>(view, id) as TextView? ?: return@run
            id = 2131298261
            val thirdText = ViewBindings.findChildViewById<View>(view, id) as TextView? ?: return@run
            id = 2131298325
            val fourthText = ViewBindings.findChildViewById<View>(view, id) as TextView? ?: return@run
            id = 2131298384
            val fifthText = ViewBindings.findChildViewById<View>(view, id) as TextView? ?: return@run
            id = 2131298387
            val sixthText = ViewBindings.findChildViewById<View>(view, id) as TextView? ?: return@run
            id = 2131298499
            val seventhText = ViewBindings.findChildViewById<View>(view, id) as TextView? ?: return@run
            id = 2131298630
            ViewBindings.findChildViewById<View>(view, id) as TextView? ?: return@run
            id = 2131298677
            val eighthText = ViewBindings.findChildViewById<View>(view, id) as TextView? ?: return@run
            id = 2131298796
            val bottomView = ViewBindings.findChildViewById<View>(view, id) ?: return@run
            // The arguments are positional, so their order must match SubscriptionBinding's
            // constructor. Swapping two views of the same type, such as two TextViews, would still
            // compile but wire the wrong child.
            return SubscriptionBinding(
                view as ConstraintLayout, firstButton, secondButton, thirdButton, contentLayout,
                firstIcon, secondIcon, thirdIcon, includedCard, firstRow, secondRow, thirdRow,
                relativeLayout, recyclerView, firstText, secondText, thirdText, fourthText,
                fifthText, sixthText, seventhText, eighthText, bottomView
            )
        }
        // getResourceName turns the id into its package:type/entry name for the message, and
        // throws Resources.NotFoundException if the id has none.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun setupViews() {
        // This fragment is the lifecycle owner, and a SubscriptionActions built with 0 receives
        // the subscription values.
        AppUtils.observeLiveData(getSharedSubscriptionViewModel().subscriptionLiveData, this, SubscriptionActions(this, 0))
    }

    override fun setupListeners() {
        // The cast needs the binding from createViewBinding to be stored already; if it is null,
        // the cast throws before any listener is set.
        val binding = viewBinding as SubscriptionBinding
        (sharedPromotionViewModel.value as SharedPromotionViewModel).fetchPromotions()
        getSharedSubscriptionViewModel().refreshAll()

        // Each view gets its own handler instance with a distinct number from 1 to 7, all passing
        // 500L.
        AppUtils.setDebouncedClick(binding.secondButton, 500L, SubscriptionActions(this, 1))

        AppUtils.setDebouncedClick(binding.thirdButton, 500L, SubscriptionActions(this, 2))

        AppUtils.setDebouncedClick(binding.secondIcon, 500L, SubscriptionActions(this, 3))
        AppUtils.setDebouncedClick(binding.firstIcon, 500L, SubscriptionActions(this, 4))

        AppUtils.setDebouncedClick(binding.thirdIcon, 500L, SubscriptionActions(this, 5))

        AppUtils.setDebouncedClick(binding.firstButton, 500L, SubscriptionActions(this, 6))
        AppUtils.setDebouncedClick(binding.relativeLayout, 500L, SubscriptionActions(this, 7))
    }

    /**
     * Casts on every call; if the holder yields another type, this throws ClassCastException.
     */
    fun getSharedSubscriptionViewModel(): SharedSubscriptionViewModel {
        return sharedSubscriptionViewModel.value as SharedSubscriptionViewModel
    }

    fun getSharedPromotionViewModel(): SharedPromotionViewModel {
        return sharedPromotionViewModel.value as SharedPromotionViewModel
    }

    companion object {
        /**
         * JvmStatic also gives Java callers a static method on SubscriptionFragment. It returns
         * the same lazily resolved instance as the property.
         */
        @JvmStatic
        fun getSubscriptionViewModel(fragment: SubscriptionFragment): SubscriptionViewModel {
            return fragment.subscriptionViewModel
        }
    }
}
