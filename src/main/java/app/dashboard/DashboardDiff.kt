package app.dashboard

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil

/** The dashboard's cards: one card per device (mac, uid, idx), redrawn when any of its values changes. */
object DashboardDiff {
    @JvmField
    val CALLBACK = object : DiffUtil.ItemCallback<Any>() {
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
            val old = oldItem as DashboardInfo
            val new = newItem as DashboardInfo
            return old.mac == new.mac && old.uid == new.uid && old.idx == new.idx
        }

        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem
    }
}
