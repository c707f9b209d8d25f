/*
 * Handles left swipes on several list screens: each swipe acts on the swiped row through the owner
 * fragment's view model, with the owner type and action chosen by kind. While a row moves, it is
 * drawn over a red background with a delete icon at its right edge. Reordering is off because
 * onMove always returns false. The drawables and paint are built once per callback and reused on
 * every draw frame.
 */
package app.schedule2

import androidx.core.content.ContextCompat
import com.drarano.unify.ui.activity.SharedScheduleViewModel
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView
import app.automation6.AutomationFragment
import app.automation6.AutomationInfo
import app.media.ValueFactory
import app.schedule.ui.UiSceneItem
import app.schedule3.SpecialDeviceItem
import app.schedule3.SpecialDeviceScheduleFragment
import app.schedule4.SpecialScheduleFragment
import app.ui.base.BaseFragment
import com.drarano.unify.R
import androidx.recyclerview.widget.ItemTouchHelper

class SwipeDeleteCallback(
    val owner: BaseFragment<*>,
    context: Context,
    val kind: Int,
) : ItemTouchHelper.SimpleCallback(0, 4) {

    /**
     * Despite its name, this is the delete icon drawn at the row's right edge, and its intrinsic
     * size sets the icon bounds in onChildDraw.
     */
    val background: Drawable = ContextCompat.getDrawable(context, R.drawable.ic_delete_sweep)!!
    val iconWidth = background.intrinsicWidth
    val iconHeight = background.intrinsicHeight
    val clearDrawable = ColorDrawable()
    val backgroundColor = context.resources.getColor(R.color.light_red, null)
    /**
     * The CLEAR transfer mode erases pixels instead of painting them.
     */
    val clearPaint: Paint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }

    init {
        lazy(ValueFactory.pathFactory)
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val dragFlags: Int = getDragDirs(recyclerView, viewHolder)
        val swipeFlags: Int = getSwipeDirs(recyclerView, viewHolder)
        // Packs the flags in ItemTouchHelper's layout: drag at bit 16, swipe at bit 8, and both
        // again in the idle bits. With no drag and a swipe of LEFT (4), the result is 0 or 1024 or
        // 4 = 1028.
        return dragFlags shl 16 or (swipeFlags shl 8) or (swipeFlags or dragFlags)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder,
    ): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        when (kind) {
            0 -> {
                // bindingAdapterPosition indexes the adapter's current list. The casts need the
                // owner to be a ScheduleFragment and the item a UiSceneItem, and the schedule is
                // then deleted by its scene id.
                val uuid = ((owner as ScheduleFragment).scheduleAdapter.currentList[viewHolder.bindingAdapterPosition] as UiSceneItem).uiScene.sceneId
                (owner.sharedScheduleViewModel as SharedScheduleViewModel).deleteSchedule(uuid)
            }
            1 -> {
                // Kind 1 removes nothing here; it only selects the swiped automation's scene id in
                // the shared view model.
                val automationInfo = (owner as AutomationFragment).adapter.currentList[viewHolder.bindingAdapterPosition] as AutomationInfo
                val sceneId = automationInfo.sceneId
                owner.sharedViewModel.selectAutomation(sceneId)
            }
            2 -> {
                val item = (owner as SpecialDeviceScheduleFragment).adapter.currentList[viewHolder.bindingAdapterPosition] as SpecialDeviceItem
                val idx = item.uiScene.idx
                val value = owner.scheduleViewModel as SharedScheduleViewModel
                val actionId = owner.actionId
                // No rule is removed for a row whose scene has no idx.
                if (idx != null) {
                    value.removeRule(idx, actionId)
                }
            }
            else -> {
                val item = (owner as SpecialScheduleFragment).adapter.currentList[viewHolder.bindingAdapterPosition] as SpecialDeviceItem
                val idx = item.uiScene.idx
                // Unlike kind 2, this kind reaches the view model through a value holder on the
                // owner.
                val value = owner.sharedScheduleViewModel.value
                val actionId = owner.actionId
                if (idx != null) {
                    value.removeRule(idx, actionId)
                }
            }
        }
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean,
    ) {
        val itemView = viewHolder.itemView
        val itemHeight = itemView.bottom - itemView.top

        // While the item is at rest and not active, clear the area instead of drawing the background and icon.
        if (dX != 0f || isCurrentlyActive) {
            // Draw the background
            clearDrawable.color = backgroundColor
            clearDrawable.setBounds(
                itemView.left,
                itemView.top,
                itemView.right,
                itemView.bottom
            )
            clearDrawable.draw(c)

            // Set position of the icon
            val iconTop = itemView.top + (itemHeight - iconHeight) / 2
            val iconMargin = (itemHeight - iconHeight) / 2
            val iconLeft = itemView.right - iconMargin - iconWidth
            val iconRight = itemView.right - iconMargin
            val iconBottom = iconTop + iconHeight

            // Draw the icon
            background.setBounds(iconLeft, iconTop, iconRight, iconBottom)
            background.draw(c)
        } else {
            c.drawRect((itemView.right + dX), itemView.top.toFloat(), itemView.right.toFloat(), itemView.bottom.toFloat(), clearPaint)
        }
        // super lets ItemTouchHelper apply the dX/dY translation to the item view after the
        // background has been drawn beneath it.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }

}
