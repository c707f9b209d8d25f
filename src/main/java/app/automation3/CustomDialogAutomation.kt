/*
 * Pairs a device icon resource with the automation that one card shows.
 */
package app.automation3

import com.drarano.unify.model.UiAutomation

data class CustomDialogAutomation(val deviceIcon: Int, val uiAutomation: UiAutomation) {
}
