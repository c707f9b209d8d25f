package app.rule

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil

/** The schedule picker's time cells: one row per cell index, redrawn when its times or checks change. */
object ScheduleDiff {
    @JvmField
    val CALLBACK = object : DiffUtil.ItemCallback<Any>() {
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean =
            (oldItem as ScheduleTimeCellData).index == (newItem as ScheduleTimeCellData).index

        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem
    }
}
