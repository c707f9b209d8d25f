package com.drarano.unify.model

import config.BaseExInfo

/**
 * The connection settings of a camera's local web interface: its LAN address and ports, the
 * admin user and the device password, kept under the device's number.
 */
fun UiDevice.toBaseExInfo(): BaseExInfo {
    val info = BaseExInfo()
    info.host = localeIp
    info.port = localePort
    info.httpsPort = httpsPort
    info.username = "admin"
    info.password = devicePassword
    info.prefsKey = solsaLixNo
    return info
}
