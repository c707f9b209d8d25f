package app.devicelist

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil

/** The Welbenor camera list's rows: one row per camera (mac, uid, idx), redrawn when its check state changes. */
object WelbenorCamerasDiff {
    @JvmField
    val CALLBACK = object : DiffUtil.ItemCallback<Any>() {
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean =
            (oldItem as DeviceListItem).device.isSameTo((newItem as DeviceListItem).device)

        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem
    }
}
