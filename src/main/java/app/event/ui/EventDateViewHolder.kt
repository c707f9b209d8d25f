/*
 * Shows an EventInfo's timestamp as a year/month/day date in a list row, and both binding entry
 * points use the same formatter.
 */
package app.event.ui

import com.drarano.unify.R
import android.text.format.DateFormat
import android.view.View
import android.widget.TextView
import app.events.EventInfo
import app.ui.base.ControlledViewHolder
import app.ui.base.ScreenCallbacks
import java.util.Date

class EventDateViewHolder(
    view: View
) : ControlledViewHolder(view) {

    fun bindDate(eb: EventInfo) {
        // Date reads timeStamp as milliseconds since the epoch, so the day shown follows the
        // device's time zone.
        itemView.findViewById<TextView>(R.id.eventDate).text = DateFormat.format("yyyy/MM/dd", Date(eb.timeStamp)).toString()
    }

    override fun bind(data: Any?) {
        bindDate(data as EventInfo)
    }

    /**
     * The cast fails with ClassCastException for anything other than an EventInfo, as it does in
     * bind.
     */
    override fun bindController(data: Any, screenCallbacks: ScreenCallbacks) {
        bindDate(data as EventInfo)
    }

}
