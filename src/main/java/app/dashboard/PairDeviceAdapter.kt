package app.dashboard

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ble.BleDevice

/** The home screen's list of nearby devices that can be set up (pairList): one row a device, showing its model. */
class PairDeviceAdapter : RecyclerView.Adapter<PairDeviceAdapter.RowHolder>() {
    private var items: List<BleDevice> = emptyList()

    class RowHolder(val label: TextView) : RecyclerView.ViewHolder(label)

    /** Replaces the rows with the devices found; null empties the list. */
    fun setItems(list: List<BleDevice>?) {
        items = list.orEmpty()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder = RowHolder(TextView(parent.context))

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        holder.label.text = items[position].model
    }
}
