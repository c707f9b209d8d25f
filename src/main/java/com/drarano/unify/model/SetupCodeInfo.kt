/*
 * Open, mutable holder for device setup fields, all of which start empty.
 */
package com.drarano.unify.model

open class SetupCodeInfo() {
    var model = ""
    var hwVer = ""
    var solsalixNo = ""
    var mac = ""
    var ssid = ""
    var loginPassword = ""
    var wifiPassword = ""
}
