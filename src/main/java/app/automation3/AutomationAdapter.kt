/*
 * Shows a list of automation cards: any item type is accepted, rows are diffed by the given
 * callback, and every row is inflated from one layout and bound by AutomationViewHolder.
 */
package app.automation3

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder as ViewHolderBase
import app.ui.base.BaseViewHolder

class AutomationAdapter(diffCallback: DiffUtil.ItemCallback<Any>) : ListAdapter<Any, ViewHolderBase>(diffCallback) {
    /**
     * Binding goes through BaseViewHolder, so every holder this adapter makes must extend it.
     */
    override fun onBindViewHolder(holder: ViewHolderBase, position: Int) {
        (holder as BaseViewHolder).bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolderBase {
        val view = LayoutInflater.from(parent.context)
            .inflate(2131492970, parent, false)
        return AutomationViewHolder(view)
    }
}
