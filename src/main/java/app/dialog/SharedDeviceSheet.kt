/*
 * Shows a bottom sheet for choosing an alarm sound for a device found through the activity's
 * SharedDeviceViewModel. onCreateView inflates the layout, checks it and stores the views in
 * viewBinding. onViewCreated then expands the sheet, sets the title, resolves device, builds items
 * and hands a copy to the adapter. Closing with the close label or by swiping the sheet hidden
 * goes through dismiss, which sends the siren default only when deviceChanged is set.
 */
package app.dialog

import androidx.viewbinding.ViewBindings
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.appendTwoStrings
import app.ralvalix.MultiTypeAdapter
import app.util.DeviceCommands
import app.media.AppUtils.setDebouncedClick
import app.media.AppUtils.setViewEnabled
import app.ui.base.ScreenCallbacks
import app.viewbinding.DurationPickerBinding
import com.drarano.unify.R
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.view.RoundFrameLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet that lists every AlarmSound as a selectable AlertItem. On close it can resend the
 * siren default for the resolved device.
 */
class SharedDeviceSheet : BottomSheetDialogFragment(),
    ScreenCallbacks {
    /**
     * groupId, position and deviceKey are read only as lookup keys for findDevice in
     * onViewCreated.
     */
    private var groupId = 0
    private var position = 0
    /**
     * refreshItems reads selectedMode to decide which row is marked, so it must be set before
     * refreshItems runs.
     */
    var selectedMode: AlarmSound? = null
    var device: UiDevice? = null
    /**
     * Only dismiss reads this flag, to decide whether the siren default is sent. It starts false.
     */
    var deviceChanged = false
    private var deviceKey = ""
    /**
     * The view model is scoped to requireActivity, so the first read must happen while the
     * fragment is attached. The lazy uses no locking.
     */
    val viewModel: SharedDeviceViewModel by lazy(LazyThreadSafetyMode.NONE) {
        ViewModelProvider(requireActivity())[SharedDeviceViewModel::class.java]
    }

    var items = arrayListOf<AlertItem>()
    /**
     * The adapter is given this sheet, which implements ScreenCallbacks.
     */
    val adapter = MultiTypeAdapter(this)
    /**
     * onCreateView assigns this. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewBinding: DurationPickerBinding

    override fun dismiss() {
        if (deviceChanged) {
            // The command is given whatever device onViewCreated resolved, which may be null, and
            // it is sent before the dialog closes.
            DeviceCommands.setSirenAlarmDefault(10, null, device, viewModel, false)
        }
        super.dismiss()
    }

    /**
     * Builds one AlertItem per AlarmSound value, in declaration order, marking only the one equal
     * to selectedMode. A null selectedMode marks none. The list is replaced rather than mutated,
     * so the adapter must be given the new list afterwards.
     */
    fun refreshItems() {
        val arr = arrayListOf<AlertItem>()
        AlarmSound.values().forEach {
            arr.add(AlertItem(it, it == selectedMode))
        }
        this.items = arr
    }

    override fun onStart() {
        super.onStart()
        // The cast throws if the fragment has no view or the view has no parent. Clearing the
        // parent's background leaves the container behind the layout transparent.
        val p = view?.parent as View
        p.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The layout is inflated without being attached, and each required child is then looked up
        // before the binding is built.
        val view = inflater.inflate(2131492944, container, false)
        // every required child view is checked in turn; the last checked id is reported if one is missing
        var id = 2131296335
        if (ViewBindings.findChildViewById<View>(view, 2131296335) != null) {
            id = 2131296490
            val button = ViewBindings.findChildViewById<Button>(view, 2131296490)
            if (button != null) {
                id = 2131296534
                if (ViewBindings.findChildViewById<CardView>(view, 2131296534) != null) {
                    id = 2131296657
                    if (ViewBindings.findChildViewById<ConstraintLayout>(view, 2131296657) != null) {
                        id = 2131297846
                        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, 2131297846)
                        if (recyclerView != null) {
                            id = 2131298184
                            if (ViewBindings.findChildViewById<View>(view, 2131298184) != null) {
                                id = 2131298243
                                val titleView = ViewBindings.findChildViewById<TextView>(view, 2131298243)
                                if (titleView != null) {
                                    id = 2131298304
                                    val closeView = ViewBindings.findChildViewById<TextView>(view, 2131298304)
                                    if (closeView != null) {
                                        id = 2131298674
                                        if (ViewBindings.findChildViewById<TextView>(view, 2131298674) != null) {
                                            // This point is reached only when all nine children
                                            // were found. The root must be a RoundFrameLayout, or
                                            // the cast throws.
                                            val layout = view as RoundFrameLayout
                                            // Only four of the nine checked children are kept,
                                            // together with the root. The others are checked for
                                            // presence only.
                                            viewBinding = DurationPickerBinding(
                                                layout, button, recyclerView, titleView, closeView, 1
                                            )
                                            return layout
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returns null. The message names the resource of the id being
        // checked, e.g. if the RecyclerView is missing, id still holds the RecyclerView's id.
        throw NullPointerException(
            "Missing required view with ID: ".plus(view.resources.getResourceName(id))
        )
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val currentDialog = dialog
        if (currentDialog is BottomSheetDialog) {
            // The sheet opens fully expanded instead of in its collapsed state.
            currentDialog.behavior.state = BottomSheetBehavior.STATE_EXPANDED
            (dialog as BottomSheetDialog).behavior
                .setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onSlide(bottomSheet: View, slideOffset: Float) {

                    }

                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        // Dragging the sheet away reaches STATE_HIDDEN. Sending that into dismiss
                        // makes this path run the same siren check as the close label.
                        if(newState == BottomSheetBehavior.STATE_HIDDEN){
                            dismiss()
                        }
                    }
                })
        }

        val mBinding = viewBinding
        (mBinding.titleView as TextView).text =
            appendTwoStrings(
                StringBuilder(),
                getString(R.string.alert_title),
                getString(R.string.alert_playing_device)
            )

        // null is passed as the last argument. The result may be null, and it is kept for dismiss.
        this.device =
            viewModel.findDevice(
                deviceKey, this.groupId,
                this.position,
                null
            )

        // This must run before submitList, because it replaces items with the list that is then
        // submitted.
        refreshItems()

        val recyclerView = mBinding.recyclerView as RecyclerView
        recyclerView.adapter =
            adapter

        recyclerView.layoutManager = LinearLayoutManager(requireContext())

        // The adapter gets a copy, so a later replacement of items changes nothing on screen until
        // a list is submitted again.
        adapter.submitList(
            items.toList()
        )

        val selectBtn = mBinding.button as Button

        // The select button starts disabled. Both buttons use a debounce interval of 500.
        selectBtn.setViewEnabled(false)
        selectBtn.setDebouncedClick(500) {
        }


        (mBinding.closeView as TextView).setDebouncedClick(500){
            // Goes through the overridden dismiss, so the siren default is sent here too when
            // deviceChanged is set.
            dismiss()
        }


    }
}
