/*
 * Drives a form with old, new and confirm password fields, a visibility toggle for each, and a
 * confirm control (secondLabel). That control is enabled only when the ONVIF view model holds a
 * non-empty address and a user and password of exactly 10 characters. On view creation the screen
 * clears the shared settingUpdated flag and looks up the device named by its arguments. setupViews
 * then observes the ONVIF and setup view models, and setupListeners wires the toggles, text
 * watchers and the debounced confirm click. Each observed value or event goes to a
 * PasswordFragmentCallback with its own variant number, and the setup state is reset when the view
 * is destroyed.
 */
package app.onvif.password

import android.view.View
import app.media.AppUtils.setDebouncedClick
import app.media.AppUtils.observeLiveData
import androidx.viewbinding.ViewBindings
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import app.binding.EditFormBinding
import app.util.Lazies as LazyFactory
import app.ralvalix.TextChangeWatcher
import app.media.AppUtils
import app.schedule3.ViewModelResolver
import app.schedule3.ViewModelStoreLambda
import app.ui.base.BaseFragment
import app.onvif.password.SetupLambda as PasswordFragmentCallback
import changepassword.TextChangedAdapter
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.setting.onvif.OnvifViewModel
import com.drarano.unify.ui.setup.SharedSetupViewModel

class OnvifPasswordFragment : BaseFragment<EditFormBinding>() {

    /**
     * Each view model is resolved on first access through LazyFactory in mode 3, and each resolver
     * is paired with a ViewModelStoreLambda that receives the same number.
     */
    private val onvifViewModelLazy =
        LazyFactory.createLazyByMode<Any?>(3, ViewModelResolver(this, ViewModelStoreLambda(23, this), 23))
    private val sharedDeviceViewModelLazy =
        LazyFactory.createLazyByMode<Any?>(3, ViewModelResolver(this, ViewModelStoreLambda(21, this), 21))
    private val sharedSetupViewModelLazy =
        LazyFactory.createLazyByMode<Any?>(3, ViewModelResolver(this, ViewModelStoreLambda(22, this), 22))

    /**
     * Each of these getters casts the lazily resolved value on every read, so a resolver returning
     * another type would throw here rather than at construction.
     */
    val onvifViewModel: OnvifViewModel
        get() = onvifViewModelLazy.value as OnvifViewModel
    val sharedDeviceViewModel: SharedDeviceViewModel
        get() = sharedDeviceViewModelLazy.value as SharedDeviceViewModel
    val sharedSetupViewModel: SharedSetupViewModel
        get() = sharedSetupViewModelLazy.value as SharedSetupViewModel

    companion object {
        /** Switches between hidden (text|textPassword = 129) and visible (text|textVisiblePassword = 145) input. */
        @JvmStatic
        fun togglePasswordVisibility(
            fragment: OnvifPasswordFragment,
            text: EditText,
            view: ImageView,
        ) {
            // Any input type other than 129, including 145 or a type set elsewhere, counts as
            // visible and is switched to hidden.
            if (text.inputType == 129) {
                view.setImageResource(2131231103)
                text.inputType = 145
            } else {
                view.setImageResource(2131231102)
                text.inputType = 129
            }
        }
    }

    /**
     * Also called when the observed values change, so the button state follows the latest address,
     * user and password.
     */
    fun updateConfirmButtonState() {
        val binding = viewBinding
        // addressValue is non-null only when the address is exactly the empty string, so a null
        // address still passes this part of the test.
        val addressValue = if (onvifViewModel.addressLiveData.value == "") "" else null
        val buttonView = binding.secondLabel
        // Example: a 10-character user with a 9-character password leaves secondLabel disabled. A
        // null user is counted as length 0 and also disables it.
        val canAdvance = addressValue == null &&
            onvifViewModel.userLiveData.value != "" &&
            onvifViewModel.passwordLiveData.value != "" &&
            (onvifViewModel.userLiveData.value?.length ?: 0) == 10 &&
            (onvifViewModel.passwordLiveData.value?.length ?: 0) == 10
        AppUtils.setViewEnabled(buttonView, canAdvance)
    }

    public override fun reload() {
        runAction { super.reload() }
    }

    /** Runs the screen's leave action on the UI thread, as result callbacks may call reload. */
    private fun runAction(action: () -> Unit) = runOnUiThread(action)

    /** Binds the layout, failing with the resource name of the first required view that is missing. */
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): EditFormBinding {
        // The layout is inflated without attaching it to the container; the root is later cast to
        // ConstraintLayout, so a layout with a different root type throws a ClassCastException.
        val root = inflater.inflate(2131493155, container, false)
        // id is reassigned before each lookup, so whichever check fails, the throw at the end
        // reports exactly the view just looked up.
        var id = 2131296403
        val btnConfirmEtDelete = ViewBindings.findChildViewById<ImageView>(root, 2131296403)
        if (btnConfirmEtDelete != null) {
            id = 2131296439
            val btnNewEtDelete = ViewBindings.findChildViewById<ImageView>(root, 2131296439)
            if (btnNewEtDelete != null) {
                id = 2131296446
                val btnOldEtDelete = ViewBindings.findChildViewById<ImageView>(root, 2131296446)
                if (btnOldEtDelete != null) {
                    id = 2131296590
                    // Some views are only checked for presence and are never stored in the
                    // binding, yet a layout lacking any of them still fails this method.
                    if ((ViewBindings.findChildViewById<ConstraintLayout>(root, 2131296590)) != null) {
                        id = 2131296622
                        if ((ViewBindings.findChildViewById<ConstraintLayout>(root, 2131296622)) != null) {
                            id = 2131296626
                            if ((ViewBindings.findChildViewById<ConstraintLayout>(root, 2131296626)) != null) {
                                id = 2131296815
                                val etConfirmPassword = ViewBindings.findChildViewById<EditText>(root, 2131296815)
                                if (etConfirmPassword != null) {
                                    id = 2131296821
                                    val etNewPassword = ViewBindings.findChildViewById<EditText>(root, 2131296821)
                                    if (etNewPassword != null) {
                                        id = 2131296822
                                        val etOldPassword = ViewBindings.findChildViewById<EditText>(root, 2131296822)
                                        if (etOldPassword != null) {
                                            id = 2131296891
                                            if ((ViewBindings.findChildViewById<LinearLayout>(root, 2131296891)) != null) {
                                                id = 2131297018
                                                if ((ViewBindings.findChildViewById<ImageView>(root, 2131297018)) != null) {
                                                    id = 2131297888
                                                    if ((ViewBindings.findChildViewById<RelativeLayout>(root, 2131297888)) != null) {
                                                        id = 2131298107
                                                        if ((ViewBindings.findChildViewById<TextView>(root, 2131298107)) != null) {
                                                            id = 2131298184
                                                            if (ViewBindings.findChildViewById<View>(root, 2131298184) != null) {
                                                                id = 2131298372
                                                                val firstLabel = ViewBindings.findChildViewById<TextView>(root, 2131298372)
                                                                if (firstLabel != null) {
                                                                    id = 2131298599
                                                                    val secondLabel = ViewBindings.findChildViewById<TextView>(root, 2131298599)
                                                                    if (secondLabel != null) {
                                                                        // The binding holds the root plus eight child views:
                                                                        // three toggle buttons, three password fields,
                                                                        // firstLabel and secondLabel.
                                                                        return EditFormBinding(
                                                                            root as ConstraintLayout,
                                                                            btnConfirmEtDelete,
                                                                            btnNewEtDelete,
                                                                            btnOldEtDelete,
                                                                            etConfirmPassword,
                                                                            etNewPassword,
                                                                            etOldPassword,
                                                                            firstLabel,
                                                                            secondLabel,
                                                                        )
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
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        val resourceName = root.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onCreateViewHook() {
        // Set to false on every view creation, before the device lookup starts, so the flag begins
        // each visit of this screen cleared.
        this.sharedDeviceViewModel.flagLiveData.value = false
        // Without arguments no lookup happens. A missing key_mac becomes the empty string, and
        // missing key_uid or key_idx become 0, following Bundle's defaults.
        this.arguments?.let { bundle ->
            val mac = bundle.getString("key_mac", "")
            this.sharedDeviceViewModel.findDevice(
                mac,
                bundle.getInt("key_uid"),
                bundle.getInt("key_idx"),
                PasswordFragmentCallback(this, 0),
            )
        }
    }

    public override fun setupViews() {
        // Registers six observers with this fragment passed as owner: three on the ONVIF address,
        // user and password, and three on the setup results aliased at the end of this file.
        this.onvifViewModel.addressLiveData.observeLiveData(this, PasswordFragmentCallback(this, 1))
        this.onvifViewModel.userLiveData.observeLiveData(this, PasswordFragmentCallback(this, 2))
        this.onvifViewModel.passwordLiveData.observeLiveData(this, PasswordFragmentCallback(this, 3))
        this.sharedSetupViewModel.stateLiveData.observeLiveData(this, PasswordFragmentCallback(this, 4))
        this.sharedSetupViewModel.eventLiveData.observeLiveData(this, PasswordFragmentCallback(this, 5))
        this.sharedSetupViewModel.statusLiveData.observeLiveData(this, PasswordFragmentCallback(this, 6))
    }

    public override fun setupListeners() {
        val binding = viewBinding
        (binding.etOldPassword as EditText).inputType = 129
        // Toggle clicks are debounced to 500 ms. Variants 0, 1 and 2 make
        // PasswordToggleClickListener act on the old, new and confirm field respectively.
        binding.btnOldEtDelete.setDebouncedClick(500L, PasswordToggleClickListener(this, binding, 0))
        (binding.etNewPassword as EditText).inputType = 129
        binding.btnNewEtDelete.setDebouncedClick(500L, PasswordToggleClickListener(this, binding, 1))
        (binding.etConfirmPassword as EditText).inputType = 129
        binding.btnConfirmEtDelete.setDebouncedClick(500L, PasswordToggleClickListener(this, binding, 2))
        // The old field uses TextChangeWatcher, while the new and confirm fields wrap callback
        // variants 7 and 8 in TextChangedAdapter.
        binding.etOldPassword.addTextChangedListener(TextChangeWatcher(this, 14))
        binding.etNewPassword.addTextChangedListener(TextChangedAdapter(1, PasswordFragmentCallback(this, 7)))
        binding.etConfirmPassword.addTextChangedListener(TextChangedAdapter(1, PasswordFragmentCallback(this, 8)))
        // secondLabel doubles as the confirm control: variant 9 handles its debounced click, while
        // updateConfirmButtonState and DeviceSettingCallback enable or disable it.
        binding.secondLabel.setDebouncedClick(500L, PasswordFragmentCallback(this, 9))
    }

    public override fun onDestroyView() {
        // The device manager's queued requests are cleared first and the setup state is reset
        // after, both before the base class tears the view down.
        this.sharedSetupViewModel.pendingRequests.clear()
        this.sharedSetupViewModel.resetSetup()
        super.onDestroyView()
    }
}

// The setup view model's results under the names the password page observes: the BLE unlock
// (wifiConfigResult), the password write (probeResult) and the last-state read (lastStateResult).
private val SharedSetupViewModel.stateLiveData get() = wifiConfigResult
private val SharedSetupViewModel.eventLiveData get() = probeResult
private val SharedSetupViewModel.statusLiveData get() = lastStateResult
// The switch flag the ONVIF settings page reads on return (settingUpdated) and the device manager's
// queued requests, under the names this page resets them by.
private val SharedDeviceViewModel.flagLiveData get() = settingUpdated
private val SharedSetupViewModel.pendingRequests get() = deviceManager.pendingRequests
