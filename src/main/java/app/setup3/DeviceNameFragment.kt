/*
 * Setup step that shows the selected device's display name and a subtitle formatted from it, then
 * wires up the name input and buttons. createViewBinding builds the StatusIconBinding that the
 * other members use. onSetupReady fills the title and subtitle from setupModel.selectedDevice.
 * setupListeners attaches debounced clicks, a text watcher, an editor-action handler and a focus
 * listener to that binding. observeLiveDataAll feeds three setupModel LiveData streams into
 * DeviceNameCallback, and reload picks the next setup page from the current flow.
 */
package app.setup3

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo.IME_ACTION_GO
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import app.binding.StatusIconBinding
import app.ble.BleDevice
import prironia.DispatchLambda
import app.ui.powerlimit.EditorActionHandler
import app.picker.FocusChangeListener
import app.mdns.DeviceInfo2
import app.media.AppUtils
import app.ralvalix.TextChangeWatcher

import java.util.Locale

class DeviceNameFragment : BaseSetupFragment<StatusIconBinding>() {



    /**
     * The title depends on the device type. A BleDevice shows its safeName and a DeviceInfo2 shows
     * a model-and-MAC label. Any other value, null included, leaves the title as it already was.
     */
    override fun onSetupReady() {

        val info = setupModel.selectedDevice
        val binding = binding

        when (info) {
            is BleDevice -> {
                val deviceName = info.safeName
                binding.title.text = deviceName
            }
            is DeviceInfo2 -> {
                // This long form stays when the MAC is null or has four or fewer characters once
                // colons are removed.
                var deviceName = "${info.model} (${info.mac})"
                val mac = info.mac
                if (mac != null) {
                    // Example: "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF", which is 12 characters,
                    // so the short form below takes substring(8) = "EEFF" and the title reads
                    // "<model>-EEFF". Uppercasing uses the default locale.
                    val cleanMac = mac.replace(":", "").uppercase(Locale.getDefault())
                    val len = cleanMac.length
                    // Short form: model plus the last four MAC digits
                    if (len > 4) {
                        deviceName = "${info.model}-${cleanMac.substring(len - 4)}"
                    }

                }



                binding.title.text = deviceName
            }
        }

        // The subtitle is formatted from the title text just set, so it has to come after the when
        // block. For an unmatched device type it uses whatever text the title already holds.
        val prefix = getString(
            R.string.description_device_setup_device_location,
            binding.title.text
        )

        binding.subtitle.text = prefix



    }

    /**
     * There are three outcomes. Setup-code flow with a WiFi/Ethernet model goes to
     * SetupDeviceFragment, and setup-code flow otherwise goes to DesignateContactFragment. Any
     * other flow goes to DeviceReadyFragment.
     */
    override fun reload() {
        if (setupModel.isSetupCodeFlow) {

            if (setupModel.setupCoordinator.getSetupData().isWiFiEthernetModel) {
                setupModel.navigateTo(SetupDeviceFragment())
            } else {
                setupModel.navigateTo(DesignateContactFragment())
            }
        } else {
            setupModel.navigateTo(DeviceReadyFragment())
        }
    }

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): StatusIconBinding {
        // The layout is inflated without attaching to container, so view is the layout's own root.
        // That root must be a ConstraintLayout, or the cast when building the binding throws.
        val view = inflater.inflate(R.layout.status_icon, container, false)
        // id always holds the ID currently being looked up. When a lookup returns null and the
        // nested ifs fall through, it names exactly that view in the error.
        var id = R.id.btn_continue
        val btnContinue = view.findViewById<Button>(id)
        if (btnContinue != null) {
            id = R.id.input_device_name
            val inputDeviceName = view.findViewById<EditText>(id)
            if (inputDeviceName != null) {
                id = R.id.layout_wifi_scan_btn
                val layoutWifiScanBtn = view.findViewById<FrameLayout>(id)
                if (layoutWifiScanBtn != null) {
                    // Some views, this one included, are only checked for presence and are never
                    // passed into the binding. A missing one still fails the whole method.
                    id = R.id.image
                    if (view.findViewById<ImageView>(id) != null) {
                        id = R.id.input_location
                        val inputLocation = view.findViewById<ImageView>(id)
                        if (inputLocation != null) {
                            id = R.id.input_name
                            val inputName = view.findViewById<ImageView>(id)
                            if (inputName != null) {
                                id = R.id.layer_title
                                val layerTitle = view.findViewById<LinearLayout>(id)
                                if (layerTitle != null) {
                                    id = R.id.layer_wifi
                                    if (view.findViewById<RelativeLayout>(id) != null) {
                                        id = R.id.setup_device_background
                                        if (view.findViewById<View>(id) != null) {
                                            id = R.id.setup_device_error_msg
                                            val setupDeviceErrorMsg = view.findViewById<TextView>(id)
                                            if (setupDeviceErrorMsg != null) {
                                                id = R.id.text_wifi
                                                val textWifi = view.findViewById<TextView>(id)
                                                if (textWifi != null) {
                                                    id = R.id.text_wifi_title
                                                    if (view.findViewById<TextView>(id) != null) {
                                                        id = R.id.text_wifi_tv
                                                        if (view.findViewById<TextView>(id) != null) {
                                                            val binding = StatusIconBinding(
                                                                view as ConstraintLayout,
                                                                btnContinue,
                                                                inputDeviceName,
                                                                inputLocation,
                                                                inputName,
                                                                layerTitle,
                                                                setupDeviceErrorMsg,
                                                                textWifi
                                                            )

                                                            return binding
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when a lookup returned null. getResourceName turns the integer ID into its
        // package:type/name form for the message.
        val missingId = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $missingId")


    }

    override fun observeLiveDataAll() {
        // Each LiveData gets its own DeviceNameCallback instance, told apart only by the int 0, 1
        // or 2.
        AppUtils.observeLiveData(setupModel.deviceStatusLiveData, this, DeviceNameCallback(this, 0))
        AppUtils.observeLiveData(setupModel.setupStatusLiveData, this, DeviceNameCallback(this, 1))
        AppUtils.observeLiveData(setupModel.navigationLiveData, this, DeviceNameCallback(this, 2))
    }

    override fun setupListeners() {
        val binding = binding

        // Continue starts disabled, and nothing in this method enables it again.
        binding.continueButton.isEnabled = false

        // The continue button and icon2 both go through PinCodeClickAction with the same binding,
        // differing only in the int 0 or 1.
        AppUtils.setDebouncedClick(binding.continueButton, 500, PinCodeClickAction(this, binding, 0))
        AppUtils.setDebouncedClick(binding.button, 500, DeviceNameCallback(this, 3))

        val watcher = TextChangeWatcher(binding, 15)
        binding.input.addTextChangedListener(watcher)
        // The keyboard's action key is set to GO and labelled "Go". EditorActionHandler receives
        // the binding and this fragment to handle that key.
        binding.input.imeOptions = IME_ACTION_GO
        binding.input.setImeActionLabel("Go", IME_ACTION_GO)
        binding.input.setOnEditorActionListener(EditorActionHandler(binding, 4, this))

        val nd = DispatchLambda(binding, 26)
        AppUtils.setDebouncedClick(binding.icon1, 500, nd)



        // Focus changes on the same input go to FocusChangeListener, alongside the text watcher
        // and editor-action handler attached above.
        binding.input.onFocusChangeListener =
            FocusChangeListener(binding, 3)

        val locationAction = PinCodeClickAction(this, binding, 1)
        AppUtils.setDebouncedClick(binding.icon2,500, locationAction)
    }
}
