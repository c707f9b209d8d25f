/*
 * Binds one list row in one of two layouts: an editable device name row backed by a UiTeldeDex and
 * a DeviceProfileFragment when viewType is 0, and a read-only battery row backed by a DeviceStatus
 * for any other viewType. Each bind looks its views up again and stores them in the same three
 * fields, whose meaning depends on the branch. In the name row, the debounced button, the focus
 * listener, the editor action listener and a text watcher work together. The button starts editing
 * or clears the text, losing focus with an empty field restores a default name, and GO either
 * reloads or saves the profile.
 */
package app.device.name

import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import app.automation2.LinkType
import app.binding.NameInputBinding
import androidx.core.content.ContextCompat
import app.ralvalix.TextChangeHandler
import app.liveview3.DeviceStatus
import app.media.AppUtils
import app.ui.base.ControlledViewHolder
import app.ui.base.ScreenCallbacks

import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity

class DeviceItemViewHolder(view: View, val viewType: Int) : ControlledViewHolder(view) {
    var iconView: ImageView? = null
    /**
     * In the name row this holds the edit/clear ImageView, and in the battery row the status label
     * TextView; nameField is likewise an EditText in the first and a plain TextView in the second.
     */
    var actionView: View? = null
    var nameField: TextView? = null
    /**
     * Kept only so the next bind can detach it. It is null before the first name-row bind.
     */
    private var textWatcher: TextChangeHandler? = null

    override fun bindController(
        item: Any,
        controller: ScreenCallbacks
    ) {
        when(viewType){
            0->{
                // These casts throw ClassCastException if a name-row holder is bound with another
                // item or controller type.
                val outlet = item as UiTeldeDex
                val fragment = controller as DeviceProfileFragment
                iconView = itemView.findViewById<ImageView>(R.id.imageview_device_icon)
                nameField = itemView.findViewById<EditText?>(R.id.edittextview_device_name)
                actionView = itemView.findViewById<ImageView?>(R.id.imageview_device_edit)
                val device = outlet.uiDevice
                iconView?.let {
                    it.setImageResource(
                        AppUtils.getDeviceIconResWithDefaults(
                            device.model,
                            device.socketType,
                            null,
                            0,
                            device.idx,
                            10
                        )
                    )
                }
                // The old watcher is detached before setText, so the programmatic name does not
                // reach a handler bound to an earlier item. The new watcher is attached only at
                // the end of this branch.
                textWatcher?.let { w -> nameField?.removeTextChangedListener(w) }
                textWatcher = null
                nameField?.let { it.setText(device.name) }
                // Clears the name while editing, otherwise starts editing
                AppUtils.setDebouncedClick(actionView as ImageView?, 500L) { _ ->
                    if (nameField!!.isFocused) {
                        // While the field is focused, a click only clears the text and returns, so
                        // the keyboard is not requested again.
                        nameField?.let { nameField!!.setText("") }
                        return@setDebouncedClick
                    }
                    // Focus is requested before showSoftInput so the keyboard has a focused view
                    // to attach to. Flag 1 is SHOW_IMPLICIT.
                    nameField?.let { nameField!!.requestFocus() }
                    val inputMethodMgr = ContextCompat.getSystemService(
                        context,
                        InputMethodManager::class.java
                    )
                    inputMethodMgr?.let { inputMethodMgr.showSoftInput(nameField, 1) }
                }
                if (nameField != null) {
                    // Only the last row gets the GO action, and GO is the only action the editor
                    // listener below handles. Other rows keep the layout's option.
                    if (outlet.isLast) {
                        nameField!!.imeOptions = 2 // EditorInfo.IME_ACTION_GO
                    }
                    // The icon swap mirrors the click handler: while focused the button shows
                    // close and clears, and otherwise it shows edit and starts editing.
                    nameField!!.setOnFocusChangeListener { _, hasFocus ->
                        if (hasFocus) {
                            actionView?.let {
                                (actionView as ImageView?)!!.setImageResource(
                                    R.drawable.ic_close_white_24
                                )
                            }
                        } else {
                            actionView?.let {
                                (actionView as ImageView?)!!.setImageResource(
                                    R.drawable.ic_dlink_edit_24
                                )
                            }
                            // An empty name falls back to model, MAC suffix and index
                            if (nameField!!.text.length == 0) {
                                val modelName = device.model
                                // A displayMac shorter than 4 characters is used whole. For
                                // model "M", a mac ending "A1B2" and idx 0, the name is
                                // "M-A1B2-1", because the index shown is 1-based.
                                val macSuffix = device.displayMac.takeLast(4)
                                val defaultName = modelName + "-" + macSuffix + "-" + (device.idx + 1)
                                // Setting the default text notifies the watcher attached below, as
                                // any text change does, so the fallback reaches it the same way a
                                // typed name would.
                                nameField?.let { nameField!!.setText(defaultName) }
                            }
                        }
                    }
                    nameField!!.setOnEditorActionListener { _, actionId, _ ->
                        var handled = false
                        // Any actionId other than IME_ACTION_GO returns false and is left to
                        // default handling.
                        if (actionId == 2) {
                            // This repeats the fallback from the focus listener, but it renames
                            // the device directly instead of filling the field. The two formulas
                            // must stay in step.
                            if (nameField!!.text.length == 0) {
                                val modelName = device.model
                                val macSuffix = device.displayMac.takeLast(4)
                                val defaultName = modelName + "-" + macSuffix + "-" + (device.idx + 1)
                                fragment.renameDevice(device, defaultName)
                            }
                            // Throws if the fragment's binding is another type. An empty profile
                            // name is refilled from getDeviceTitle.
                            val etName: EditText = (fragment.viewBinding as NameInputBinding).etName
                            if (etName.text.length == 0) {
                                etName.setText(fragment.getDeviceTitle(fragment.deviceProfileViewModel.profileDevice))
                            }
                            // Because && binds tighter than ||, this reloads when there is no
                            // profile device, or when nothing is unsaved and contactState holds
                            // null. In every other case it saves.
                            if (fragment.deviceProfileViewModel.profileDevice == null || !fragment.hasUnsavedChanges() && fragment.designateContactViewModel
                                    .contactState.value == null
                            ) {
                                val args = fragment.arguments
                                if (args != null) {
                                    // The reload needs a solsalixId. Without it nothing happens. A
                                    // missing uid or idx defaults to 0.
                                    val solsalixId = args.getString("key_solsalixId")
                                    if (solsalixId != null) {
                                        val uid = args.getInt("key_uid", 0)
                                        val idx = args.getInt("key_idx", 0)
                                        fragment.setupViewModel.
                                        loadDevice(uid, idx, solsalixId)
                                    }
                                }
                            } else {
                                // profileDevice is read again here. Navigation to Setup starts
                                // before saveDevice, and both are skipped if the device is null.
                                val profileDevice = fragment.deviceProfileViewModel.profileDevice
                                if (profileDevice != null) {
                                    (fragment.progressController as MainActivity).navigate(
                                        LinkType.Setup
                                    )
                                    fragment.saveDevice(profileDevice)
                                }
                            }
                            handled = true
                        }
                        handled
                    }
                    val watcher = TextChangeHandler(
                        fragment, 2,
                        outlet
                    )
                    textWatcher = watcher
                    nameField!!.addTextChangedListener(watcher)
                }
            }
            else->{
                // Any viewType other than 0 expects a DeviceStatus, and the cast throws otherwise.
                val deviceStatus = item as DeviceStatus
                actionView = itemView.findViewById<TextView>(R.id.textview_battery_status)
                nameField = itemView.findViewById<TextView?>(R.id.textview_device_name)
                iconView = itemView.findViewById<ImageView?>(R.id.imageview_battery_icon)
                deviceStatus.run {
                    // Status 16 labels the row with battery_status and status 18 with
                    // battery_level. Any other status passes 0 to getStringById.
                    actionView?.let {
                        (actionView as TextView?)?.text =
                            getStringById(
                                when (status) {
                                    16 -> R.string.battery_status
                                    18 -> R.string.battery_level
                                    else -> 0
                                }
                            )
                    }
                    val isCharging = deviceStatus.isCharging
                    val value: Int? = deviceStatus.value
                    nameField?.let {
                        // For status 16, charging takes priority: a value of 57 shows "57%" and
                        // null shows nothing. For status 18, the ranges are tried in order, so 33
                        // reads low, 66 medium and 67 high, while null or a value outside 0 to 100
                        // shows an empty string.
                        nameField!!.text =
                            when (status) {
                                16 -> if (isCharging == true) "charging" else if (value != null) "$value%" else ""
                                18 -> run {
                                    if (value in 0..33) getStringById(R.string.battery_level_low) else if (value in 33..66) getStringById(
                                        R.string.battery_level_medium
                                    ) else if (value in 66..100) getStringById(R.string.battery_level_high) else ""
                                }
                                else -> "$value"
                            }
                    }
                    val status = this.status
                    iconView?.let {
                        // For status 16, charging takes priority again. Otherwise 20 gives the
                        // empty icon, 21 to 33 low, 34 to 66 medium and 67 to 100 high, and null
                        // or any out-of-range value gives empty.
                        iconView!!.setImageResource(
                            when (status) {
                                16 -> {
                                    if (isCharging == true) R.drawable.ic_dlink_charging_pscan_24 else if (value in 0..20) R.drawable.ic_dlink_bat_pscan_empty_24 else if (value in 21..33) R.drawable.ic_dlink_bat_pscan_low_24 else if (value in 33..66) R.drawable.ic_dlink_bat_pscan_medium_24 else if (value in 66..100) R.drawable.ic_dlink_bat_pscan_high_24 else R.drawable.ic_dlink_bat_pscan_empty_24
                                }
                                18 -> {
                                    // i is the red empty outline, used for null and for every
                                    // value up to 33, negatives included. Values above 33 give
                                    // orange and values above 66 give blue, with no upper limit,
                                    // so 150 shows blue.
                                    var i = R.drawable.ic_dlink_bat_outline_empty_red_24
                                    when (value) {
                                        null -> R.drawable.ic_dlink_bat_outline_empty_red_24
                                        else ->
                                            if (value > 66) R.drawable.ic_dlink_bat_outline_level2_blue_24
                                            else if (value > 33) R.drawable.ic_dlink_bat_outline_level1_orange_24
                                            else i
                                    }
                                }
                                else -> 0
                            }
                        )
                    }
                }
            }
        }
    }
}

/** The profile screen's name field, under the name the outlet rows read it by. */
val NameInputBinding.etName get() = editName
