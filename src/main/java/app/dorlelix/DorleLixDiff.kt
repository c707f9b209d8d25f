package app.dorlelix

import android.annotation.SuppressLint
import androidx.recyclerview.widget.DiffUtil
import com.drarano.unify.model.UiDevice

/** The associated devices list: one row per device (mac, uid, idx), redrawn when it changes. */
object DorleLixDiff {
    @JvmField
    val CALLBACK = object : DiffUtil.ItemCallback<Any>() {
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
            val old = oldItem as UiDevice
            val new = newItem as UiDevice
            return old.mac == new.mac && old.uid == new.uid && old.idx == new.idx
        }

        @SuppressLint("DiffUtilEquals")
        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = oldItem == newItem
    }
}
