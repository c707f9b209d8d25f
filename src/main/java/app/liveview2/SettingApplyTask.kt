/*
 * Applies a loaded device setting to a settings screen's views and view model, as a Runnable whose
 * work is picked by an integer case. The three untyped constructor values are cast inside run to
 * the binding, setting data and fragment that each case expects. The caller must therefore pair
 * each case number with objects of exactly those types, or the cast throws a ClassCastException.
 * Border cases turn line endpoints into a flat point list for a dash view, and the fence and
 * motion-zone cases turn zones into rectangles for a touch area. Each case then copies the
 * setting's mode or switch state into the fragment's view model through the private extensions at
 * the end.
 */
package app.liveview2

import app.binding.SettingsBinding3 as MotionZoneSettingsBinding
import app.binding.RadioBinding
import app.binding.RadioSettingsBinding
import app.boundary.BoundaryCrossingFragment
import app.boundary2.BoundaryCrossingDetectionV2Fragment
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import app.media.AppUtils
import app.zalretec.multizone.MultiZoneMotionDetectionFragment
import android.graphics.Point
import android.graphics.RectF
import app.touch.RectItem
import app.zone.PriorityZoneFragment
import com.drarano.unify.ui.main.setting.movingObjectDetection.bravoBex.boundaryCrossing.BoundaryCrossingDetectionViewModel
import com.drarano.unify.ui.main.setting.movingObjectDetection.bravoBex.priorityZone.PriorityZoneViewModel
import com.drarano.unify.ui.main.setting.movingObjectDetection.zalreTec.boundaryCrossing.BoundaryCrossingDetectionV2ViewModel
import com.drarano.unify.ui.main.setting.movingObjectDetection.zalreTec.multizone.MultiZoneMotionDetectionV2ViewModel

/**
 * Runnable that performs one of several deferred tasks, chosen by [caseId],
 * on the three captured objects.
 */
class SettingApplyTask(
    val receiver: Any?,
    val source: Any?,
    val holder: Any?,
    val caseId: Int
) : Runnable {
    /**
     * Runs one of the branches below, chosen only by caseId; any value other than 0 and 2 to 4,
     * including negatives, falls through to the motion-zone branch (kinds 1, 5 and 6 are in
     * SettingApplyTaskLibraryParts).
     */
    override fun run() {
        when (caseId) {
            0 -> {
                // holder must be an ArrayList and not just any List, because the next line narrows
                // the cast further. A null receiver skips the callback without error, but a null
                // holder throws, since the cast here is to a non-null List.
                val list = holder as List<*>
                (receiver as ListCallbacks?)?.onItemsLoaded(list as java.util.ArrayList<*>)
            }
            2 -> {
                val binding = receiver as RadioBinding
                val data = source as Setting.IvaVirtualBorder
                val task = holder as BoundaryCrossingFragment
                val maxX = data.maxX
                val maxY = data.maxY
                val view = binding.dashView
                // The sample size is set two less than the setting's maxima, so maxX 1920 and maxY
                // 1080 give a sample size of 1918 by 1078.
                view.sampleWidth = maxX - 2
                view.sampleHeight = maxY - 2
                val points = ArrayList<Point>()
                val zones = data.pointList
                // Each border adds its two endpoints in order, so n borders give 2n points, and
                // border k's ends sit at indices 2k and 2k+1.
                for (zone in zones) {
                    points.add(zone.p1)
                    points.add(zone.p2)
                }
                view.setPoint(points)
                view.setMaxItemCount(data.maxMaskCount)
                val mode = data.mode
                // Only the three listed modes are copied. Any other mode leaves the view model's
                // current value as it was.
                if (mode == Setting.IvaVirtualBorder.Mode.FROM_A_TO_B) {
                    task.getBoundaryViewModel().borderMode.value = Setting.IvaVirtualBorder.Mode.FROM_A_TO_B
                } else if (mode == Setting.IvaVirtualBorder.Mode.FROM_B_TO_A) {
                    task.getBoundaryViewModel().borderMode.value = Setting.IvaVirtualBorder.Mode.FROM_B_TO_A
                } else if (mode == Setting.IvaVirtualBorder.Mode.ANY_WAY) {
                    task.getBoundaryViewModel().borderMode.value = Setting.IvaVirtualBorder.Mode.ANY_WAY
                }
                // With no border points, the direction options are hidden and the mode is forced
                // to ANY_WAY. This overrides whatever the chain above set, so the check has to
                // stay after it.
                if (points.isEmpty()) {
                    AppUtils.hideView(binding.optionsLayout)
                    task.getBoundaryViewModel().borderMode.value = Setting.IvaVirtualBorder.Mode.ANY_WAY
                    AppUtils.disableView(binding.labelText)
                }
            }
            3 -> {
                var binding = receiver as RadioSettingsBinding
                var data = source as Setting.IvaElectricFence
                var task = holder as PriorityZoneFragment
                var maxX = data.maxX
                var maxY = data.maxY
                var view = binding.touchArea
                view.setImageSize(maxX, maxY)
                var zones = data.pointList
                var rects = ArrayList<RectItem>()
                for (zone in zones) {
                    // Each zone becomes a rectangle with left and top from p1, right from p2.x and
                    // bottom from p3.y. For example, p1 (10,20), p2 (110,20) and p3 (110,80) give
                    // RectF(10, 20, 110, 80).
                    rects.add(
                        RectItem(
                            zone.id,
                            RectF(
                                zone.p1.x.toFloat(),
                                zone.p1.y.toFloat(),
                                zone.p2.x.toFloat(),
                                zone.p3.y.toFloat()
                            )
                        )
                    )
                }
                view.setRect(rects)
                view.setMaxItemCount(data.maxMaskCount)
                // Unlike the border cases, an empty zone list neither hides options nor resets the
                // mode; only a listed mode is copied.
                var mode = data.mode
                if (mode == Setting.IvaElectricFence.Mode.ENTER) {
                    task.getViewModel().fenceMode.setValue(Setting.IvaElectricFence.Mode.ENTER)
                } else if (mode == Setting.IvaElectricFence.Mode.LEAVE) {
                    task.getViewModel().fenceMode.setValue(Setting.IvaElectricFence.Mode.LEAVE)
                } else if (mode == Setting.IvaElectricFence.Mode.ANY_WAY) {
                    task.getViewModel().fenceMode.setValue(Setting.IvaElectricFence.Mode.ANY_WAY)
                }
            }
            // Case 4 repeats case 2 step for step. Only the fragment type differs, so its mode
            // lands in the V2 view model.
            4 -> {
                val binding = receiver as RadioBinding
                val data = source as Setting.IvaVirtualBorder
                val task = holder as BoundaryCrossingDetectionV2Fragment
                val maxX = data.maxX
                val maxY = data.maxY
                val view = binding.dashView
                view.sampleWidth = maxX - 2
                view.sampleHeight = maxY - 2
                val points = ArrayList<Point>()
                val zones = data.pointList
                for (zone in zones) {
                    points.add(zone.p1)
                    points.add(zone.p2)
                }
                view.setPoint(points)
                view.setMaxItemCount(data.maxMaskCount)
                val mode = data.mode
                if (mode == Setting.IvaVirtualBorder.Mode.FROM_A_TO_B) {
                    task.getBoundaryViewModel().borderMode.value = Setting.IvaVirtualBorder.Mode.FROM_A_TO_B
                } else if (mode == Setting.IvaVirtualBorder.Mode.FROM_B_TO_A) {
                    task.getBoundaryViewModel().borderMode.value = Setting.IvaVirtualBorder.Mode.FROM_B_TO_A
                } else if (mode == Setting.IvaVirtualBorder.Mode.ANY_WAY) {
                    task.getBoundaryViewModel().borderMode.value = Setting.IvaVirtualBorder.Mode.ANY_WAY
                }
                if (points.isEmpty()) {
                    AppUtils.hideView(binding.optionsLayout)
                    task.getBoundaryViewModel().borderMode.value = Setting.IvaVirtualBorder.Mode.ANY_WAY
                    AppUtils.disableView(binding.labelText)
                }
            }
            else -> {
                // Here the arguments take different roles than in the other cases: source is the
                // fragment and holder is the device.
                val binding = receiver as MotionZoneSettingsBinding
                val task = source as MultiZoneMotionDetectionFragment
                val zones = task.getMultiZoneViewModel().motionZone
                // When no motion zone is loaded, the image size and the mask count fall back to 0.
                val maxX = zones?.maxX ?: 0
                val maxY = task.getMultiZoneViewModel().motionZone?.maxY ?: 0
                val view = binding.touchArea
                view.setImageSize(maxX, maxY)
                val zoneData = task.getMultiZoneViewModel().motionZone
                val pointList = zoneData?.pointList
                // The list stays null, not empty, when the zone or its point list is missing, and
                // setRect receives that null.
                var list: ArrayList<RectItem>? = null
                if (zoneData != null && pointList != null) {
                    list = ArrayList()
                    for (zone in pointList) {
                        list.add(
                            RectItem(
                                zone.id,
                                RectF(
                                    zone.p1.x.toFloat(),
                                    zone.p1.y.toFloat(),
                                    zone.p2.x.toFloat(),
                                    zone.p3.y.toFloat()
                                )
                            )
                        )
                    }
                }
                view.setRect(list)
                view.setMaxItemCount(task.getMultiZoneViewModel().motionZone?.maxMaskCount ?: 0)
                // A single-mask zone gets its first rectangle selected unless the view reports a
                // full rectangle. The icon is also hidden unless the detection mode is VEHICLE.
                // This runs after setRect, so it acts on the rectangles just set.
                if (task.getMultiZoneViewModel().motionZone?.maxMaskCount == 1) {
                    if (!view.isFullRect()) {
                        view.selectFirstRect()
                    }
                    if (task.getMultiZoneViewModel().detectionMode != Setting.ZalreTec.Mode.VEHICLE) {
                        AppUtils.hideView(binding.iconView)
                    }
                }
                // The subtitle is enabled only when there is more than one rectangle and one is
                // selected. For example, two rectangles with a selection enable it, while a single
                // rectangle disables it whatever is selected.
                val hasRect = view.getRectList().size > 1 && view.hasSelection()
                AppUtils.setViewEnabled(binding.subtitleText, hasRect)

                val data = holder as UiDevice
                // Comparing with true treats a null flag as off. The same result drives both the
                // switch and the view model's auto-tracking value.
                val isEnabled = data.setting.isAutoTrackingEnable == true
                binding.enableSwitch.isChecked = isEnabled
                task.getMultiZoneViewModel().autoTracking.value = data.setting.isAutoTrackingEnable == true
            }
        }
    }
}

// The screens' view models under the names these tasks use: the crossing direction is the boundary
// view models' lineState, the fence mode the priority zone's currentMode, the detection mode and
// the auto-tracking switch the multi-zone view model's mode and enabledState.
private fun BoundaryCrossingFragment.getBoundaryViewModel() = viewModel
/**
 * A separate overload is needed because the V2 fragment is its own type; the call in case 4
 * resolves here.
 */
private fun BoundaryCrossingDetectionV2Fragment.getBoundaryViewModel() = viewModel
private fun PriorityZoneFragment.getViewModel() = viewModel
private val BoundaryCrossingDetectionViewModel.borderMode get() = lineState
private val BoundaryCrossingDetectionV2ViewModel.borderMode get() = lineState
private val PriorityZoneViewModel.fenceMode get() = currentMode
private val MultiZoneMotionDetectionV2ViewModel.detectionMode get() = mode
private val MultiZoneMotionDetectionV2ViewModel.autoTracking get() = enabledState
