/*
 * Immutable value pairing an AutoGenRouter, default NONE, with an optional UiDevice.
 */
package app.automation2

import app.navigation.AutoGenRouter
import com.drarano.unify.model.UiDevice

data class AfterAutoGen(
    val router: AutoGenRouter = AutoGenRouter.NONE,
    val uiDevice: UiDevice? = null
)
