package com.drarano.unify.ui.main.setting.movingObjectDetection.zalreTec.quavoLix

import android.graphics.Point
import android.graphics.RectF
import androidx.core.view.doOnLayout
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.device2.DeviceManager
import app.device2.SettingEntry
import app.quavolix.QuavoLixFragment
import app.touch.RectItem
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.base.BaseViewModel
import com.drarano.unify.view.touch.TouchRectangleView
import org.json.JSONObject
import org.koin.android.ext.android.get

class QuavoLixViewModel : BaseViewModel() {
    /**
     * Nothing here fills it, so it stays null until set.
     */
    var quavoLix: Setting.IvaQuavoLix? = null
    val quavoLixState = MutableLiveData<UiDevice>()

    /**
     * Keeps the found device and draws its skeleton privacy zone on the overlay: one privacy
     * rectangle (type 4) per zone with a width and a height. Without one, a single rectangle inset
     * 10 from the edges is shown and marked as retained.
     */
    fun onQuavoLixCoroutine(view: TouchRectangleView, device: LiveData<UiDevice>) {
        val value = device.value ?: return
        quavoLixState.value = value
        val zone = value.setting.ivaQuavoLix?.find { it.type == Setting.IvaQuavoLix.SensorType.SKELETON }
        quavoLix = zone
        // The overlay's size is known once it is laid out.
        view.doOnLayout { drawZone(view, zone) }
    }

    private fun drawZone(view: TouchRectangleView, zone: Setting.IvaQuavoLix?) {
        // Without a zone the image counts as 100 by 100.
        view.setImageSize(zone?.maxX ?: 100, zone?.maxY ?: 100)
        val rects = zone?.pointList
            ?.filter { it.p1.x != it.p2.x && it.p1.y != it.p3.y }
            ?.map { RectItem(4, RectF(it.p1.x.toFloat(), it.p1.y.toFloat(), it.p2.x.toFloat(), it.p3.y.toFloat())) }
        if (rects.isNullOrEmpty()) {
            view.privacyRetained = true
            view.setRect(listOf(RectItem(4, RectF(10f, 10f, view.width - 10f, view.height - 10f))))
        } else {
            view.privacyRetained = false
            view.setRect(rects)
        }
        view.setMaxItemCount(zone?.maxMaskCount ?: 0)
        if (zone?.maxMaskCount == 1 && !view.isFullRect) view.selectFirstRect()
    }

    /**
     * Sends the overlay's rectangles as the skeleton privacy zone (setting type 67): corners
     * clockwise from the top left, each with the first stored zone's sensitivity (50 when there
     * is none or it is 0). Nothing is sent while no zone is loaded.
     */
    suspend fun saveQuavoLixCoroutine(fragment: QuavoLixFragment, device: UiDevice) {
        val privacy = quavoLix ?: return
        val sensitivity = privacy.pointList.getOrNull(0)?.sensitivity?.takeIf { it != 0 } ?: 50
        privacy.pointList = fragment.viewBinding.touchView.rectList.map {
            with(it.bounds) {
                Setting.Zone(
                    it.type, sensitivity,
                    Point(left.toInt(), top.toInt()), Point(right.toInt(), top.toInt()),
                    Point(right.toInt(), bottom.toInt()), Point(left.toInt(), bottom.toInt())
                )
            }
        }.toMutableList()
        val entry = SettingEntry().apply {
            uid = device.uid
            idx = device.idx
            type = 67
            metadata["mode"] = privacy.mode.value
            metadata["num_points"] = privacy.maxPointsOfMask
            metadata["max_number"] = privacy.maxMaskCount
            metadata["max_x"] = privacy.maxX
            metadata["max_y"] = privacy.maxY
            metadata["type"] = (privacy.type ?: Setting.IvaQuavoLix.SensorType.SKELETON).value
            metadata["point_list"] = JSONObject.wrap(privacy.pointList.map {
                linkedMapOf<String, Any>(
                    "id" to it.id,
                    "P1" to "${it.p1.x},${it.p1.y}",
                    "P2" to "${it.p2.x},${it.p2.y}",
                    "P3" to "${it.p3.x},${it.p3.y}",
                    "P4" to "${it.p4.x},${it.p4.y}",
                    "sensitivity" to it.sensitivity,
                )
            })
        }
        fragment.get<DeviceManager>().updateSettings(device.mac, arrayListOf(entry), null)
    }
}
