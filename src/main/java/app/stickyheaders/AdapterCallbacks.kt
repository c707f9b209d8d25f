package app.stickyheaders

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * An adapter whose rows are grouped under sticky headers: rows with the same header id share one
 * header, which the adapter creates and binds (the event list groups its days by month).
 */
interface AdapterCallbacks {
    fun getHeaderId(position: Int): Long

    fun onCreateHeaderViewHolder(parent: ViewGroup?): RecyclerView.ViewHolder

    fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder?, position: Int)
}
