package app.devices

import com.drarano.unify.model.UiDevice

/** Turns one device into the device list that SharedSubscriptionViewModel.setDeviceStreamType takes. */
object DeviceConverter {
    fun convert(device: UiDevice): List<UiDevice> = listOf(device)
}
