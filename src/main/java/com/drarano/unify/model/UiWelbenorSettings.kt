/*
 * Carries the pin and location list taken from repository WelbenorSettings for the UI; the
 * defaults give an empty pin and no locations.
 */
package com.drarano.unify.model

import com.drarano.uaprepository.model.WelbenorSettings

data class UiWelbenorSettings(
    val pin: String = "",
    val locations: List<WelbenorSettings.Location> = listOf()
) {
    companion object {
        fun fromWelbenorSettings(settings: WelbenorSettings): UiWelbenorSettings {
            return UiWelbenorSettings(pin = settings.pin, locations = settings.location)
        }
    }
}
