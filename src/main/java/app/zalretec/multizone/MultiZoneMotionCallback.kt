package app.zalretec.multizone

import android.graphics.RectF
import android.view.View
import androidx.lifecycle.LiveData
import app.automation2.DialogCondition
import app.automation2.PositiveButton
import app.media.AppUtils
import app.touch.RectItem
import com.drarano.unify.R
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.MainActivity

/**
 * The ZalreTec multi-zone screen's callbacks; kind picks the role: 0 copies the found device into
 * the view model, 1 draws a device's zone of the screen's mode, 2 shows the auto-tracking state on
 * its switch, anything else (the icon's click) shows the multi-zone tutorial.
 */
class MultiZoneMotionCallback(
    private val fragment: MultiZoneMotionDetectionFragment,
    private val kind: Int
) : (Any?) -> Unit {

    override fun invoke(input: Any?) {
        val viewModel = fragment.getMultiZoneViewModel()
        when (kind) {
            0 -> viewModel.zoneListState.value = (input as LiveData<*>).value as UiDevice?
            1 -> {
                val device = input as UiDevice? ?: return
                val binding = fragment.viewBinding
                // Motion-and-human mode draws the motion zone, as the labels do.
                val mode = if (viewModel.mode == Setting.ZalreTec.Mode.MOTION_AND_HUMAN) Setting.ZalreTec.Mode.MOTION else viewModel.mode
                val zone = device.setting.ivaMotionZone?.find { it.type == mode } ?: return
                viewModel.motionZone = zone
                val touchView = binding.touchView
                touchView.setImageSize(zone.maxX, zone.maxY)
                // Each point's rectangle runs from p1 (left, top) to p2.x (right) and p3.y (bottom).
                touchView.setRect(zone.pointList.map {
                    RectItem(it.id, RectF(it.p1.x.toFloat(), it.p1.y.toFloat(), it.p2.x.toFloat(), it.p3.y.toFloat()))
                })
                touchView.setMaxItemCount(zone.maxMaskCount)
                // In single-mask mode the first rectangle is selected unless it covers the frame.
                if (zone.maxMaskCount == 1 && !touchView.isFullRect) {
                    touchView.selectFirstRect()
                }
                // The slider shows the first zone's sensitivity.
                zone.pointList.firstOrNull()?.let {
                    binding.sbSensitivity.progress = it.sensitivity
                    binding.labelFive.text = "${it.sensitivity}%"
                }
                AppUtils.setViewEnabled(binding.subtitleText, touchView.rectList.size > 1 && touchView.hasSelection())
                // A null auto-tracking flag counts as off.
                viewModel.enabledState.value = device.setting.isAutoTrackingEnable == true
            }
            2 -> fragment.viewBinding.enableSwitch.isChecked = input as Boolean? == true
            else -> {
                input as View
                (fragment.dialogController as MainActivity).showDialog(
                    DialogCondition(
                        fragment.getString(R.string.multi_zone_motion_dialog_title),
                        fragment.getString(R.string.multi_zone_motion_dialog_message),
                        center = PositiveButton(null, fragment.getString(R.string.got_it)),
                        centerImageResId = R.drawable.img_ai_multi_zone_descri
                    )
                )
            }
        }
    }
}
