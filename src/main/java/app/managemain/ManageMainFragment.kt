/*
 * Screen for reordering devices in a bottom sheet list. onStartHook turns the shared view model's
 * devices into SortListData on an io thread and hands that list to the edit view model, and
 * setupViews observes the model's itemsLiveData. setupListeners attaches the adapter, a vertical
 * layout manager and the lazily built ItemTouchHelper to the RecyclerView, expands the bottom
 * sheet and wires the action button. onItemTouchDown starts drags on that same helper, and
 * ManageItemTouchCallback then rewrites editViewModel.items.
 */
package app.managemain

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.devicemanage.DeviceListAdapter
import app.devicemanage.SortListController
import app.devicemanage.SortListData
import app.binding.PlanCardBinding
import app.dialog.BottomSheetCallback
import app.dialog.DispatchLambda
import app.dialog.ViewClickLambda
import app.media.AppUtils
import app.subscription2.StoreOwnerViewModelFactory
import app.subscription2.ViewModelResolverLambda
import app.ui.base.BaseFragment
import androidx.viewbinding.ViewBindings
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.managemain.edit.ManageEditViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import ui.recovery.wifi.WiFiItemViewHolder

class ManageMainFragment : BaseFragment<PlanCardBinding>(), SortListController {

    /**
     * Assigned in setupListeners, and reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bottomBehavior: BottomSheetBehavior<*>
    /**
     * LazyThreadSafetyMode.NONE puts no lock around creation, so concurrent first reads could
     * build the resolver result twice; the drag callback and onStartHook both read and change this
     * model's items.
     */
    val editViewModel: ManageEditViewModel by lazy(
        LazyThreadSafetyMode.NONE
    ) { ViewModelResolverLambda(this, StoreOwnerViewModelFactory(8, this), 8).invoke() as ManageEditViewModel }
    private val sharedDeviceViewModel: SharedDeviceViewModel by lazy(
        LazyThreadSafetyMode.NONE
    ) { ViewModelResolverLambda(this, StoreOwnerViewModelFactory(6, this), 6).invoke() as SharedDeviceViewModel }

    private val mainViewModel = lazy(
        LazyThreadSafetyMode.NONE,
        ViewModelResolverLambda(this, StoreOwnerViewModelFactory(7, this), 7)
    )
    /**
     * Given this fragment as its SortListController.
     */
    val adapter = DeviceListAdapter(this)
    /**
     * Built once on first use. setupListeners and onItemTouchDown both use this same helper, so the
     * one attached to the RecyclerView is the one that starts drags.
     */
    private val touchHelper = lazy(FragmentLambda(this, 1))

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): PlanCardBinding {
        // Inflated without attaching to container; the binding's root is this view cast to
        // ConstraintLayout.
        val view = inflater.inflate(2131493051, container, false)
        // Each required child is looked up in turn; the id that was being looked up is reported if one is missing.
        var missingId = 2131296543
        if ((ViewBindings.findChildViewById(view, 2131296543) as CardView?) != null) {
            missingId = 2131296592
            val cardView = ViewBindings.findChildViewById(view, 2131296592) as CardView?
            if (cardView != null) {
                missingId = 2131297859
                if ((ViewBindings.findChildViewById(view, 2131297859) as RelativeLayout?) != null) {
                    missingId = 2131297888
                    val clContainer = ViewBindings.findChildViewById(view, 2131297888) as ConstraintLayout?
                    if (clContainer != null) {
                        missingId = 2131297930
                        val recyclerView = ViewBindings.findChildViewById(view, 2131297930) as RecyclerView?
                        if (recyclerView != null) {
                            missingId = 2131298107
                            if ((ViewBindings.findChildViewById(view, 2131298107) as TextView?) != null) {
                                missingId = 2131298184
                                // This child, the first CardView, the RelativeLayout and the first
                                // TextView only have to exist; none of them is passed into the
                                // binding.
                                if (ViewBindings.findChildViewById<View>(view, 2131298184) != null) {
                                    missingId = 2131298354
                                    val textView = ViewBindings.findChildViewById(view, 2131298354) as TextView?
                                    if (textView != null) {
                                        return PlanCardBinding(view as ConstraintLayout, cardView, clContainer, recyclerView, textView)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // missingId holds the last id tried, so the message names the first child that was not
        // found.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }


    override fun onCustomItemClick(controller: SortListController, item: SortListData) {

    }

    override fun onCheckDoubleLocateBle(solsalixId: String, callback: (String?) -> Unit) {

    }

    override fun onItemTouchDown(viewHolder: WiFiItemViewHolder) {
        (touchHelper.value as ItemTouchHelper).startDrag(viewHolder)
    }

    override fun setupViews() {
        // Registers DispatchLambda(this, 8) as the handler for itemsLiveData updates, with this
        // fragment passed as owner.
        AppUtils.observeLiveData(
            editViewModel.itemsLiveData,
            this,
            DispatchLambda(this, 8)::invoke
        )
    }

    override fun applyInsets(view: View) {
        val binding = viewBinding
        // Any exception while sizing the status bar view is swallowed, which leaves the view as it
        // was laid out.
        try {
            binding.statusBarView?.let {
                val layoutParams = it.layoutParams
                // Height and top padding are both set to the status bar height read from context.
                layoutParams.height = AppUtils.getStatusBarHeight(context)
                it.layoutParams = layoutParams
                it.setPadding(0, AppUtils.getStatusBarHeight(context), 0, 0)
            }
        } catch (_: Exception) {
        }
    }

    override fun setupListeners() {
        val binding = viewBinding
        // Built from the binding and this fragment; it runs on clicks of the action button, which
        // AppUtils debounces at 500 ms.
        val plainText = SortOrderSaveAction(binding, this)
        AppUtils.setDebouncedClick(
            binding.actionButton,
            500L,
            plainText::invoke
        )
        val view = binding.recyclerView
        view.setAdapter(adapter)
        view.setLayoutManager(LinearLayoutManager(context, RecyclerView.VERTICAL, false))
        (touchHelper.value as ItemTouchHelper).attachToRecyclerView(view)
        // BottomSheetBehavior.from throws IllegalArgumentException if clContainer is not a child
        // of a CoordinatorLayout or has no BottomSheetBehavior.
        val bottomSheetBehavior = BottomSheetBehavior.from(binding.clContainer)
        bottomBehavior = bottomSheetBehavior
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
        // Replaces any previously registered bottom sheet callbacks with this one.
        bottomBehavior.setBottomSheetCallback(BottomSheetCallback(this, 2))
    }

    override fun onStartHook() {
        // Does nothing while the shared devices have no value.
        if (sharedDeviceViewModel.uiDevices.value != null) {
            val model = editViewModel
            val deviceList = sharedDeviceViewModel.uiDevices.value!!
            ArrayList<SortListData>()
            val disposables = model.disposables
            val observer: Disposable
            // Builds the sort items from the shared devices off the main thread and hands the result to the edit model.
            synchronized(model.lock) {
                // MultiHandler(0) maps each UiDevice to a SortListData holding its type value, -1
                // and true. toList then gathers these into a single list emission.
                val source = Observable.fromIterable(deviceList)
                val sortItems = source.map(MultiHandler(0))
                val collected = sortItems.toList()
                val subscribed = collected.subscribeOn(Schedulers.io())
                val result = subscribed.observeOn(AndroidSchedulers.mainThread())
                // The success result goes to EditModelCallback for this model, and errors go to
                // MultiHandler(1), which logs the throwable.
                observer = result.subscribe(EditModelCallback(model), MultiHandler(1))
            }
            // Added to the model's disposables, so the pending subscription can be disposed along
            // with them.
            disposables.add(observer)
            // Runs straight after subscribing, before the async list arrives, so it shows whatever
            // itemsLiveData already held. toMutableList hands the adapter a copy that is separate
            // from the items list that drags change.
            adapter.submitList(
                editViewModel.itemsLiveData.value?.let {
                    it.toMutableList()
                })
            // items becomes the same instance as the LiveData value, which ManageItemTouchCallback
            // edits and reposts. A null value returns early and leaves items unchanged.
            editViewModel.items = editViewModel.itemsLiveData.value ?: return
        }
    }
}
