/*
 * Hosts a screen where the user draws a boundary line on a camera image and picks which crossing
 * direction should trigger detection, for one detection type taken from the fragment arguments. On
 * view creation the device is loaded into the view model's device state. One observer of that
 * state finds the device's stored border for the type and applies it to the drawing view. A second
 * observer of the line-direction state updates the arrows and the radio checks. Radio taps only
 * write that direction state. Leaving goes through reload, which either sends the drawn line and
 * direction to the device or asks before discarding.
 */
package app.boundary2

import android.graphics.Point
import android.os.Handler
import android.view.LayoutInflater
import android.view.ViewGroup
import app.automation2.Button2
import app.automation2.DialogCondition
import app.automation2.MotionData
import app.automation2.PositiveButton
import app.binding.RadioBinding
import app.boundary.ResetViewsTask
import app.boundary.TouchClickAction
import app.util.DeviceCommands
import app.devicemanage.DispatchingLambda
import app.geofence.ActionHandler
import app.liveview2.SettingApplyTask
import app.media.AppUtils
import app.media.DispatchHandler
import app.motiondetection.multizone.StoreOwnerLambda
import app.motiondetection.multizone.ViewModelResolverLambda
import app.progress.ViewModelResolver
import app.ui.base.BaseFragment
import app.util.setIvaVirtualBorder
import app.util.Lazies as LazyProvider
import com.drarano.unify.model.Setting
import com.drarano.unify.model.Setting.ZalreTec
import com.drarano.unify.model.Setting.IvaVirtualBorder
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.setting.movingObjectDetection.zalreTec.boundaryCrossing.BoundaryCrossingDetectionV2ViewModel

class BoundaryCrossingDetectionV2Fragment(

) : BaseFragment<RadioBinding>() {

    /**
     * Holds the device state, the detection type set in onCreateViewHook, and the direction state
     * that the observers in setupViews react to.
     */
    val viewModel: BoundaryCrossingDetectionV2ViewModel by LazyProvider.createLazyByMode(
        3,
        ViewModelResolverLambda(this, StoreOwnerLambda(21, this), 21)
    )

    /**
     * Loads the device named by the arguments and is passed to the thumbnail and border commands.
     */
    private val sharedDeviceViewModel: SharedDeviceViewModel by LazyProvider.createLazyByMode(
        3,
        ViewModelResolverLambda(
            this,
            StoreOwnerLambda(20, this),
            20
        )
    )

    /**
     * Runs the base reload directly and skips this class's save-or-confirm logic. The dialog's
     * leave button uses it, so confirming cannot reopen the same dialog.
     */
    private fun invokeSuperOnBack() {
        super.reload()
    }

    // Saves the drawn border before leaving; without a drawn line, asks whether to leave anyway.
    override fun reload() {
        var _this = this

        val dashView = _this.viewBinding.dashView
        if (!dashView.pointList.isNullOrEmpty()) {
            var device = _this.viewModel.directionState.value
            // Without a loaded device there is nothing to send the border to, so the back action
            // does nothing and the screen stays open.
            if (device == null) {
                return
            }
            if (dashView.pointList.isNullOrEmpty()) {
                super.reload()
            }
            ViewModelResolver.showProgress(_this.progressController)
            var listOf = dashView.pointList!!
            // Only the first four points are read, so pointList must hold at least four entries or
            // this indexing throws. Points p0 to p3 become the four Point arguments in order,
            // after two zero fields.
            var modeInActor = MotionData(0, 0, Point(listOf[0].x, listOf[0].y), Point(listOf[1].x, listOf[1].y), Point(listOf[2].x, listOf[2].y), Point(listOf[3].x, listOf[3].y))
            val sharedDeviceViewModel = _this.sharedDeviceViewModel
            var convert = listOf(modeInActor)
            var mode = _this.viewModel.currentMode.value
            // When no direction has been chosen yet, the border is saved as crossable either way.
            if (mode == null) {
                mode = IvaVirtualBorder.Mode.ANY_WAY
            } 
            // Sends a one-entry border list with the direction. viewModel.mode is the detection
            // type here, not the direction.
            DeviceCommands.setIvaVirtualBorder(sharedDeviceViewModel, device, convert, mode, _this.viewModel.mode, DispatchingLambda(this, 28, device))
        } else {
            val mainActivity = _this.dialogController as MainActivity
            val title = _this.getString(app.ui.R.string.nav_right_leave)
            val message = _this.getString(app.ui.R.string.boundary_crossing_detection_message)
            // The cancel button carries no action, so declining leaves the screen as it is.
            var button1 = Button2(null, _this.getString(app.ui.R.string.nav_left_cancel))
            val leaveLabel = _this.getString(app.ui.R.string.nav_right_leave)
            val navigateBack = { invokeSuperOnBack() }
            val button2 = Button2(navigateBack, leaveLabel)
            var dialogCondition = DialogCondition(
                title, message, button2, button1
            )
            mainActivity.showDialog(dialogCondition)
        }
    }

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): RadioBinding {
        return RadioBinding.inflate(inflater, container)
    }


    override fun onCreateViewHook() {
        val deviceModel = sharedDeviceViewModel
        // When a Bundle is present, getInt yields 0 for an absent key. uid and idx are null only
        // when there are no arguments at all.
        val mac = arguments?.getString("key_mac")
        val uid = arguments?.getInt("key_uid")


        val idx = arguments?.getInt("key_idx")

        // The callback copies the loaded device into directionState, which triggers the border
        // observer in setupViews.
        deviceModel.loadDevice(mac, uid, idx) { device ->

            viewModel.directionState.value = device.value
        }

        val valueOf = arguments?.getInt("key_type")

        // A missing or unknown key_type leaves through reload, which with no drawn line asks
        // whether to leave.
        if (valueOf == ZalreTec.Mode.MOTION_AND_HUMAN.value) {
             viewModel.mode = ZalreTec.Mode.MOTION_AND_HUMAN

        } else if (valueOf == ZalreTec.Mode.HUMAN.value) {
             viewModel.mode = ZalreTec.Mode.HUMAN

        } else if (valueOf == ZalreTec.Mode.MOTION.value) {
             viewModel.mode = ZalreTec.Mode.MOTION

        } else if (valueOf == ZalreTec.Mode.VEHICLE.value) {
             viewModel.mode = ZalreTec.Mode.VEHICLE

        } else if (valueOf == ZalreTec.Mode.PET.value) {
             viewModel.mode = ZalreTec.Mode.PET

        } else reload()
    }

    override fun setupViews() {

        // Runs on each device update. If the device has no stored border for the type, a default
        // entry is applied instead: either-way direction, three zero fields, the type and no
        // points. So the view gets an entry in both cases.
        AppUtils.observeLiveData(viewModel.directionState, this) { device ->
            val binding = viewBinding
            // The combined motion and human mode keeps its border under the motion type.
            val entry =
                device?.setting?.ivaVirtualBorder?.find {
                    it.type == (if (viewModel.mode == ZalreTec.Mode.MOTION_AND_HUMAN) ZalreTec.Mode.MOTION else viewModel.mode)
                } ?: IvaVirtualBorder(
                    Setting.IvaVirtualBorder.Mode.ANY_WAY,
                    0,
                    0,
                    0,
                    viewModel.mode,
                    mutableListOf()
                )
            // Handler() binds to the current thread's looper, so the entry is applied in a later
            // message, after this observer returns.
            Handler().post(SettingApplyTask(binding, entry, this, 4))
        }

        // Each direction change redraws the arrows on the drawing view and moves the radio check
        // to match.
        AppUtils.observeLiveData(viewModel.currentMode, this) {
            val bind = viewBinding
            val radios = bind.radioGroup
            radios.clearCheck()
            val view = bind.dashView
            when (it) {
                IvaVirtualBorder.Mode.FROM_B_TO_A -> {
                    view.showSecondArrow()
                    radios.check(app.ui.R.id.second_radio)
                }

                IvaVirtualBorder.Mode.FROM_A_TO_B -> {
                    view.showFirstArrow()
                    radios.check(app.ui.R.id.first_radio)

                }

                IvaVirtualBorder.Mode.ANY_WAY -> {
                    view.showBothArrows()
                    radios.check(app.ui.R.id.any_way_radio)
                }

                else -> {
                    // A null direction, as before any choice, is shown like either way, which
                    // matches the default reload uses when saving.
                    view.showBothArrows()
                    radios.check(app.ui.R.id.any_way_radio)
                }
            }
        }
    }

    override fun setupListeners() {
        val binding = viewBinding

        val restoreDefaultListener = DispatchHandler(binding, 5, this)

        var touchView = viewBinding.dashView
        // The drawing view reports restore-default and selection-done events through these two
        // listeners. Both are built around the same binding.
        touchView.setOnRestoreDefaultListener(restoreDefaultListener)

        touchView.setOnSelectedDoneListener(ResetViewsTask(binding, 1))

        var clickAction = TouchClickAction(binding, 1)
        AppUtils.setDebouncedClick(viewBinding.resetButton, 500L, clickAction)

        // Shows the same notice dialog that the end of setupListeners shows automatically, so the
        // user can open it again on demand.
        AppUtils.setDebouncedClick(viewBinding.tutorialButton, 500L) {
            val mainActivity = dialogController as MainActivity
            val title = getString(app.ui.R.string.warning)
            val message = getString(app.ui.R.string.multizone_notice)
            val positiveButton = PositiveButton(null, getString(app.ui.R.string.got_it))
            val dialogCondition = DialogCondition(
                title = title, message = message, center = positiveButton,
                centerImageResId = app.ui.R.drawable.multi_zone, isAnimation = true
            )
            mainActivity.showDialog(dialogCondition)
        }

        // The thumbnail is requested only if the device is already in directionState when
        // listeners are set up. If loadDevice has not delivered yet, no request is made from here.
        val currentValue = viewModel.directionState.value
        if (currentValue != null) {
            val listener = ActionHandler(this, 22, binding)
            DeviceCommands.loadThumbnail(sharedDeviceViewModel, currentValue, true, listener)
        }

        // Radio taps only write the direction state. The currentMode observer in setupViews then
        // updates the arrows and checks, so the view follows the stored state rather than the tap.
        AppUtils.setDebouncedClick(viewBinding.firstRadio, 500L) {
            viewModel.currentMode.value = IvaVirtualBorder.Mode.ANY_WAY
        }

        AppUtils.setDebouncedClick(viewBinding.secondRadio, 500L) {
            viewModel.currentMode.value = IvaVirtualBorder.Mode.FROM_B_TO_A

        }

        AppUtils.setDebouncedClick(viewBinding.thirdRadio, 500L) {
            viewModel.currentMode.value = IvaVirtualBorder.Mode.FROM_A_TO_B
        }

        // The notice opens automatically on entry unless the repository reports the boundary
        // crossing tutorial as already done.
        if(!viewModel.repository.alreadyBoundaryCrossingTutorial()){
            val mainActivity = dialogController as MainActivity
            val title = getString(app.ui.R.string.warning)
            val message = getString(app.ui.R.string.multizone_notice)
            val positiveButton = PositiveButton(null, getString(app.ui.R.string.got_it))
            val dialogCondition = DialogCondition(
                title = title, message = message, center = positiveButton,
                centerImageResId = app.ui.R.drawable.multi_zone, isAnimation = true
            )
            mainActivity.showDialog(dialogCondition)
        }
    }
}

// The redraw and tutorial buttons of the boundary layout.
private val RadioBinding.resetButton get() = labelText
private val RadioBinding.tutorialButton get() = iconImage

// The line's crossing direction, as the view model keeps it.
private val BoundaryCrossingDetectionV2ViewModel.currentMode get() = lineState
