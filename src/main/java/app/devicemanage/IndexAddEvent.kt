package app.devicemanage

import androidx.recyclerview.widget.DiffUtil

/** Rows are the same item when they show the same device unit; their contents when all fields match. */
object IndexAddEvent : DiffUtil.ItemCallback<SortListData>() {
    override fun areItemsTheSame(oldItem: SortListData, newItem: SortListData): Boolean =
        oldItem.device.mac == newItem.device.mac && oldItem.device.uid == newItem.device.uid &&
            oldItem.device.idx == newItem.device.idx && oldItem.type == newItem.type

    override fun areContentsTheSame(oldItem: SortListData, newItem: SortListData): Boolean = oldItem == newItem
}
