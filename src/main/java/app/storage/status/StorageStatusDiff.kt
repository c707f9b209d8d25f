package app.storage.status

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import storage.status.StorageInfo

/** The storage status list's rows: one row per card or volume id, redrawn when its state changes. */
object StorageStatusDiff {
    @JvmField
    val CALLBACK = object : DiffUtil.ItemCallback<Any>() {
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean =
            (oldItem as StorageInfo).id == (newItem as StorageInfo).id

        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem
    }
}
