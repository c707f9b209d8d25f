package com.drarano.unify.model

import app.device.Device

/**
 * The gen 1 tunnel's view of this device: its number and key at the tunnel server (site), its
 * name, model, MAC, capabilities and the addresses already known for it.
 */
fun UiDevice.toDevice(): Device {
    val device = Device()
    device.name = name
    device.model = model
    device.deviceNo = solsaLixNo.toIntOrNull() ?: 0
    device.authKey = authKey
    device.serverHost = site
    device.macAddress = mac
    device.localIp = localeIp
    device.upnpIp = upnpIp
    device.password = devicePassword
    device.cap = cap
    return device
}
