/*
 * Inflates one fixed row layout per item. On each bind it adds 500 ms debounced click handlers to
 * the row and to one child view. Both handlers report the adapter's own index to the presenter
 * instead of the bound position, so every row gives the same value.
 */
package app.devices.ui

import android.view.View
import android.view.ViewGroup
import app.events.EventListAdapter
import app.events.SettingsPresenter
import app.media.AppUtils
import android.view.LayoutInflater
import androidx.recyclerview.widget.RecyclerView
import app.events.ChildEvent

class DeviceListAdapter(
    val presenter: SettingsPresenter,
    data: List<ChildEvent>,
    val index: Int
) : EventListAdapter(presenter, data) {

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val listener = ItemClickListener(this, 0)
        val itemView = holder.itemView
        AppUtils.setDebouncedClick(itemView, 500L, listener::invoke)
        AppUtils.setDebouncedClick(
            itemView.findViewById<View>(2131298782),
            500L,
            ItemClickListener(this, 1)::invoke
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(2131492957, parent, false)
        // The holder is an anonymous subclass with no fields of its own. Child views are looked up
        // at bind time instead.
        return object : RecyclerView.ViewHolder(view) {}
    }
}
