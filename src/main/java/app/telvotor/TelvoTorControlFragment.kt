/*
 * Builds the screen that chooses a tap or swipe control mode and a reverse setting for one device.
 * When the view is created, the device is looked up from the key_mac, key_uid and key_idx
 * arguments. TelvoTorCallback type 0 then stores it in setupDeviceInfo, which setupListeners reads
 * later. setupViews observes the mode and reverse LiveData so the views follow them, and the
 * listeners write new choices into the same LiveData and save them. The binding is built by hand
 * and fails with the id of the first missing view.
 */
package app.telvotor

import app.media.AppUtils.setOnCheckedChange
import app.media.AppUtils.setDebouncedClick
import app.media.AppUtils.observeLiveData
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.binding.TelvoTorControlBinding
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import app.ui.base.BaseFragment
import com.drarano.unify.R
import com.drarano.unify.model.Feature
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.setting.telvotorControl.TelvoTorControlViewModel

class TelvoTorControlFragment : BaseFragment<TelvoTorControlBinding>() {
    lateinit var setupDeviceInfo: UiDevice

    /**
     * Koin's viewModel gives a Lazy scoped to this fragment, while sharedViewModel gives one
     * scoped to the host activity, so the device view model is shared with other screens of that
     * activity.
     */
    private val telvoTorControlViewModel = viewModel<TelvoTorControlViewModel>()

    private val sharedDeviceViewModel = sharedViewModel<SharedDeviceViewModel>()

    /**
     * Each required child is checked in order. missingId tracks the id being checked, so the exception
     * names the first missing view. center_section, currentModeText, switchGroup and topNavSpace
     * are only checked for presence and are not kept in the binding.
     */
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): TelvoTorControlBinding {
        // attachToRoot is false, because the fragment returns the view and the framework attaches
        // it to the container.
        val view = inflater.inflate(2131493158, container, false)
        var missingId = R.id.center_section
        if (ViewBindings.findChildViewById<ScrollView>(view, R.id.center_section) != null) {
            missingId = R.id.currentModeText
            if (ViewBindings.findChildViewById<ImageView>(view, R.id.currentModeText) != null) {
                missingId = R.id.mode_icon
                val imageView = ViewBindings.findChildViewById<ImageView>(view, R.id.mode_icon)
                if (imageView != null) {
                    missingId = R.id.tap_selected
                    val imageView2 = ViewBindings.findChildViewById<ImageView>(view, R.id.tap_selected)
                    if (imageView2 != null) {
                        missingId = R.id.swipe_selected
                        val imageView3 = ViewBindings.findChildViewById<ImageView>(view, R.id.swipe_selected)
                        if (imageView3 != null) {
                            missingId = R.id.tap_button
                            val linearLayout = ViewBindings.findChildViewById<LinearLayout>(view, R.id.tap_button)
                            if (linearLayout != null) {
                                missingId = R.id.swipe_button
                                val linearLayout2 = ViewBindings.findChildViewById<LinearLayout>(view, R.id.swipe_button)
                                if (linearLayout2 != null) {
                                    missingId = R.id.swipe_highlight
                                    val linearLayout3 = ViewBindings.findChildViewById<LinearLayout>(view, R.id.swipe_highlight)
                                    if (linearLayout3 != null) {
                                        missingId = R.id.switchGroup
                                        if (ViewBindings.findChildViewById<RelativeLayout>(view, R.id.switchGroup) != null) {
                                            missingId = R.id.reverse_switch
                                            val switchView = ViewBindings.findChildViewById<Switch>(view, R.id.reverse_switch)
                                            if (switchView != null) {
                                                missingId = R.id.mode_text
                                                val textView = ViewBindings.findChildViewById<TextView>(view, R.id.mode_text)
                                                if (textView != null) {
                                                    missingId = R.id.topNavSpace
                                                    if (ViewBindings.findChildViewById<View>(view, R.id.topNavSpace) != null) {
                                                        missingId = R.id.feature_text
                                                        val textView2 = ViewBindings.findChildViewById<TextView>(view, R.id.feature_text)
                                                        if (textView2 != null) {
                                                            // The root view must be a ConstraintLayout; any
                                                            // other root makes this cast throw
                                                            // ClassCastException.
                                                            return TelvoTorControlBinding(view as ConstraintLayout, imageView, imageView2, imageView3, linearLayout, linearLayout2, linearLayout3, switchView, textView, textView2)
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
        // Reached when any check fails; getResourceName turns missingId into the full resource
        // name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onCreateViewHook() {
        val viewModel = sharedDeviceViewModel.value as SharedDeviceViewModel
        // With no arguments, all three values are null; a missing key_uid or key_idx reads as 0.
        val string = arguments?.getString("key_mac")
        val uid = arguments?.getInt("key_uid")
        // TelvoTorCallback type 0 receives the result and sets setupDeviceInfo only when the
        // device is non-null.
        viewModel.findDevice(string, uid, arguments?.getInt("key_idx"), TelvoTorCallback(this, 0))
    }

    override fun setupViews() {
        (getTelvoTorControlViewModel().controlModeLiveData).observeLiveData(this, TelvoTorCallback(this, 1))
        (getTelvoTorControlViewModel().reverseEnableLiveData).observeLiveData(this, TelvoTorCallback(this, 2))
    }

    override fun setupListeners() {
        val viewBinding = viewBinding
        // Clicks go through setDebouncedClick with a 500 ms window; type 3 stores TAP and type 4
        // stores SWIPE.
        viewBinding.tapButton.setDebouncedClick(500L, TelvoTorCallback(this, 3))
        viewBinding.swipeButton.setDebouncedClick(500L, TelvoTorCallback(this, 4))
        val swtReverse = viewBinding.swtReverse
        // Type 5 falls to the callback's else branch, which stores and saves the switch state.
        swtReverse.setOnCheckedChange(TelvoTorCallback(this, 5))
        // setupDeviceInfo must already have been set by the findDevice callback; if it was not,
        // this lateinit read throws UninitializedPropertyAccessException.
        val uiDevice = setupDeviceInfo
        // The feature text depends only on whether the device's features include PTZ_PAN_ONLY.
        viewBinding.featureText.text = getString(if (uiDevice.feature.contains(Feature.PTZ_PAN_ONLY)) 2131756434 else 2131756450)
    }

    fun getTelvoTorControlViewModel(): TelvoTorControlViewModel {
        // The cast throws ClassCastException if the lazy holds a different type.
        return telvoTorControlViewModel.value as TelvoTorControlViewModel
    }
}
