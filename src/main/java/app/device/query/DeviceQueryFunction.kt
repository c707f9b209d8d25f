/*
 * Turns device lookups into a function of an id and two integers, returning one property of the
 * matched device chosen by queryKind.
 */
package app.device.query

import com.drarano.unify.model.Feature
import com.drarano.unify.model.UiDevice

// queryKind selects which property of the device is looked up
class DeviceQueryFunction(private val deviceService: SummaryFragment, private val queryKind: Int) : (String, Int, Int) -> Any {
    /**
     * Kinds other than 0 fall back to NONE, false or an empty list when findDevice returns null or
     * the device's feature list is null.
     */
    override fun invoke(solsalixId: String, first: Int, second: Int): Any =
        when(queryKind) {
        (0) -> deviceService.deviceModel.getDeviceName(first,second,solsalixId)
        (1) -> deviceService.deviceModel.findDevice(solsalixId, first, second, null)?.run { streamType } ?: UiDevice.StreamType.NONE
        (2) -> deviceService.deviceModel.findDevice(solsalixId, first, second, null)?.run { feature?.contains(Feature.SIREN_ALARM_TYPE) } ?: false
        (3) ->
            deviceService.deviceModel.findDevice(solsalixId, first, second, null)
                ?.run { feature?.contains(Feature.CAMERA_SIREN_ALARM_TYPE) } ?: false
        else -> deviceService.deviceModel.findDevice(solsalixId, first, second, null)?.run { feature } ?: emptyList<Feature>()
    }
}
