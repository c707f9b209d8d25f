/*
 * Handles drags in the device list. Each move reorders the edit view model's items list in place
 * and reposts it to itemsLiveData, and cameras never swap places with other device types. A
 * dragged row is dimmed when it is selected and restored when the drag ends.
 */
package app.managemain

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.devicemanage.DeviceListAdapter
import com.drarano.uaprepository.model.DeviceType

class ManageItemTouchCallback(val fragment: ManageMainFragment) :
    ItemTouchHelper.SimpleCallback(51, 0) {
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // Undoes the half alpha that onSelectedChanged sets, once the row is released.
        viewHolder.itemView.alpha = 1.0f
    }

    // Up/down dragging only, no swiping.
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        return 196611
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        val adapter = recyclerView.getAdapter() as DeviceListAdapter
        val fromPosition = viewHolder.bindingAdapterPosition
        val toPosition = target.bindingAdapterPosition
        val fromType = viewHolder.itemViewType
        val toType = target.itemViewType
        // Items only move within the camera group or within the group of the other device types.
        if (fromType == DeviceType.CAMERA.value && toType == DeviceType.CAMERA.value || fromType > DeviceType.CAMERA.value && toType > DeviceType.CAMERA.value) {
            val manageEditViewModel = fragment.editViewModel
            // A move is a remove followed by an insert at the target index. For example, items [A,
            // B, C] dragged from 0 to 2 become [B, C] and then [B, C, A]. Posting the same list
            // instance still notifies observers, because LiveData setValue always dispatches.
            val remove = manageEditViewModel.items.removeAt(fromPosition)
            manageEditViewModel.items.add(toPosition, remove)
            manageEditViewModel.itemsLiveData.value = manageEditViewModel.items
        }
        return true
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        // 2 is the state that startDrag passes to select, so a dragged row is dimmed.
        if (actionState == 2) {
            viewHolder?.itemView?.alpha = 0.5f
        }
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }
}
