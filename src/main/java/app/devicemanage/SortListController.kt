package app.devicemanage

import app.ui.base.ScreenCallbacks
import ui.recovery.wifi.WiFiItemViewHolder

/** The device management screen as its rows call it (WiFiItemViewHolder, DataTouchListener). */
interface SortListController : ScreenCallbacks {
    /** The row's move handle was pressed in edit mode. */
    fun onItemTouchDown(viewHolder: WiFiItemViewHolder)

    /** Looks up the name a plug row shows and hands it to callback (null keeps the device name). */
    fun onCheckDoubleLocateBle(solsalixId: String, callback: (String?) -> Unit)

    /** A row outside edit mode was tapped. */
    fun onCustomItemClick(controller: SortListController, item: SortListData)
}
