/*
 * Builds a setup screen that shows the selected device's image and model next to the Wi-Fi network
 * name and a masked password, then sends those credentials to the device when the user continues.
 * The base class supplies the hooks. createViewBinding inflates the layout and checks that each
 * required child view exists. setupViews subscribes to the setup model's live data, and
 * setupListeners fills the views and wires the click handlers. Screen state is read from the setup
 * model returned by getSetupModel, not kept in fields of this class.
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

import app.automation2.SettingsPage
import app.binding.SetupBinding2
import app.common.ViewProvider
import app.media.AppUtils.observeLiveData
import app.media.AppUtils.setDebouncedClick as setDebouncedClickListener
import androidx.viewbinding.ViewBindings

import com.drarano.uaprepository.utils.urlDecode
import com.drarano.unify.R
import com.drarano.unify.model.SetupData
import com.drarano.unify.ui.activity.MainActivity

/**
 * The type argument ties the base class's binding property to SetupBinding2, so binding in
 * setupListeners exposes the views that createViewBinding passes to that constructor.
 */
class SetupFragment : BaseSetupFragment<SetupBinding2>() {

    /**
     * Checks the model's auth result only once, at the moment this is called. Later changes reach
     * onWifiJoin through the authResult observer registered in setupViews, not this method.
     */
    override fun onSetupReady() {
        if (getSetupModel().authResult.value == AuthResult2.Success) {
            (hostActivity as MainActivity).navigateTo(SettingsPage.Setup)
            runDelayed({ }, 500L)
        }
    }

    /**
     * Inflates without attaching to the container, so the view is not added to it here. A binding
     * is returned only if all seventeen looked-up views are found.
     */
    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): SetupBinding2 {
        val view: View = inflater.inflate(R.layout.setup_layout_2, container, false)
        // Each required view is looked up in turn; the id of the first missing one is reported.
        var id = R.id.btn_continue
        // The run block is inline, so return@run leaves only the block and falls through to the
        // error path. The plain return at its end exits createViewBinding itself with the finished
        // binding.
        run {
            id = R.id.btn_continue
            val button = ViewBindings.findChildViewById<Button>(view, id) ?: return@run
            id = R.id.fl_device_image
            // Lookups whose result is discarded still act as presence checks: a null here aborts
            // the whole binding even though the view is never stored.
            ViewBindings.findChildViewById<FrameLayout>(view, id) ?: return@run
            id = R.id.iv_device_background
            ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run
            id = R.id.iv_device_icon
            val deviceIcon = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run
            id = R.id.iv_ssid_edit
            val ssidEdit = ViewBindings.findChildViewById<ImageView>(view, id) ?: return@run
            id = R.id.rl_device_info
            ViewBindings.findChildViewById<RelativeLayout>(view, id) ?: return@run
            id = R.id.ll_ssid
            ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
            id = R.id.ll_password
            ViewBindings.findChildViewById<LinearLayout>(view, id) ?: return@run
            id = R.id.rl_wifi_info
            ViewBindings.findChildViewById<RelativeLayout>(view, id) ?: return@run
            id = R.id.v_divider
            ViewBindings.findChildViewById<View>(view, id) ?: return@run
            id = R.id.tv_password_edit
            val passwordEdit = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.tv_model
            val modelText = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.tv_title
            ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.tv_wifi_label
            ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.tv_wifi_ssid
            val ssidText = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.tv_wifi_password_label
            ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            id = R.id.tv_wifi_password
            val passwordText = ViewBindings.findChildViewById<TextView>(view, id) ?: return@run
            // The root cast requires the layout's top-level element to be a ConstraintLayout;
            // otherwise this throws ClassCastException instead of the missing-view error below.
            return SetupBinding2(
                view as ConstraintLayout, button, deviceIcon, ssidEdit,
                passwordEdit, modelText, ssidText, passwordText
            )
        }
        // Reached only when a lookup returned null, and id then holds that view's id. For example,
        // a layout without tv_model yields that id's full resource name in the message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun setupViews() {
        observeLiveData(getSetupModel().statusText, this) { }
        // Hands each authResult update from the model to onWifiJoin, passing this fragment to the
        // observe helper.
        observeLiveData(getSetupModel().authResult, this) { onWifiJoin(it) }
        observeLiveData(getSetupModel().errorCode, this) { }
        observeLiveData(getSetupModel().loading, this) { }
    }

    /**
     * Reads the setup data and Wi-Fi info once, when called. The continue handler below captures
     * these values, so it does not see later changes in the model.
     */
    override fun setupListeners() {
        val b = binding
        val setupData: SetupData = getSetupModel().setupDataHolder.currentData()
        val wifiInfo = getSetupModel().getWifiSetupInfo()

        // Only the last three characters of the decoded password are shown.
        val rawPassword = wifiInfo?.password
        // A null info object and a null or empty password both give an empty field. The mask is
        // always five asterisks whatever the length: a password decoding to secret12 shows as
        // *****t12, and one decoding to ab shows as *****ab, because takeLast returns the whole
        // string when it is shorter than three.
        val maskedPassword = if (wifiInfo != null && !rawPassword.isNullOrEmpty()) {
            val decodedPassword = rawPassword.urlDecode()
            "*****" + decodedPassword.takeLast(3)
        } else ""

        // The string resource formats the selected model name into its placeholder.
        b.modelText.text = getString(R.string.wizard_selected_model, setupData.mSelectModel)
        // A null info object or SSID leaves the text null, which the TextView shows as empty;
        // otherwise the SSID is shown URL-decoded.
        b.ssidText.text = wifiInfo?.ssid?.let { it.urlDecode() }
        b.passwordText.text = maskedPassword

        // Branches are tested top to bottom and the first match wins. Model comparisons are
        // whole-string and ignore case, and a model matching no branch gets the default image at
        // the end.
        val socketIconRes = when {
            setupData.mSelectModel.equals("DSP-W115", true) ->
                when {
                    // For this family the image depends on region codes found anywhere in
                    // mSocketIcon, ignoring case. EU is tested first, so a value containing both
                    // eu and uk gets the EU image; a value with none of the codes gets the else
                    // image.
                    setupData.mSocketIcon.contains("EU", true) -> R.drawable.img_socket_eu
                    setupData.mSocketIcon.contains("FR", true) -> R.drawable.img_socket_fr
                    setupData.mSocketIcon.contains("UK", true) -> R.drawable.img_socket_uk
                    else -> R.drawable.img_socket_usa
                }
            setupData.mSelectModel.equals("DSP-W118", true) ->
                when {
                    // Uses the same substring rule with a different code set: AU takes the place
                    // of FR, so a value containing only FR falls to this family's else image.
                    setupData.mSocketIcon.contains("EU", true) -> R.drawable.img_socket_w118eu
                    setupData.mSocketIcon.contains("AU", true) -> R.drawable.img_socket_w118au
                    setupData.mSocketIcon.contains("UK", true) -> R.drawable.img_socket_w118uk
                    else -> R.drawable.img_socket_w118us
                }
            setupData.mSelectModel.equals("DSP-W218", true) -> R.drawable.img_socket_w218
            setupData.mSelectModel.equals("DSP-W245", true) -> R.drawable.img_socket_w245
            setupData.mSelectModel.equals("DSP-W320", true) -> R.drawable.img_socket_w320
            setupData.mSelectModel.equals("DSP-P113", true) -> R.drawable.img_socket_p113
            setupData.mSelectModel.equals("DSP-W11M", true) -> R.drawable.img_socket_w11m
            setupData.mSelectModel.equals("DCH-S161", true) -> R.drawable.img_setup_sensor_mapplus_v3
            setupData.mSelectModel.equals("DCH-S162", true) -> R.drawable.img_setup_sensor_mapplus_s
            setupData.mSelectModel.equals("DCS-P6000", true) -> R.drawable.img_socket_p6000
            setupData.mSelectModel.equals("DCS-7000L", true) -> R.drawable.img_setup_7000l
            setupData.mSelectModel.equals("DCS-8000LHV2", true) -> R.drawable.img_setup_8000lh_v2_new
            setupData.mSelectModel.equals("DCS-8000LHV3", true) -> R.drawable.img_setup_8000lhv3
            setupData.mSelectModel.equals("DCS-8000", true) -> R.drawable.img_setup_8000
            setupData.mSelectModel.equals("DCS-8010", true) -> R.drawable.img_setup_8010
            setupData.mSelectModel.equals("DCS-8100", true) -> R.drawable.img_setup_8100
            setupData.mSelectModel.equals("DCS-8301", true) -> R.drawable.img_setup_8301
            setupData.mSelectModel.equals("DCS-8302", true) -> R.drawable.img_setup_8302
            setupData.mSelectModel.equals("DCS-6530", true) -> R.drawable.img_setup_6530
            setupData.mSelectModel.equals("DCS-8300LHV2", true) -> R.drawable.img_setup_8300
            setupData.mSelectModel.equals("DCS-8300", true) -> R.drawable.img_setup_8300
            setupData.mSelectModel.equals("DCS-8325", true) -> R.drawable.img_setup_8325
            setupData.mSelectModel.equals("DCS-8330", true) -> R.drawable.img_setup_8330
            setupData.mSelectModel.equals("DCS-8350", true) -> R.drawable.img_setup_8350
            setupData.mSelectModel.equals("DCS-8515", true) -> R.drawable.img_setup_8515
            setupData.mSelectModel.equals("DCS-8525", true) -> R.drawable.img_setup_8525
            // Either of these two model names selects the same image.
            setupData.mSelectModel.equals("DCS-8526", true) || setupData.mSelectModel.equals("DCS-8610", true) -> R.drawable.img_setup_8526
            setupData.mSelectModel.equals("DCS-8600", true) -> R.drawable.img_setup_8600
            setupData.mSelectModel.equals("DCS-8627", true) -> R.drawable.img_setup_8627
            setupData.mSelectModel.equals("DCS-8620", true) -> R.drawable.img_setup_8620
            setupData.mSelectModel.equals("DCS-8630", true) -> R.drawable.img_setup_8630
            setupData.mSelectModel.equals("DCS-8635", true) -> R.drawable.img_setup_8635
            setupData.mSelectModel.equals("DCS-8530", true) -> R.drawable.img_setup_8530
            setupData.mSelectModel.equals("DCS-700L", true) -> R.drawable.img_setup_700l
            setupData.mSelectModel.equals("DCS-800L", true) -> R.drawable.img_setup_800l
            setupData.mSelectModel.equals("DCS-820L", true) -> R.drawable.img_setup_820l
            setupData.mSelectModel.equals("DCS-825L", true) -> R.drawable.img_setup_825l
            setupData.mSelectModel.equals("DCS-850L", true) -> R.drawable.img_setup_850l
            setupData.mSelectModel.equals("DCS-855L", true) -> R.drawable.img_setup_855l
            setupData.mSelectModel.equals("DCS-930L", true) -> R.drawable.img_setup_930l
            setupData.mSelectModel.equals("DCS-932L", true) -> R.drawable.img_setup_932l
            setupData.mSelectModel.equals("DCS-933L", true) -> R.drawable.img_setup_933l
            setupData.mSelectModel.equals("DCS-934L", true) -> R.drawable.img_setup_934l
            setupData.mSelectModel.equals("DCS-935L", true) -> R.drawable.img_setup_935l
            setupData.mSelectModel.equals("DCS-936L", true) -> R.drawable.img_setup_936l
            setupData.mSelectModel.equals("DCS-942L", true) -> R.drawable.img_setup_942l
            setupData.mSelectModel.equals("DCS-960L", true) -> R.drawable.img_setup_960l
            setupData.mSelectModel.equals("DCS-2132L", true) -> R.drawable.img_setup_2132l
            setupData.mSelectModel.equals("DCS-2136L", true) -> R.drawable.img_setup_2136l
            setupData.mSelectModel.equals("DCS-2210", true) -> R.drawable.img_setup_2210
            setupData.mSelectModel.equals("DCS-2230", true) -> R.drawable.img_setup_2230
            setupData.mSelectModel.equals("DCS-2310L", true) -> R.drawable.img_setup_2310l
            setupData.mSelectModel.equals("DCS-2330L", true) -> R.drawable.img_setup_2330l
            setupData.mSelectModel.equals("DCS-2332L", true) -> R.drawable.img_setup_2332l
            setupData.mSelectModel.equals("DCS-2530L", true) -> R.drawable.img_setup_2530l
            setupData.mSelectModel.equals("DCS-2630L", true) -> R.drawable.img_setup_2630l
            setupData.mSelectModel.equals("DCS-2670L", true) -> R.drawable.img_setup_2670l
            setupData.mSelectModel.equals("DCS-2800LH", true) -> R.drawable.img_setup_2800lh
            setupData.mSelectModel.equals("DCS-5000L", true) -> R.drawable.img_setup_5000l
            setupData.mSelectModel.equals("DCS-5009L", true) -> R.drawable.img_setup_5009l
            setupData.mSelectModel.equals("DCS-5010L", true) -> R.drawable.img_setup_5010l
            setupData.mSelectModel.equals("DCS-5020L", true) -> R.drawable.img_setup_5020l
            setupData.mSelectModel.equals("DCS-5025L", true) -> R.drawable.img_setup_5025l
            setupData.mSelectModel.equals("DCS-5029L", true) -> R.drawable.img_setup_5029l
            setupData.mSelectModel.equals("DCS-5030L", true) -> R.drawable.img_setup_5030l
            setupData.mSelectModel.equals("DCS-5211L", true) -> R.drawable.img_setup_5211l
            setupData.mSelectModel.equals("DCS-5222L", true) -> R.drawable.img_setup_5222l
            setupData.mSelectModel.equals("DCS-5350L", true) -> R.drawable.img_setup_5350l
            setupData.mSelectModel.equals("DCS-6004L", true) -> R.drawable.img_setup_6004l
            setupData.mSelectModel.equals("DCS-6005L", true) -> R.drawable.img_setup_6005l
            setupData.mSelectModel.equals("DCS-6010L", true) -> R.drawable.img_setup_6010l
            setupData.mSelectModel.equals("DCS-6045L", true) -> R.drawable.img_setup_6045l
            setupData.mSelectModel.equals("DCS-6100LH", true) -> R.drawable.img_setup_6100lh
            setupData.mSelectModel.equals("DCS-6012", true) -> R.drawable.img_setup_6012
            setupData.mSelectModel.equals("DCS-6013", true) -> R.drawable.img_setup_6013
            setupData.mSelectModel.equals("DCS-6101LH", true) -> R.drawable.img_setup_6101lh
            setupData.mSelectModel.equals("DCS-6212L", true) -> R.drawable.img_setup_6212l
            setupData.mSelectModel.equals("DCS-6500LH", true) -> R.drawable.img_setup_6500lh
            // The hardware version must equal c, in either case, to pick the alternate image. Any
            // other version, including an empty one, gets the standard image.
            setupData.mSelectModel.equals("DCS-6501LH", true) -> if (setupData.mSelectHwVer.equals("c", true)) R.drawable.img_setup_6501lh_c else R.drawable.img_setup_6501lh
            setupData.mSelectModel.equals("DCS-7000L", true) -> R.drawable.img_setup_7000l
            setupData.mSelectModel.equals("DCS-7010L", true) -> R.drawable.img_setup_7010l
            else -> R.drawable.img_setup_8330
        }
        // The resource id chosen above is always set, because the when expression ends in a
        // default branch.
        b.socketIcon.setImageResource(socketIconRes)
        b.ssidRow.setDebouncedClickListener(500L) {  }
        b.passwordRow.setDebouncedClickListener(500L) {  }
        // Sends the SSID and password as stored, not URL-decoded like the displayed text. It does
        // nothing when no Wi-Fi info was found when setupListeners ran.
        b.continueButton.setDebouncedClickListener(500L) {
            if (wifiInfo != null) getSetupModel().configureWifiToDevice(wifiInfo.ssid, wifiInfo.password)
        }
    }
}
