package app.timezone

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil

/** The time zone list's rows: one row per zone name, redrawn when its selection or text changes. */
object TimezoneDiff {
    @JvmField
    val CALLBACK = object : DiffUtil.ItemCallback<Any>() {
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean =
            (oldItem as TimezoneInfo).name == (newItem as TimezoneInfo).name

        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem
    }
}
