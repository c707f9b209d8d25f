/*
 * One list row: a device with its row type, sort index and edit flag.
 */
package app.devicemanage

import com.drarano.unify.model.UiDevice

data class SortListData(
    val device: UiDevice,
    val type: Int,
    val sortIndex: Int,
    val isEdit: Boolean
)
