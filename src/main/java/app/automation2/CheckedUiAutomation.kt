/*
 * Wraps a UiAutomation that may be null.
 */
package app.automation2

import com.drarano.unify.model.UiAutomation

data class CheckedUiAutomation(
    val uiAutomation: UiAutomation?
)
