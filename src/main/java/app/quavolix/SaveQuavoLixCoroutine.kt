/*
 * Builds zones from the drawn rectangles, stores them on the view model's setting and sends the
 * whole setting to the device repository.
 */
package app.quavolix

import android.graphics.Point
import app.automation2.BooleanResultCallback
import app.device2.SettingEntry
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Turns the drawn rectangles into zones and sends them as setting type 67; index 0 of
 * QuavoLixDeviceLambda handles completion.
 */
suspend fun saveQuavoLix(fragment: QuavoLixFragment, device: UiDevice) {
    val privacy = fragment.quavoLixViewModel.quavoLix ?: run {
        // Without a setting, the coroutine runs NoQuavoLixCoroutine on the main thread and sends
        // nothing.
        withContext(Dispatchers.Main, NoQuavoLixCoroutine(fragment))
        return
    }

    val firstPointsNumPointsIfEmptyThen50 = privacy.pointList.getOrNull(0)?.sensitivity ?: 50

    // Each drawn rectangle becomes a zone with its corners clockwise from the top left
    val zones = fragment.viewBinding.touchView.rectList.map {
        val id = it.type
        val mask = with(it.bounds) {
            Setting.Zone(
                id,
                firstPointsNumPointsIfEmptyThen50.takeIf { it != 0 } ?: 50,
                Point(left.toInt(), top.toInt()),
                Point(right.toInt(), top.toInt()),
                Point(right.toInt(), bottom.toInt()),
                Point(left.toInt(), bottom.toInt()),
            )
        }
        mask
    }

    privacy.run settings@{
        // The setting object is changed in place before the metadata is built, so point_list below
        // serializes these new zones.
        this.pointList = zones
        fragment.sharedDeviceViewModel.deviceRepository.updateSettings(
            device.mac, arrayListOf(SettingEntry().apply {
                uid = device.getUid()
                idx = device.getIdx()
                type = 67
                metadata.put("mode", this@settings.mode.value)
                metadata.put("num_points", this@settings.maxPointsOfMask)
                metadata.put("max_number", this@settings.maxMaskCount)
                metadata.put("max_x", this@settings.maxX)
                metadata.put("max_y", this@settings.maxY)
                metadata.put(
                    "type", (this@settings.type ?: Setting.IvaQuavoLix.SensorType.SKELETON).value
                )
                metadata.put("point_list",
                    JSONObject.wrap(this@settings.pointList.map {
                        linkedMapOf<String, Any>(
                            "id" to it.id,
                            "P1" to "${it.p1.x},${it.p1.y}",
                            "P2" to "${it.p2.x},${it.p2.y}",
                            "P3" to "${it.p3.x},${it.p3.y}",
                            "P4" to "${it.p4.x},${it.p4.y}",
                            "sensitivity" to it.sensitivity,
                        )
                    }))
            }), BooleanResultCallback(2, QuavoLixDeviceLambda(fragment, 0))
        )
    }
}
