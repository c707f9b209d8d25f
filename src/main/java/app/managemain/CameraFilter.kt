/*
 * Predicate over SortListData that splits devices by type: kind 0 (IS_CAMERA) accepts only
 * cameras, and any other kind (NOT_CAMERA) accepts every other device type.
 */
package app.managemain

import app.devicemanage.SortListData
import com.drarano.uaprepository.model.DeviceType

class CameraFilter(private val kind: Int) : Function1<SortListData, Boolean> {
    override fun invoke(p1: SortListData): Boolean {
        val device = p1.device
        return if (this.kind == 0) device.deviceType == DeviceType.CAMERA else device.deviceType != DeviceType.CAMERA
    }

    companion object {
        val IS_CAMERA: CameraFilter = CameraFilter(0)
        val NOT_CAMERA: CameraFilter = CameraFilter(1)
    }
}
