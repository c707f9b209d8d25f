/*
 * On a press-down while the list data is in edit mode, hands this holder to the controller's
 * touch-down handling.
 */
package app.devicemanage

import android.view.MotionEvent
import android.view.View
import ui.recovery.wifi.WiFiItemViewHolder

class DataTouchListener(
    val data: SortListData,
    val controller: SortListController,
    val host: WiFiItemViewHolder) : View.OnTouchListener {

    override fun onTouch( view:View ,event: MotionEvent): Boolean {
        if (event.action== MotionEvent.ACTION_DOWN) {
            if (data.isEdit){
                controller.onItemTouchDown(host)
            }
        }
        // Returning true consumes every event, so the view's own click handling never runs.
        return true
    }
}
