/*
 * Binds one RecyclerView row of three kinds, chosen by the id fixed at construction: 0 for Wi-Fi
 * rows answered by a Callback2, 1 for devices answered by a SubscriptionFragment, any other value
 * for sortable devices answered by a SortListController. Each bindController call casts item and
 * controller to that kind, looks up its child views again into the three view fields, sets icons,
 * text and alpha, and installs a debounced click or touch handler that hands the bound item back
 * to the controller.
 */
package ui.recovery.wifi

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.devicemanage.DataTouchListener
import app.devicemanage.SortListController
import app.devicemanage.SortListData
import app.media.AppUtils.getDeviceIconResWithDefaults
import app.media.AppUtils.hideView
import app.media.AppUtils.setDebouncedClick
import app.media.AppUtils.showView
import app.setup3.AuthType2
import app.setup3.EncryptionType
import app.subscription.ui.SubscriptionFragment
import app.navigation.DeviceNavigator
import org.koin.android.ext.android.get
import app.ui.base.ControlledViewHolder
import app.ui.base.ScreenCallbacks
import com.drarano.uaprepository.utils.urlDecode
import com.drarano.unify.R
import com.drarano.unify.model.UiDevice

// One holder serves the Wi-Fi list, the device list and the sortable device list, picked by id
class WiFiItemViewHolder(
    view: View,
    val id: Int
) : ControlledViewHolder(view) {

    /**
     * Reassigned on every bind to whichever views the row kind uses; null before the first bind or
     * when the layout lacks the id, in which case the safe calls skip.
     */
    var nameView: TextView? = null
    var iconView: ImageView? = null
    var deviceIcon: ImageView? = null

    /**
     * id selects the row kind. 0 binds Descriptor rows with a Callback2, and 1 binds
     * UiDevice with a SubscriptionFragment. Any other id binds SortListData with a
     * SortListController. A mismatched item or controller throws ClassCastException.
     */
    override fun bindController(item: Any, controller: ScreenCallbacks) {
        when (id) {
            0 -> {
                val data = item as Descriptor
                val controllerImpl = controller as Callback2
                iconView = itemView.findViewById<ImageView>(R.id.iconView)
                deviceIcon = itemView.findViewById<ImageView>(R.id.ivDeviceIcon)
                nameView = itemView.findViewById<TextView>(R.id.nameView)
                if (data is SelectWiFiItem) {
                    iconView.showView()
                    iconView?.let {
                        val signal = data.signal
                        // Signal buckets by upper bound: 25 gives weak, 40 limits, 75 strong, and
                        // 76 or more excellent.
                        val iconId = when {
                            signal <= 25 -> R.drawable.ic_signal_strength_weak
                            signal <= 50 -> R.drawable.ic_signal_strength_limits
                            signal <= 75 -> R.drawable.ic_signal_strength_strong
                            else -> R.drawable.ic_signal_strength_excellent
                        }
                        it.setImageResource(iconId)
                    }

                    val security = data.security
                    // Any other security, null included, shows the lock, since null matches
                    // neither Open nor WEPOpen; WEPOpen with null encryption also shows it.
                    if (security == AuthType2.Open ||
                        (security == AuthType2.WEPOpen && data.encryption == EncryptionType.None)
                    ) {
                        deviceIcon.hideView()
                    } else {
                        deviceIcon.showView()
                        deviceIcon?.setImageResource(R.drawable.ic_lock)
                    }

                    // Only the shown text is URL-decoded; the item keeps the raw ssid.
                    nameView?.text = data.ssid.urlDecode()
                } else if (data is OtherWiFiItem) {
                    iconView.hideView()
                    deviceIcon.hideView()
                    // The Other row shows a fixed label instead of its ssid and hides both icons.
                    nameView?.text = getStringById(R.string.other)
                }

                // Clicks within 500 ms are debounced; accept receives the bound Descriptor and
                // tells the two item types apart itself.
                itemView.setDebouncedClick(500) {
                    controllerImpl.accept(data)
                }
            }

            1 -> {
                val device = item as UiDevice
                val presenter = controller as SubscriptionFragment
                iconView = itemView.findViewById<ImageView>(R.id.deviceImage)
                nameView = itemView.findViewById<TextView>(R.id.name)
                deviceIcon = itemView.findViewById<ImageView>(R.id.ivThirdParty)
                iconView?.setImageResource(getDeviceIconResWithDefaults(device.model))
                nameView?.text = device.name
                // Third-party devices get the badge and half alpha; the else branch restores full
                // alpha and hides the badge so a reused holder doesn't keep an earlier row's
                // dimming.
                if (device.controlledBy3rdParty) {
                    deviceIcon.showView()
                    iconView?.alpha = 0.5f
                    nameView?.alpha = 0.5f
                } else {
                    deviceIcon.hideView()
                    iconView?.alpha = 1f
                    nameView?.alpha = 1f
                }

                itemView.setDebouncedClick(500) {
                    // onDeviceClick, below, resolves DeviceNavigator through Koin and opens this
                    // device.
                    presenter.onDeviceClick(device)
                }
            }

            else -> {
                val data = item as SortListData
                val presenter = controller as SortListController
                nameView = itemView.findViewById<TextView>(R.id.tvDeviceName)
                iconView = itemView.findViewById<ImageView>(R.id.ivDeviceType)
                deviceIcon = itemView.findViewById<ImageView>(R.id.ivAction)
                val device = data.device
                val isPlug = device.isPlug
                val isEdit = data.isEdit
                if (isPlug && !isEdit) {
                    // Plugs outside edit mode get their name from the presenter by solsaLixNo; a
                    // null name falls back to the device name.
                    presenter.onCheckDoubleLocateBle(device.solsaLixNo) { name ->
                        nameView?.text = name ?: data.device.name
                    }
                } else {
                    nameView?.text = device.name
                }

                iconView?.let {
                    // The device's idx reaches the icon lookup only in edit mode; otherwise -1 is
                    // passed.
                    val resId = getDeviceIconResWithDefaults(
                        device.model,
                        device.socketType,
                        defaultIconResId = device.normalIconByOutfit,
                        idx = if (isEdit) device.idx else -1
                    )
                    it.setImageResource(resId)
                }

                // Edit mode turns the action icon into a move handle driven by DataTouchListener
                // and removes the row click; the other branch clears that touch listener, which a
                // reused holder would otherwise keep.
                if (isEdit) {
                    deviceIcon?.setImageResource(R.drawable.ic_move)
                    itemView.setOnClickListener(null)
                    deviceIcon?.setOnTouchListener(
                        DataTouchListener(data, presenter, this)
                    )
                } else {
                    deviceIcon?.setOnTouchListener(null)
                    if (device.controlledBy3rdParty) {
                        deviceIcon?.setImageResource(R.drawable.ic_icon_3rd_party)
                    } else {
                        deviceIcon?.setImageResource(R.drawable.ic_android_arrow_right)
                    }
                    itemView.setDebouncedClick(500) {
                        // The presenter is passed both as receiver and as first argument.
                        presenter.onCustomItemClick(presenter, data)
                    }
                }
            }
        }
    }
}

/** A camera of the plan opens its device page, as a device row elsewhere does (DeviceNavigator.openDevice). */
private fun SubscriptionFragment.onDeviceClick(device: UiDevice) = get<DeviceNavigator>().openDevice(device)
