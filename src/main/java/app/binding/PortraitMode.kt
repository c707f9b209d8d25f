package app.binding

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.common.ViewProvider

/**
 * Views of the filter checkout's event list (layout 2131493004), in the order
 * FilterCheckOutFragment.createViewBinding looks them up: the date header, the event list, the
 * header icon, the search-result layout, the action text and the scanning placeholder.
 */
class PortraitMode(
    val rootLayout: ConstraintLayout,
    val dateText: TextView,
    val eventList: RecyclerView,
    val headerIcon: ImageView,
    val searchFileLayout: RelativeLayout,
    val actionText: TextView,
    val scanningLayout: View,
) : ViewProvider {
    /** The event list, as EventScrollListener reads it. */
    val recyclerView: RecyclerView get() = eventList

    override fun getView(): View = rootLayout
}
