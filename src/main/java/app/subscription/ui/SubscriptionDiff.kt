package app.subscription.ui

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil

/** How the subscription list tells its items apart: by the items' own equality. */
object SubscriptionDiff {
    @JvmField
    val CALLBACK: DiffUtil.ItemCallback<Any> = object : DiffUtil.ItemCallback<Any>() {
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem

        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem
    }
}
