/*
 * Setup step that shows the device being set up and the network details it will use. reload skips
 * straight to the next step when a setup code with a password is stored. setupListeners reads the
 * coordinator's SetupData once and fills the page: a description chosen by category, a picture
 * chosen by model and hardware version, and either the setup code's SSID and password or a
 * placeholder name built from the model. It also attaches debounced click handlers to the right
 * icon, the title and the action button.
 */
package app.setup3

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import app.schedule5.SetupClickHandler as DeviceInfoClickAction
import app.binding.ListBinding2
import app.common.ViewProvider
import app.media.AppUtils
import app.media.AppUtils.setDebouncedClick
import com.drarano.unify.R
import com.drarano.unify.model.SetupData

class SetupDeviceInfoFragment : BaseSetupFragment<ListBinding2>() {

    /**
     * When hasSetupCodeWithPassword() holds, setup advances and super.reload() is not called.
     */
    override fun reload() = if (setupModel.hasSetupCodeWithPassword()) {
        setupModel.goToNextSetupStep()
    } else {
        super.reload()
    }

    override fun setupViews() {}

    override fun setupListeners() {
        // Read once per setupListeners call, so later changes to SetupData do not show until the
        // next call.
        val info = setupModel.setupCoordinator.getSetupData()
        viewBinding.detailText.run {
            // The match is exact and case-sensitive: "Plug" and "Sensor" get their own text, while
            // any other value, including "plug", gets the step 12 text.
            text = when (info.mCategory) {
                "Plug" -> getString(R.string.setup_co2_step_13_desc)
                "Sensor" -> getString(R.string.setup_sensor_step_13_desc)
                else -> getString(R.string.setup_co2_step_12_desc)
            }
        }
        // The model match ignores case, so a lower-case model string picks the same picture as its
        // upper-case entry. The first match in order wins, and any unlisted model gets the default
        // picture.
        val mipmap = info.mSelectModel.run {
            when {
                this.equals("DSP-P113", true) -> R.mipmap.dsp_p113
                this.equals("DSP-W115", true) -> R.mipmap.dsp_w115
                this.equals("DSP-W118", true) -> R.mipmap.dsp_w118
                this.equals("DSP-W218", true) -> R.mipmap.dsp_w218
                this.equals("DSP-W245", true) -> R.mipmap.dsp_w245
                this.equals("DCH-S161", true) -> R.mipmap.dsp_s161
                this.equals("DCS-6100", true) -> R.mipmap.dcs_6100
                this.equals("DCS-6012", true) -> R.mipmap.dcs_6012
                this.equals("DCS-6101", true) -> R.mipmap.dcs_6100_6101
                this.equals("DCS-6500", true) -> R.mipmap.dcs_6500
                // This is the only model whose picture also depends on hardware version: "c" or
                // "C" picks the C variant, and any other version picks the plain one.
                this.equals("DCS-6501", true) -> {
                    val ver = info.mSelectHwVer
                    if (ver.equals("c", true)) {
                        R.mipmap.dcs_6501c
                    } else {
                        R.mipmap.dcs_6501
                    }
                }

                else -> R.mipmap.he_business_ac_like
            }
        }
        viewBinding.leftIcon.setImageResource(mipmap)
        // This flag decides which of the two ways below is used to show the network details.
        val isSetupCode = info.mOpMode == SetupData.OPMODE_SETUP_CODE
        val itemLayout = viewBinding.itemLayout
        val subtitleText = viewBinding.subtitleText
        val dateText = viewBinding.dateText
        if (isSetupCode) {
            val codeInfo = setupModel.getSetupCodeInfoOrCreate()
            dateText.text = codeInfo.ssid
            AppUtils.hideView(subtitleText)
            // With an empty password the whole item row is hidden and timeText is not set. With a
            // non-empty password, the password is written into timeText.
            if (codeInfo.wifiPassword.isEmpty()) {
                AppUtils.hideView(itemLayout)
            } else {
                viewBinding.timeText.text = codeInfo.wifiPassword
            }
        } else {
            // Outside setup-code mode dateText shows the model plus a fixed suffix, so a model
            // string M shows as "M-XXXX". The subtitle is shown in place of the item row.
            dateText.text = "${info.mSelectModel}-XXXX"
            AppUtils.hideView(itemLayout)
            AppUtils.showView(subtitleText)
        }
        viewBinding.run {
            // DialogButtonListener types 0 and 1 decide what the right icon and the title do.
            rightIcon.setDebouncedClick(500L, DialogButtonListener(this@SetupDeviceInfoFragment, 0))
            titleText.setDebouncedClick(500L, DialogButtonListener(this@SetupDeviceInfoFragment, 1))
            // DeviceInfoClickAction is the imported app.schedule5 SetupClickHandler, not the one
            // in this package. It gets this fragment, the binding (the receiver of run) and type
            // 2.
            actionButton.setDebouncedClick(500L, DeviceInfoClickAction(this@SetupDeviceInfoFragment, this, 2))
        }
    }

    // Binds the layout, failing with the id of the first required child view that is missing
    override fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup?): ListBinding2 {
        val view = inflater.inflate(2131493233, parent, false)
        // id tracks the lookup in progress, so a failure reports the first missing view in check
        // order. For example, if the 2131297384 lookup fails, id is already 2131297384.
        var id = 2131296440
        val actionButton = ViewBindings.findChildViewById<Button>(view, 2131296440)
        if (actionButton != null) {
            id = 2131296890
            // Ten views are only checked for presence and not stored. A missing one still makes
            // the binding throw.
            if (ViewBindings.findChildViewById<FrameLayout>(view, 2131296890) != null) {
                id = 2131296989
                val leftIcon = ViewBindings.findChildViewById<ImageView>(view, 2131296989)
                if (leftIcon != null) {
                    id = 2131297018
                    if (ViewBindings.findChildViewById<ImageView>(view, 2131297018) != null) {
                        id = 2131297165
                        val rightIcon = ViewBindings.findChildViewById<ImageView>(view, 2131297165)
                        if (rightIcon != null) {
                            id = 2131297376
                            if (ViewBindings.findChildViewById<RelativeLayout>(view, 2131297376) != null) {
                                id = 2131297380
                                if (ViewBindings.findChildViewById<LinearLayout>(view, 2131297380) != null) {
                                    id = 2131297384
                                    val itemLayout = ViewBindings.findChildViewById<LinearLayout>(view, 2131297384)
                                    if (itemLayout != null) {
                                        id = 2131297888
                                        if (ViewBindings.findChildViewById<RelativeLayout>(view, 2131297888) != null) {
                                            id = 2131298184
                                            if (ViewBindings.findChildViewById<View>(view, 2131298184) != null) {
                                                id = 2131298331
                                                if (ViewBindings.findChildViewById<TextView>(view, 2131298331) != null) {
                                                    id = 2131298421
                                                    val titleText = ViewBindings.findChildViewById<TextView>(view, 2131298421)
                                                    if (titleText != null) {
                                                        id = 2131298426
                                                        val subtitleText = ViewBindings.findChildViewById<TextView>(view, 2131298426)
                                                        if (subtitleText != null) {
                                                            id = 2131298657
                                                            val detailText = ViewBindings.findChildViewById<TextView>(view, 2131298657)
                                                            if (detailText != null) {
                                                                id = 2131298674
                                                                if (ViewBindings.findChildViewById<TextView>(view, 2131298674) != null) {
                                                                    id = 2131298749
                                                                    if (ViewBindings.findChildViewById<TextView>(view, 2131298749) != null) {
                                                                        id = 2131298750
                                                                        val dateText = ViewBindings.findChildViewById<TextView>(view, 2131298750)
                                                                        if (dateText != null) {
                                                                            id = 2131298751
                                                                            if (ViewBindings.findChildViewById<TextView>(view, 2131298751) != null) {
                                                                                id = 2131298752
                                                                                val timeText = ViewBindings.findChildViewById<TextView>(view, 2131298752)
                                                                                if (timeText != null) {
                                                                                    // The binding takes the ConstraintLayout root plus
                                                                                    // nine children. A root of any other type throws
                                                                                    // ClassCastException.
                                                                                    return ListBinding2(
                                                                                        view as ConstraintLayout,
                                                                                        actionButton,
                                                                                        leftIcon,
                                                                                        rightIcon,
                                                                                        itemLayout,
                                                                                        titleText,
                                                                                        subtitleText,
                                                                                        detailText,
                                                                                        dateText,
                                                                                        timeText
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
                }
            }
        }
        // Reached only when one of the lookups above returned null.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
