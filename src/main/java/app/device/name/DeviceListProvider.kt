/*
 * Returns the host fragment's current device list from deviceViewModel.uiDevices, or an empty list
 * while it holds no value; every caseId yields this same result.
 */
package app.device.name

import kotlin.jvm.internal.Lambda

class DeviceListProvider(
    val host: DeviceProfileFragment,
    val caseId: Int,
) : Lambda<Any?>(0), Function0<Any?> {
    override fun invoke(): Any? = when (caseId) {

        0 -> {
            host.deviceViewModel.uiDevices.value ?: emptyList<Any?>()
        }

        1 -> {
            host.deviceViewModel.uiDevices.value ?: emptyList<Any?>()
        }

        else -> {
            host.deviceViewModel.uiDevices.value ?: emptyList<Any?>()
        }
    }
}
