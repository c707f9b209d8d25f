package app.scene.detail

import app.media.AppUtils

class DeviceStatusFetcher(private val fragment: SceneDetailFragment, private val index: Int) :
    (String, Int, Int, String) -> Int {

    /**
     * The model and feature id are both looked up from the same type, model id and solsalix id.
     */
    override fun invoke(solsalixId: String, deviceType: Int, deviceModelId: Int, hwVer: String): Int {
        return AppUtils.getDeviceIconResWithDefaults(
            fragment.deviceViewModel.getDeviceModel(deviceType, deviceModelId, solsalixId),
            fragment.deviceViewModel.getFeatureId(deviceType, deviceModelId, solsalixId),
            hwVer,
            0,
            deviceModelId,
            2
        )
    }
}
