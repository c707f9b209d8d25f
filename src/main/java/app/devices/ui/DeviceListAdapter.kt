package app.devices.ui

import android.view.View
import android.view.ViewGroup
import app.events.EventListAdapter
import app.events.SettingsPresenter
import app.media.AppUtils
import app.views.ViewInflater
import h0.n0_2

class DeviceListAdapter(
    val controller2: SettingsPresenter,
    data: List<Any>,
    val index: Int
) : EventListAdapter(controller2, data) {

    /**
     * The bound row and one view inside it each get a click handler with a 500 ms debounce. Both
     * toggle the adapter's index, not the bound position.
     */
    override fun i(holder: n0_2, position: Int) {
        super.i(holder, position)
        val listener = ItemClickListener(this, 0)
        val itemView = holder.s_3
        AppUtils.setDebouncedClick(itemView, 500L, listener::invoke)
        AppUtils.setDebouncedClick(
            itemView.findViewById<View>(2131298782),
            500L,
            ItemClickListener(this, 1)::invoke
        )
    }

    override fun j(parent: ViewGroup, viewType: Int): n0_2 {
        val view = ViewInflater.inflate(2131492957, parent, parent, "from(parent.context).inf…      false\n            )", false)
        return EventListAdapter.ViewHolder(view)
    }
}
