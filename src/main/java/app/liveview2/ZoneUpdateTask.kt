/*
 * Runs one of two UI steps, chosen by type. Type 0 stores a start/stop callback on a ClickListener
 * and opens a DeviceClient connection to the target, with a SetupHandler and the given default
 * password. Type 1 fills a motion-zone touch area from a device's first zone. It sizes the image
 * from the zone limits, turns the points into rectangles and applies the mask limit, then copies
 * the auto-tracking flag into both the switch and the screen's view model.
 */
package app.liveview2

import android.graphics.RectF
import app.binding.SettingsBinding3
import app.device2.DeviceClient
import app.media.AppUtils
import app.motiondetection.multizone.MultiZoneMotionDetectionFragment
import app.touch.RectItem
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice

/**
 * type 0 connects a ClickListener and 1 fills the motion-zone editor (the transport kind is in
 * ZoneUpdateTaskLibraryParts).
 */
class ZoneUpdateTask(val owner: Any?, val subject: Any?, val payload: Any?, val target: Any?, val type: Int) : Runnable {
    override fun run() {
        when (type) {
            0 -> { // ClickListener
                owner as ClickListener
                owner.connectCallback = subject as StartStopCallbacks?
                val setupHandler = SetupHandler(owner, 1)
                val apConn = DeviceClient(owner.context, setupHandler)
                // The connector is stored on the owner and its default password is set before
                // connect is called, so both are in place when the connection starts.
                owner.apConnector = apConn
                apConn.defaultPassword = payload as String?
                apConn.connect(target as String)
            }
            1 -> { // MultiZoneMotionDetectionFragment
                owner as SettingsBinding3
                subject as Setting.IvaMotionZone
                target as MultiZoneMotionDetectionFragment

                val maxX = subject.maxX
                val maxY = subject.maxY
                val touchArea = owner.touchArea
                touchArea.setImageSize(maxX, maxY)
                payload as UiDevice
                // Only the first zone is drawn. A null list or no element
                // clears the rectangles.
                val zones = payload.setting.ivaMotionZone?.let { list ->
                    list.firstOrNull() as Setting.IvaMotionZone?
                }?.pointList

                // Each point set becomes one RectItem, with p1's x and y as left and top, p2's x
                // as right and p3's y as bottom; for example p1 (10,20), p2 (110,20) and p3
                // (110,80) give RectF(10,20,110,80).
                val rects: ArrayList<RectItem>? = if (zones != null) {
                    val arr = ArrayList<RectItem>()
                    for (p in zones) {
                        val id = p.id
                        val l = p.p1.x
                        val t = p.p1.y
                        val r = p.p2.x
                        val bm = p.p3.y
                        arr.add(RectItem(id, RectF(l.toFloat(), t.toFloat(), r.toFloat(), bm.toFloat())))
                    }
                    arr
                } else null

                touchArea.setRect(rects)
                touchArea.setMaxItemCount(subject.maxMaskCount)
                // With a limit of one mask, the first rectangle is selected unless the area is
                // full, and the icon view is hidden.
                if (subject.maxMaskCount == 1) {
                    if (!touchArea.isFullRect) {
                        touchArea.selectFirstRect()
                    }
                    AppUtils.hideView(owner.iconView)
                }
                // The subtitle is enabled only when there is more than one rectangle and one of
                // them is selected.
                AppUtils.setViewEnabled(owner.subtitleText,
                    touchArea.rectList.size > 1 && touchArea.hasSelection())

                // A null flag counts as off, both for the switch and for the view model.
                owner.enableSwitch.setChecked(payload.setting.isAutoTrackingEnable == true)
                target.getMultiZoneViewModel().autoTrackingEnabled.setValue(
                    payload.setting.isAutoTrackingEnable == true
                )
            }
        }
    }
}

// The gen 1 multi-zone screen's view model under the names this task uses; its enabledState is the
// auto-tracking switch (the screen sends it as the auto-tracking flag).
private fun MultiZoneMotionDetectionFragment.getMultiZoneViewModel() = multiZoneViewModel
private val com.drarano.unify.ui.main.setting.movingObjectDetection.bravoBex.multizone.MultiZoneMotionDetectionViewModel.autoTrackingEnabled
    get() = enabledState
