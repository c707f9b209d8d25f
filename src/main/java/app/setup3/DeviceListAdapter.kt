/*
 * Backs the device list in DeviceListFragment. Kind 0 treats the items as BleDevice entries and
 * any other kind treats them as DeviceInfo2 entries. Both kinds inflate the same row layout and
 * keep its three views in a holder stored as the row's tag. Recycled rows reuse that holder
 * instead of looking the views up again. The row whose position equals the fragment's
 * selectedIndex gets one indicator drawable and every other row gets another, so a new selection
 * shows only once the rows are rebuilt.
 */
package app.setup3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import app.ble.BleDevice
import app.base.concatFourStrings
import app.media.AppUtils
import app.mdns.DeviceInfo2

/**
 * The items list is untyped, and kind alone decides which cast getItem and getView apply, so every
 * element must match the type for the given kind.
 */
class DeviceListAdapter(private val owner: DeviceListFragment, context: Context, private val items: List<*>, private val kind: Int) : BaseAdapter() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /** DeviceListFragment hands over its own layout inflater; rows are inflated with its context. */
    constructor(owner: DeviceListFragment, inflater: LayoutInflater, items: List<*>, kind: Int) : this(owner, inflater.context, items, kind)

    override fun getCount(): Int {
        when (kind) {
        0 -> {
            return items.size
        }

        else -> {
            return items.size
        }
    }
    }

    /**
     * A position at or past items.size returns null instead of throwing. A position inside the
     * range is cast to the element type for this kind.
     */
    override fun getItem(position: Int): Any? {
        when (kind) {
        0 -> {
            return if (position >= items.size) null else items[position] as BleDevice
        }

        else -> {
            return if (position >= items.size) null else items[position] as DeviceInfo2
        }
    }
    }

    override fun getItemId(position: Int): Long {
        when (kind) {
        0 -> {
            return position.toLong()
        }

        else -> {
            return position.toLong()
        }
    }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        when (kind) {
        0 -> {
            val device = items[position] as BleDevice
            var view: View
            val holder: WifiItemHolder
            // The view lookups happen only on first inflation. A recycled convertView must carry
            // the holder type of this same kind in its tag, or the cast in the else branch fails.
            if (convertView == null) {
                holder = WifiItemHolder()
                // The row is inflated with a null root, so it is not attached here; the ListView
                // attaches the returned view itself.
                view = inflater.inflate(2131493277, null)
                holder.signalIcon = view.findViewById(2131297037) as android.widget.ImageView?
                holder.lockIcon = view.findViewById(2131297051) as android.widget.ImageView?
                holder.ssidText = view.findViewById(2131298743) as android.widget.TextView?
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as WifiItemHolder
            }

            holder.ssidText?.text = device.safeName
            // The view held as lockIcon shows the icon AppUtils picks for the device model, with
            // the fixed default arguments passed here.
            holder.lockIcon?.setImageResource(AppUtils.getDeviceIconResWithDefaults(device.model, null, null, 0, 0, 15))

            // Only the row whose position matches the fragment's selectedIndex gets the selected
            // drawable.
            if (owner.selectedIndex == position) {
                holder.signalIcon?.setImageResource(0x7f08007e)
            } else {
                holder.signalIcon?.setImageResource(0x7f080081)
            }

            return view
        }

        else -> {
            val device = items[position] as DeviceInfo2
            var view: View
            val holder: WifiItemHolderB
            if (convertView == null) {
                holder = WifiItemHolderB()
                view = inflater.inflate(2131493277, null)
                holder.signalIcon = view.findViewById(2131297037) as android.widget.ImageView?
                holder.lockIcon = view.findViewById(2131297051) as android.widget.ImageView?
                holder.ssidText = view.findViewById(2131298743) as android.widget.TextView?
                view.tag = holder
            } else {
                view = convertView
                holder = view.tag as WifiItemHolderB
            }

            // The label starts as the concatenation of model, " (", MAC and ")". It is replaced by
            // model-XXXX when the MAC has more than four characters once colons are removed. For
            // example, model CAM with MAC aa:bb:cc:dd:ee:ff becomes AABBCCDDEEFF, 12 characters,
            // so the label is CAM-EEFF.
            holder.ssidText?.let { tv ->
                val modelName = device.model
                var display = concatFourStrings(modelName, " (", device.mac, ")")
                // Colons are removed and the letters uppercased with the default locale before the
                // last four characters are taken.
                val cleanMac = device.mac.replace(":", "").uppercase(java.util.Locale.getDefault())
                val macLen = cleanMac.length
                // Prefer "model-XXXX" with the last four MAC digits
                if (macLen > 4) {
                    display = modelName + "-" + cleanMac.substring(macLen - 4)
                }
                tv.text = display
            }

            holder.lockIcon?.setImageResource(AppUtils.getDeviceIconResWithDefaults(device.model, null, null, 0, 0, 15))

            if (owner.selectedIndex == position) {
                holder.signalIcon?.setImageResource(0x7f08007e)
            } else {
                holder.signalIcon?.setImageResource(0x7f080081)
            }

            return view
        }

    }
    }


}
