/*
 * Binds one DateItem cell. bindController casts its arguments to DateItem and EventListFragment.
 * bindDay then sizes the cell to a seventh of the fragment's secondList width and shows the date's
 * abbreviated month.
 */
package app.events

import android.text.format.DateFormat
import android.view.View
import android.widget.TextView
import app.binding.RefreshListBinding
import app.ui.base.ControlledViewHolder
import app.ui.base.ScreenCallbacks
import com.drarano.unify.R
import java.util.Calendar
import app.media.AppUtils

class DayViewHolder(view: View) : ControlledViewHolder(view) {
    fun bindDay(dateItem: DateItem, controller: EventListFragment) {
        (itemView.layoutParams).apply {
            // A null secondList gives width 0. Reassigning layoutParams makes the view apply the
            // new width.
            width = ((controller.viewBinding as RefreshListBinding).secondList?.width
                ?: 0) / 7
            itemView.layoutParams = this
        }
        val calendar = Calendar.getInstance()
        calendar.time = dateItem.date


        val month = itemView.findViewById<TextView>(R.id.dateItemText)
        month.text = DateFormat.format("MMM", dateItem.date).toString()
        AppUtils.showView(month)
    }

    override fun bindController(item: Any, callbacks: ScreenCallbacks) {
        bindDay(item as DateItem, callbacks as EventListFragment)
    }


}
