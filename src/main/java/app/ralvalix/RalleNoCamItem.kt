/*
 * One list row: a hub's cached device, plus whether it is currently selected.
 */
package app.ralvalix

import com.drarano.unify.model.UiDevice

data class RalleNoCamItem(val uiDevice: UiDevice, val checked: Boolean)
