package app.managemain

import android.util.Log
import android.view.LayoutInflater
import android.view.VelocityTracker
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.devicemanage.DeviceListAdapter
import app.devicemanage.PanelController
import app.devicemanage.SortListData
import app.binding.PlanCardBinding
import app.dialog.BottomSheetCallback
import app.dialog.DispatchLambda
import app.dialog.ViewClickLambda
import app.lifecycle.ViewHelpers
import app.media.AppUtils
import app.subscription2.StoreOwnerViewModelFactory
import app.subscription2.ViewModelResolverLambda
import app.ui.base.BaseFragment
import app.viewbinding.ViewFinder
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.managemain.edit.ManageEditViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import mainthread.MainScheduler
import observers.CallbackObserver
import reactive.Results
import reactive.StreamSource
import recycler.ItemTouchCallback
import recycler.RecyclerSelectionHelper
import results.MappedResult
import results.ScheduledResult
import schedulers.IoScheduler
import streams.CollectedStream
import streams.MappedStream
import ui.recovery.wifi.WiFiItemViewHolder

class ManageMainFragment : BaseFragment<PlanCardBinding>(), PanelController {

    lateinit var bottomBehavior: BottomSheetBehavior<*>
    /**
     * NONE skips locking, so the first access to these view models must not race across threads.
     */
    val editViewModel: ManageEditViewModel by lazy(
        LazyThreadSafetyMode.NONE,
        ViewModelResolverLambda(this, StoreOwnerViewModelFactory(8, this), 8)
    )
    private val sharedDeviceViewModel: SharedDeviceViewModel by lazy(
        LazyThreadSafetyMode.NONE,
        ViewModelResolverLambda(this, StoreOwnerViewModelFactory(6, this), 6)
    )

    private val mainViewModel = lazy(
        LazyThreadSafetyMode.NONE,
        ViewModelResolverLambda(this, StoreOwnerViewModelFactory(7, this), 7)
    )
    val adapter = DeviceListAdapter(this)
    /**
     * Built once on first use. setupListeners and onStartDrag both use this same helper, so the
     * one attached to the RecyclerView is the one that starts drags.
     */
    private val touchHelper = lazy(FragmentLambda(this, 1))

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): PlanCardBinding {
        val view = inflater.inflate(2131493051, container, false)
        // Each required child is looked up in turn; the id that was being looked up is reported if one is missing.
        var missingId = 2131296543
        // Some children are only checked for presence and are not stored in the binding, but their
        // absence still fails the layout.
        if ((ViewFinder.findChildViewById(view, 2131296543) as CardView?) != null) {
            missingId = 2131296592
            val cardView = ViewFinder.findChildViewById(view, 2131296592) as CardView?
            if (cardView != null) {
                missingId = 2131297859
                if ((ViewFinder.findChildViewById(view, 2131297859) as RelativeLayout?) != null) {
                    missingId = 2131297888
                    val clContainer = ViewFinder.findChildViewById(view, 2131297888) as ConstraintLayout?
                    if (clContainer != null) {
                        missingId = 2131297930
                        val recyclerView = ViewFinder.findChildViewById(view, 2131297930) as RecyclerView?
                        if (recyclerView != null) {
                            missingId = 2131298107
                            if ((ViewFinder.findChildViewById(view, 2131298107) as TextView?) != null) {
                                missingId = 2131298184
                                if (ViewFinder.findChildViewById(view, 2131298184) != null) {
                                    missingId = 2131298354
                                    val textView = ViewFinder.findChildViewById(view, 2131298354) as TextView?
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
        // getResourceName throws Resources.NotFoundException if the id is not a known resource.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }


    override fun bindUiDevice(uiDevice: UiDevice) {

    }

    override fun bindSolsalixId(solsalixId: String, lineChartPrices: ViewClickLambda) {

    }

    /**
     * Starts a drag from code on the given holder, without waiting for the helper's own gesture
     * detection.
     */
    override fun onStartDrag(viewHolder: WiFiItemViewHolder) {
        val manageItemTouchHelper = touchHelper.value as RecyclerSelectionHelper
        val callback = manageItemTouchHelper.callback
        val recyclerView = manageItemTouchHelper.recyclerView
        val flags = callback.getMovementFlags(recyclerView, viewHolder)

        // Flags are converted to absolute directions for the current layout direction before
        // masking. If none of the masked bits are set, dragging counts as not enabled.
        if ((ItemTouchCallback.toAbsoluteDirection(flags, ViewHelpers.getLayoutDirection(recyclerView)) and 0xff0000) != 0) {
            // Only a direct child of the RecyclerView this helper is attached to can be dragged;
            // any other holder is logged and ignored.
            if (viewHolder.itemView.getParent() !== manageItemTouchHelper.recyclerView) {
                Log.e(
                    "ItemTouchHelper",
                    "Start drag has been called with a view holder which is not a child of the RecyclerView which is controlled by this ItemTouchHelper."
                )
            } else {
                // The old tracker is recycled before it is replaced, and the offsets are reset so
                // the new drag starts with no movement.
                val velocityTracker = manageItemTouchHelper.velocityTracker
                velocityTracker?.recycle()
                manageItemTouchHelper.velocityTracker = VelocityTracker.obtain()
                manageItemTouchHelper.dX = 0.0f
                manageItemTouchHelper.dY = 0.0f
                manageItemTouchHelper.select(viewHolder, 2)
            }
        } else {
            Log.e(
                "ItemTouchHelper",
                "Start drag has been called but dragging is not enabled"
            )
        }
    }

    override fun setupViews() {
        AppUtils.observeLiveData(
            editViewModel.itemsLiveData,
            this,
            DispatchLambda(this, 8)
        )
    }

    override fun applyInsets(view: View) {
        val binding = getViewBinding()
        // Any exception is swallowed, so the insets may be left partly applied instead of
        // crashing.
        try {
            binding.statusBarView?.let {
                val layoutParams = it.layoutParams
                // The status bar height is used both as the view's height and as its top padding.
                layoutParams.height = AppUtils.statusBarHeight(H0())
                it.layoutParams = layoutParams
                it.setPadding(0, AppUtils.statusBarHeight(H0()), 0, 0)
            }
        } catch (_: Exception) {
        }
    }

    override fun setupListeners() {
        val binding = getViewBinding()
        val plainText = ViewClickLambda(binding, 15, this)
        // Clicks that come within 500 ms of the previous one are dropped.
        AppUtils.setDebouncedClick(
            binding.actionButton,
            500L,
            plainText
        )
        val view = binding.recyclerView
        view.setAdapter(adapter)
        V()
        view.setLayoutManager(LinearLayoutManager(1))
        (touchHelper.value as RecyclerSelectionHelper).attachToRecyclerView(view)
        // BottomSheetBehavior.from throws IllegalArgumentException unless clContainer is a
        // CoordinatorLayout child with a BottomSheetBehavior.
        val bottomSheetBehavior = BottomSheetBehavior.from(binding.clContainer)
        bottomBehavior = bottomSheetBehavior
        bottomSheetBehavior.D(3)
        // Replaces any previously registered bottom sheet callbacks with this one.
        val callbacks = bottomBehavior.I_2
        callbacks.clear()
        callbacks.add(BottomSheetCallback(this, 2))
    }

    override fun onStartHook() {
        // Nothing is loaded until the shared device list has a value.
        if (sharedDeviceViewModel.uiDevices.value != null) {
            val model = editViewModel
            val deviceList = sharedDeviceViewModel.uiDevices.value!! as List<*>
            ArrayList<SortListData>()
            val disposables = model.disposables
            val observer: CallbackObserver
            // Builds the sort items from the shared devices off the main thread and hands the result to the edit model.
            synchronized(model.lock) {
                val source = StreamSource.fromIterable(deviceList)
                // Each UiDevice becomes a SortListData with its device type value, -1 and true,
                // and the stream collects them into one list.
                val sortItems = MappedStream(source, MultiHandler(0), 0)
                val collected = CollectedStream(sortItems, 1)
                val subscribed = MappedResult(collected, EditModelCallback(model), 1).subscribeOn(IoScheduler.instance)
                val result: Results = ScheduledResult(subscribed, MainScheduler.get(), 0)
                // Errors go to MultiHandler(1), which only logs the throwable.
                observer = CallbackObserver(EditModelCallback(model), MultiHandler(1), 1)
                result.subscribe(observer)
            }
            // The model's disposables keep the subscription that was just started.
            disposables.add(observer)
            // The adapter gets a copy of whatever itemsLiveData holds now, before the background
            // result arrives. Drags in onMove then change the model list and not the adapter's own
            // list.
            adapter.submitItems(
                editViewModel.itemsLiveData.value?.let {
                    it.toMutableList()
                })
            // If itemsLiveData has no value, the method returns here and items keeps its old list.
            editViewModel.items = editViewModel.itemsLiveData.value ?: return
        }
    }
}
