package app.automation3

import android.view.LayoutInflater
import android.view.ViewGroup
import app.list.DeviceListAdapter
import app.list.DiffCallback
import app.list.ViewHolderBase
import app.ui.base.BaseViewHolder

class AutomationAdapter(diffCallback: DiffCallback) : DeviceListAdapter(diffCallback) {
    /**
     * Every holder must be a BaseViewHolder. The item is passed untyped and the holder casts it.
     */
    override fun onBindViewHolder(holder: ViewHolderBase, position: Int) {
        (holder as BaseViewHolder).bind(getItem(position))
    }

    /**
     * All view types use the same row layout and AutomationViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderBase {
        val view = LayoutInflater.from(parent.context)
            .inflate(2131492970, parent, false)
        return AutomationViewHolder(view)
    }
}
