/*
 * Shows a bottom sheet for one device. On creation it asks the shared view model to load the
 * device named in the fragment arguments and feeds the result into
 * DraviLixSheetViewModel.loadingState. That state and resultState are then rendered through
 * DraviLixSheetCallback observers. The view binding is built by hand, one view at a time, and
 * throws if the layout lacks any required view. setupListeners is the only place that assigns
 * bottomBehavior, so it must run before that field is read.
 */
package app.liveview3

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.binding.DraviLixBinding
import app.dashboard.StoreSupplier
import app.dashboard.ViewModelLazyFactory
import app.dialog.SheetStateCallback
import app.dialog.ViewClickLambda
import app.media.AppUtils
import app.ui.base.BaseFragment
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.liveview.DraviLixSheetViewModel
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.drarano.unify.R

class DraviLixSheetFragment : BaseFragment<DraviLixBinding>() {
    /**
     * Built on first access through ViewModelLazyFactory. LazyThreadSafetyMode.NONE takes no lock,
     * so that first access belongs on a single thread. Other code reads it through
     * getDraviLixViewModel, which casts the value.
     */
    private val draviLixViewModel: Lazy<Any?> = lazy(LazyThreadSafetyMode.NONE, ViewModelLazyFactory(this, StoreSupplier(17, this), 17))
    /**
     * Uses the same unsynchronised lazy scheme for the shared device view model, which is cast to
     * SharedDeviceViewModel where it is used.
     */
    private val sharedViewModel: Lazy<Any?> = lazy(LazyThreadSafetyMode.NONE, ViewModelLazyFactory(this, StoreSupplier(16, this), 16))
    /**
     * Assigned in setupListeners. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bottomBehavior: BottomSheetBehavior<View>

    /** The shared device view model, as the scan start (ViewClickLambda kind 10) reads it. */
    val sharedDeviceViewModel: Lazy<Any?> get() = sharedViewModel

    override fun reload() {
        // While a panorama scan is running and pendingRequest.isDisposed is false, reload is
        // skipped. A null pendingRequest yields null rather than false, so reload goes ahead.
        if (getDraviLixViewModel().loadingState.value?.setting?.isPanoramaScanning == true) { if (getDraviLixViewModel().pendingRequest?.isDisposed == false) return }
        super.reload()
    }

    /**
     * Each required view is looked up in turn, and the nesting stops at the first null. Only a
     * layout that contains every one of these views yields a binding.
     */
    override fun createViewBinding(layoutInflater: LayoutInflater, viewGroup: ViewGroup?): DraviLixBinding {
        val view = layoutInflater.inflate(R.layout.activity_point_to_go, viewGroup, false)
        // id holds the last view looked up, so a missing one can be named in the error
        var id = 2131296466
        val firstButton = ViewBindings.findChildViewById<Button>(view, 2131296466)
        if (firstButton != null) {
            id = 2131296592
            val clContainer = ViewBindings.findChildViewById<CardView>(view, 2131296592)
            if (clContainer != null) {
                id = 2131297343
                val thirdImage = ViewBindings.findChildViewById<ImageView>(view, 2131297343)
                if (thirdImage != null) {
                    id = 2131297412
                    // This ConstraintLayout, like several views below, is checked for presence but
                    // not passed to the binding. The layout must still contain it, or inflation
                    // fails.
                    if (ViewBindings.findChildViewById<ConstraintLayout>(view, 2131297412) != null) {
                        id = 2131297787
                        val fourthButton = ViewBindings.findChildViewById<ProgressBar>(view, 2131297787)
                        if (fourthButton != null) {
                            id = 2131297859
                            if (ViewBindings.findChildViewById<RelativeLayout>(view, 2131297859) != null) {
                                id = 2131297888
                                val contentLayout = ViewBindings.findChildViewById<ConstraintLayout>(view, 2131297888)
                                if (contentLayout != null) {
                                    id = 2131298107
                                    if (ViewBindings.findChildViewById<TextView>(view, 2131298107) != null) {
                                        id = 2131298142
                                        if (ViewBindings.findChildViewById<TextView>(view, 2131298142) != null) {
                                            id = 2131298184
                                            if (ViewBindings.findChildViewById<View>(view, 2131298184) != null) {
                                                id = 2131298331
                                                if (ViewBindings.findChildViewById<TextView>(view, 2131298331) != null) {
                                                    id = 2131298354
                                                    val toolbarLayout = ViewBindings.findChildViewById<TextView>(view, 2131298354)
                                                    if (toolbarLayout != null) {
                                                        id = 2131298600
                                                        val summaryCard = ViewBindings.findChildViewById<TextView>(view, 2131298600)
                                                        if (summaryCard != null) {
                                                            // Only the root and the seven views held in locals
                                                            // reach the binding. The root cast throws
                                                            // ClassCastException if the inflated root is not a
                                                            // ConstraintLayout.
                                                            return DraviLixBinding(view as ConstraintLayout, firstButton, clContainer, thirdImage, fourthButton, contentLayout, toolbarLayout, summaryCard)
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // id is updated before each lookup, so it names the first missing view. For example, if
        // firstButton is found but the CardView is not, id is 2131296592 and the message names
        // that resource.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Without arguments, nothing is loaded. A missing key_uid or key_idx reads as 0, the Bundle
     * default for getInt. The kind 1 callback casts what it receives to MutableLiveData<UiDevice>.
     */
    override fun onCreateViewHook() { arguments?.let { (sharedViewModel.value as SharedDeviceViewModel).loadDevice(it.getString("key_mac", ""), it.getInt("key_uid"), it.getInt("key_idx"), DraviLixSheetCallback(this, 1)) } }

    /**
     * Changes to loadingState go to callback kind 2, which handles the controls and the panorama
     * image. Changes to resultState go to kind 3, which handles the progress bar and the warning
     * shown above 60.
     */
    override fun setupViews() {
        AppUtils.observeLiveData(getDraviLixViewModel().loadingState, this, DraviLixSheetCallback(this, 2))
        AppUtils.observeLiveData(getDraviLixViewModel().resultState, this, DraviLixSheetCallback(this, 3))
    }

    override fun setupListeners() {
        val B = viewBinding as DraviLixBinding
        bottomBehavior = BottomSheetBehavior.from(B.clContainer)
        // The sheet opens fully expanded as soon as the listeners are set up, which can happen
        // before any device has loaded.
        bottomBehavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        val sheetCallback = SheetStateCallback(this, 1); bottomBehavior.setBottomSheetCallback(sheetCallback)
        // Both clicks pass 500L as the interval to AppUtils.setDebouncedClick. firstButton routes
        // to ViewClickLambda kind 10.
        AppUtils.setDebouncedClick(B.firstButton, 500L, ViewClickLambda(B, 10, this))
        // Kind 4 falls through to the callback's else branch, which invokes the view model's
        // repository.
        AppUtils.setDebouncedClick(B.toolbarLayout, 500L, DraviLixSheetCallback(this, 4))
    }

    /**
     * Sets contentLayout's height to the status bar height and pads its top by the same amount.
     * With a 24 px status bar, it becomes 24 px tall with 24 px of top padding. Any exception is
     * swallowed, which leaves the layout as it was.
     */
    override fun applyInsets(view: View) { val B = viewBinding as DraviLixBinding; try { B.contentLayout?.let { it.layoutParams = it.layoutParams.apply { height = AppUtils.getStatusBarHeight(context) }; it.setPadding(0, AppUtils.getStatusBarHeight(context), 0, 0) } } catch (ignored: Exception) { } }

    /**
     * Throws ClassCastException if the lazy factory produced a different view model type.
     */
    fun getDraviLixViewModel(): DraviLixSheetViewModel = draviLixViewModel.value as DraviLixSheetViewModel
}
