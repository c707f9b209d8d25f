/*
 * Lets the user place a boundary line on the device's picture, choose which crossing direction
 * counts, and send both to the device. onCreateViewHook loads the device named by the fragment
 * arguments into the view model's device LiveData. setupViews observes that LiveData to apply the
 * stored border, and observes the mode LiveData to redraw the arrows and radio checks.
 * setupListeners makes the radios write the mode, so each tap comes back through that observer.
 * reload sends the four points with the chosen mode, or asks before leaving when no points exist.
 */
package app.boundary

import android.graphics.Point
import android.os.Handler
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import app.automation2.Button2
import app.automation2.DialogCondition
import app.automation2.MotionData
import app.automation2.PositiveButton
import app.binding.RadioBinding
import app.device.loadSnapshot
import app.util.DeviceCommands
import app.util.setIvaVirtualBorder
import app.devicemanage.DispatchingLambda
import app.geofence.ActionHandler
import app.liveview2.SettingApplyTask
import app.media.DispatchHandler
import app.media.AppUtils
import app.media.AppUtils.setDebouncedClick
import app.progress.showProgress
import app.ui.base.BaseFragment
import com.drarano.unify.R
import com.drarano.unify.model.UiDevice
import com.drarano.unify.model.Setting.IvaVirtualBorder.Mode
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.setting.movingObjectDetection.bravoBex.boundaryCrossing.BoundaryCrossingDetectionViewModel
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class BoundaryCrossingFragment : BaseFragment<RadioBinding>() {

    /**
     * Scoped to this fragment; holds the edited device and the crossing mode.
     */
    val viewModel: BoundaryCrossingDetectionViewModel by viewModel()
    /**
     * Scoped to the activity; loads the device, snapshot and border commands for this screen.
     */
    val sharedViewModel: SharedDeviceViewModel by sharedViewModel()

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?) = RadioBinding.inflate(inflater, container)

    /**
     * Works as the save step: it sends the drawn line and only calls super.reload directly when
     * the user confirms leaving an empty line.
     */
    override fun reload() {
        val dashView = viewBinding.dashView
        val pointList = dashView.pointList
        // Nothing is sent unless the dash view holds points and a device has been loaded; with no
        // device the call does nothing.
        if (!pointList.isNullOrEmpty()) {
            val device = viewModel.mDirectionState.value
            if (device != null) {
                if (dashView.pointList.isNullOrEmpty()) {
                    super.reload()
                }
                showProgress(progressController)
                val reloadCodeList = dashView.pointList
                // Indices 0 to 3 are read as bottom-left, top-left, top-right and bottom-right, so
                // the point list must hold at least four entries.
                val p0 = reloadCodeList[0]
                val bl = Point(p0.x, p0.y)
                val p1 = reloadCodeList[1]
                val tl = Point(p1.x, p1.y)
                val p2 = reloadCodeList[2]
                val tr = Point(p2.x, p2.y)
                val p3 = reloadCodeList[3]
                val br = Point(p3.x, p3.y)
                // Both leading MotionData arguments are passed as zero, with the four corners in
                // the order read above.
                val data = MotionData(0, 0, bl, tl, tr, br)
                val value = sharedViewModel
                val convert = listOf(data)
                // A null mode falls back to ANY_WAY, the same default the mode observer shows in
                // its else branch.
                val mode = viewModel.currentMode.value as Mode? ?: Mode.ANY_WAY
                // The border is sent as a one-element list; the result is handled by the
                // dispatching lambda bound to this fragment and device.
                DeviceCommands.setIvaVirtualBorder(value, device, convert, mode, null, DispatchingLambda(this, 23, device))
            }
        } else {
            // No line drawn yet: ask before leaving the screen
            val activity = requireActivity()
            val title = getString(R.string.nav_right_leave)
            val message = getString(R.string.motion_detection_points_in)
            val cancelButton = Button2(null, getString(R.string.nav_left_cancel))
            // Only the leave button has an action, and it calls super.reload without sending
            // anything; cancel just closes the dialog.
            val leaveButton = Button2({ super.reload() }, getString(R.string.nav_right_leave))
            (activity as MainActivity).showDialog(DialogCondition(title, message, leaveButton, cancelButton))
        }
    }

    override fun onCreateViewHook() {
        // Bundle.getInt yields 0 for a missing key, and all three values become null when there
        // are no arguments.
        sharedViewModel.loadDevice(
            arguments?.getString("key_mac"), arguments?.getInt("key_uid"), arguments?.getInt("key_idx")
        ) { device ->
            viewModel.mDirectionState.value = device.value
        }
    }

    override fun setupViews() {
        AppUtils.observeLiveData(viewModel.mDirectionState, this) {
            val binding = viewBinding
            // Only the first stored border is applied; Handler() is bound to the calling thread's
            // looper, so the task runs after the current message finishes.
            it?.setting?.ivaVirtualBorder?.firstOrNull()?.let { border ->
                Handler().post(SettingApplyTask(binding, border, this@BoundaryCrossingFragment, 2))
            }
        }
        AppUtils.observeLiveData(viewModel.currentMode, this) { mode ->
            viewBinding.apply {
                // Clearing first leaves exactly one radio checked after the switch below.
                radioGroup.clearCheck()
                dashView.apply {
                    when (mode) {
                        Mode.FROM_A_TO_B -> {
                            showFirstArrow()
                            radioGroup.check(R.id.radioCdTl)
                        }
                        Mode.FROM_B_TO_A -> {
                            showSecondArrow()
                            radioGroup.check(R.id.radioCdBlToTr)
                        }
                        Mode.ANY_WAY -> {
                            showBothArrows()
                            radioGroup.check(R.id.radioCdBoth)
                        }
                        else -> {
                            showBothArrows()
                            radioGroup.check(R.id.radioCdBoth)
                        }
                    }
                }
            }
        }
    }

    override fun setupListeners() {
        val binding = viewBinding
        viewBinding.apply {

            dashView.apply {
                setOnRestoreDefaultListener(DispatchHandler(binding, 2, this@BoundaryCrossingFragment))

                // Once a point is selected, the options become visible and the label is enabled.
                setOnSelectedDoneListener {
                    AppUtils.showView(optionsLayout)
                    AppUtils.enableView(labelText)
                }
            }

            labelText.setDebouncedClick(500L) {
                dashView.startCircleAnimation()
            }

            iconImage.setDebouncedClick(500L) {
                (requireActivity() as MainActivity).showDialog(
                    DialogCondition(
                        getString(R.string.ex_51),
                        getString(R.string.md_nesting_coordinate_2nd_confirm_content),
                        center = PositiveButton(null, getString(R.string.got_it)),
                        centerImageResId = R.drawable.line_cd_2nd
                    )
                )
            }
            // The snapshot is requested only if the device is already set when listeners are
            // wired; otherwise no request is made here.
            val device = viewModel.mDirectionState.value
            if (device != null) {
                sharedViewModel.loadSnapshot(device, true, ActionHandler(this@BoundaryCrossingFragment, 13, binding))
            }
            // Each radio only writes the mode; the currentMode observer then draws the arrows and
            // sets the checked radio.
            firstRadio.setDebouncedClick(500L) {
                viewModel.currentMode.value = Mode.ANY_WAY
            }
            secondRadio.setDebouncedClick(500L) {
                viewModel.currentMode.value = Mode.FROM_B_TO_A
            }
            thirdRadio.setDebouncedClick(500L) {
                viewModel.currentMode.value = Mode.FROM_A_TO_B
            }

        }
        // The tutorial dialog appears on entry until the repository reports it was already seen;
        // the icon above reopens the same dialog on demand.
        if (!viewModel.repository.alreadyBoundaryCrossingTutorial()) {
            (requireActivity() as MainActivity).showDialog(
                DialogCondition(
                    getString(R.string.ex_51),
                    getString(R.string.md_nesting_coordinate_2nd_confirm_content),
                    center = PositiveButton(null, getString(R.string.got_it)),
                    centerImageResId = R.drawable.line_cd_2nd
                )
            )
        }
    }
}

// The line's crossing direction and the edited device, as the view model keeps them.
private val BoundaryCrossingDetectionViewModel.currentMode get() = lineState
// The view model holds only the screen's device here (it is built without the device model), so
// the screen reads it as the device's LiveData.
@Suppress("UNCHECKED_CAST")
private val BoundaryCrossingDetectionViewModel.mDirectionState get() = directionState as MutableLiveData<UiDevice>
