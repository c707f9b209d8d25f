package app.events

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A row of EventListAdapter (item_view_view_event); the adapter looks its views up when it binds. */
class ActionEntry(view: View) : RecyclerView.ViewHolder(view)
