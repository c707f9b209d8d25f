package app.recycler

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.base.ControlledViewHolder

/** The row holder of the sectioned lists: the app's holder that binds an item with its screen. */
typealias ViewHolderBase = ControlledViewHolder

/**
 * A list adapter for sectioned lists: the rows are built by [createItemViewHolder] and bound by
 * [bindItem]; an adapter that also draws section headers implements app.headers.ItemBinding.
 */
abstract class DeviceListAdapter<T : Any, VH : ViewHolderBase>(diffCallback: DiffUtil.ItemCallback<T>) :
    ListAdapter<T, RecyclerView.ViewHolder>(diffCallback) {

    abstract fun createItemViewHolder(parent: ViewGroup, viewType: Int): VH

    abstract fun bindItem(holder: VH, position: Int)

    /** [submitList] under the name the event list screen empties its date list by. */
    fun setItems(items: List<T>?) = submitList(items)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        createItemViewHolder(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = bindItem(holder as VH, position)
}
