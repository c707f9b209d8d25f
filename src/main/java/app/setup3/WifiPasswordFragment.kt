/*
 * Collects the Wi-Fi network name and password for device setup, and enables the Next button only
 * when they fit the current security type. Input goes into the setup view model's Wi-Fi info.
 * onStartHook relabels the screen from its security and encryption, then calls updateNextButton,
 * which the SSID watcher also calls after each edit. Row taps lead to the options screen, passing
 * on the device named in the arguments, and to the security screen; Next leads to the setup
 * screen.
 */
package app.setup3

import com.drarano.unify.R
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import androidx.viewbinding.ViewBinding
import app.binding.LoginFormBinding
import app.ralvalix.TextChangeHandler
import app.ralvalix.TextChangeWatcher
import app.media.AppUtils
import app.ui.base.BaseFragment
import com.drarano.uaprepository.utils.urlEncode
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.setup.SharedSetupViewModel
import org.koin.androidx.viewmodel.ext.android.activityViewModel

class WifiPasswordFragment : BaseFragment<LoginFormBinding>() {
    override fun createViewBinding(
        inflater: LayoutInflater,
        parent: ViewGroup?
    ): LoginFormBinding {
        return LoginFormBinding.bind(inflater.inflate(R.layout.login_form, parent, false))
    }

    val setupViewModel: SharedSetupViewModel by activityViewModel()

    override fun setupViews() {}

    private val deviceViewModel: SharedDeviceViewModel by activityViewModel()

    override fun setupListeners() {
        val bind = viewBinding
        // The device this screen was opened for, looked up from the arguments
        val singleDevice: UiDevice? = run {
            val args = arguments
            if (args != null) {
                // A device matches only if mac, uid and idx all agree; a missing key_uid or
                // key_idx reads as 0, and a null device list or no match gives null.
                deviceViewModel.uiDevices.value.orEmpty()
                    .firstOrNull { it.mac == args.getString("key_mac") && it.uid == args.getInt("key_uid") && it.idx == args.getInt("key_idx") }
            } else null
        }
        AppUtils.setDebouncedClick(bind.footerRow, 500L) {
            // When no device matched, all three keys are still put in the bundle with null values.
            findNavController().navigate(
                R.id.action_wifiPasswordFragment_to_wifiOptionsFragment,
                bundleOf(
                    "key_mac" to singleDevice?.mac,
                    "key_uid" to singleDevice?.uid,
                    "key_idx" to singleDevice?.idx
                )
            )
        }
        AppUtils.setDebouncedClick(bind.headerRow, 500L) {
            findNavController().navigate(R.id.action_wifiPasswordFragment_to_wifiSecurityFragment)
        }
        // Both fields recompute the Next button state on every edit: the network name is kept as typed
        // (URL-encoded, as the password), the password once its checks pass (TextChangeHandler).
        bind.txtSSID.addTextChangedListener(TextChangeWatcher {
            setupViewModel.getWifiInfoOrCreate().ssid = bind.txtSSID.text.toString().urlEncode()
            updateNextButton()
        })
        bind.txtPassword.addTextChangedListener(TextChangeHandler(this, 12, bind))
        AppUtils.setDebouncedClick(bind.iconImage, 500L) {
            // A tag of null or "show" means the password is currently masked. For example, the
            // first tap finds a null tag, unmasks the text, sets the tag to "hide" and shows the
            // hide icon; the next tap masks it again.
            val isVisible = bind.iconImage.tag
            val isHidden = isVisible == "show" || isVisible == null
            bind.iconImage.tag = if (isHidden) "hide" else "show"
            bind.iconImage.setImageResource(if (isHidden) R.drawable.app_ic_pw_hide else R.drawable.app_ic_pw_show)
            val input = bind.txtPassword
            if (isHidden) input.transformationMethod =
                null else input.transformationMethod = PasswordTransformationMethod.getInstance()
            // Puts the cursor back at the end of the text after the transformation change.
            input.setSelection(input.text?.length ?: 0)
        }
        val nextBtn = bind.submitButton
        AppUtils.setDebouncedClick(nextBtn, 500L) {
            findNavController().navigate(R.id.action_wifiPasswordFragment_to_setupFragment)
        }
    }

    override fun onStartHook() {
        val b = viewBinding
        val wifiInfo = setupViewModel.getWifiInfoOrCreate()
        val sec = wifiInfo.security
        val optRow = b.optionRow
        val headerRow = b.headerRow
        val errorLabel = b.errorLabel
        // Only the WPA, WPA2 and fallback branches show the header row that leads to the
        // encryption screen. Open hides both rows, while WEP and WPA3 keep only the option row.
        when (sec) {
            AuthType2.Open -> {
                errorLabel.text = getString(R.string.password)
                headerRow.visibility = View.GONE
                optRow.visibility = View.GONE
            }

            AuthType2.WEPOpen, AuthType2.WEPShared -> {
                errorLabel.text = getString(R.string.password2)
                headerRow.visibility = View.GONE
                optRow.visibility = View.VISIBLE
            }

            AuthType2.WPAPSK -> {
                errorLabel.text = getString(R.string.password3)
                headerRow.visibility = View.VISIBLE
                optRow.visibility = View.VISIBLE
            }

            AuthType2.WPA2PSK -> {
                errorLabel.text = getString(2131755191)
                headerRow.visibility = View.VISIBLE
                optRow.visibility = View.VISIBLE
            }

            AuthType2.WPA3SAE -> {
                errorLabel.text = "WPA3"
                headerRow.visibility = View.GONE
                optRow.visibility = View.VISIBLE
            }

            else -> {
                errorLabel.text = getString(2131755191)
                headerRow.visibility = View.VISIBLE
                optRow.visibility = View.VISIBLE
            }
        }
        val encType = wifiInfo.encryption
        val titleLabel = b.titleLabel
        // Only TKIP and AES get a label; any other encryption leaves the title blank.
        when (encType) {
            EncryptionType.TKIP -> titleLabel.text = "TKIP"
            EncryptionType.AES -> titleLabel.text = "AES"
            else -> titleLabel.text = ""
        }
        // Security and encryption can be changed on the options and security screens, so validity
        // is checked again each time this screen starts.
        updateNextButton()
    }

    fun updateNextButton() {
        val b = viewBinding
        // Reads cachedWifiInfo without creating it; when it is null, the button stays disabled.
        val info = setupViewModel.cachedWifiInfo
        val nextBtn = b.submitButton
        var valid = false
        if (info != null) {
            val ssid = info.ssid
            val pwd = info.password
            // Open needs only a non-empty network name. All other types, WPA3 included, need at
            // least 8 password characters: 7 keeps the button disabled, 8 enables it, and a null
            // password counts as 0.
            when (info.security) {
                AuthType2.Open -> valid = !ssid.isNullOrEmpty()
                // WEP keys must be 5 or 13 characters long
                AuthType2.WEPOpen, AuthType2.WEPShared -> valid =
                    !ssid.isNullOrEmpty() && (pwd?.length == 5 || pwd?.length == 13)

                else -> valid = !ssid.isNullOrEmpty() && (pwd?.length ?: 0) >= 8
            }
        }
        AppUtils.setViewEnabled(nextBtn, valid)
    }
}
