/*
 * Holds editable location settings as mutable fields with defaults, so a fresh instance starts
 * enabled, with idx 1, name "Home", blank address fields and no devices.
 */
package com.drarano.unify.model

data class UiWelbenorEditSettings(
    var pin: String = "",
    var idx: Int = 1,
    var name: String = "Home",
    var firstName: String = "",
    var lastName: String = "",
    var phone: String = "",
    var line1: String = "",
    var line2: String = "",
    var city: String = "",
    var state: String = "",
    var zip: String = "",
    var country: String = "",
    var devices: List<String> = emptyList(),
    var enabled: Boolean = true
)
