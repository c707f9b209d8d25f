/*
 * Drives the Wi-Fi selection step of setup. It fills a network list and observes scan results,
 * authentication and validation state from activity-scoped view models, routing each update or
 * click to a WifiSetupCallback case by index. Picking a list entry arrives through accept: an open
 * network asks for confirmation first, a secured one opens a password dialog whose confirm button
 * starts disabled, and the other-network entry shows a navigation host. onSetupReady moves on only
 * after a successful authentication, switching the activity to the setup page and scheduling
 * navigation 500 ms later.
 */
package app.setup3

import android.view.View
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.navigation.fragment.NavHostFragment
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.automation2.DialogCondition
import app.automation2.EditCondition
import app.automation2.EditDialogCondition
import app.automation2.EnableButtonState
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import app.automation2.SettingsPage
import app.binding.WifiSetupBinding
import app.callbacks.MultiTaskLambda
import app.ralvalix.MultiTypeAdapter
import app.media.AppUtils.observeLiveData
import app.media.AppUtils.setDebouncedClick
import app.navigator.showFragment
import app.setup.SetupActionLambda
import app.setup3.SetupEventHandler as WifiSetupCallback
import androidx.viewbinding.ViewBindings
import com.drarano.uaprepository.utils.urlDecode
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.setup.SharedSetupViewModel
import com.drarano.unify.ui.setup.recoveryWiFi.recoverySelectWiFi.RecoverySelectWiFiViewModel
import kotlin.jvm.internal.Ref
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import ui.recovery.wifi.Callback2
import ui.recovery.wifi.Descriptor
import ui.recovery.wifi.OtherWiFiItem
import ui.recovery.wifi.SelectWiFiItem

class WifiSetupFragment: BaseSetupFragment<WifiSetupBinding>(), Callback2 {

    // ViewModels
    val setupViewModel: SharedSetupViewModel by activityViewModel()
    /**
     * Both view models are scoped to the activity through Koin, so their LiveData are shared with
     * other screens of the same activity.
     */
    val recoveryWiFiViewModel: RecoverySelectWiFiViewModel by activityViewModel()

    // wifi list adapter
    val wifiListAdapter = MultiTypeAdapter(this)

    /** The activity's progress, as WifiSetupCallback reaches it: replacePage shows it for a page's work. */
    val pageHost get() = progressController
    /**
     * This passes the page straight to progressController, the same object pageHost returns.
     */
    fun replacePage(page: SettingsPage) = progressController.addLinkType(page)

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): WifiSetupBinding {
        // Each required child view is checked in order, and missingId holds the id of the first
        // one that is absent. Besides the root, only the two icons and the list are kept in
        // WifiSetupBinding; the other views are only checked for presence.
        val view = inflater.inflate(2131493281, container, false)
        // id of the required child view reported when a lookup fails
        var missingId = 2131297018
        val actionIcon = ViewBindings.findChildViewById<ImageView>(view, 2131297018)
        if (actionIcon != null) {
            missingId = 2131297169
            val backIcon = ViewBindings.findChildViewById<ImageView>(view, 2131297169)
            if (backIcon != null) {
                missingId = 2131297472
                if ((ViewBindings.findChildViewById<LinearLayout>(view, 2131297472)) != null) {
                    missingId = 2131297888
                    if ((ViewBindings.findChildViewById<RelativeLayout>(view, 2131297888)) != null) {
                        missingId = 2131297929
                        val wifiList = ViewBindings.findChildViewById<RecyclerView>(view, 2131297929)
                        if (wifiList != null) {
                            missingId = 2131298184
                            if (ViewBindings.findChildViewById<View>(view, 2131298184) != null) {
                                missingId = 2131298331
                                if ((ViewBindings.findChildViewById<TextView>(view, 2131298331)) != null) {
                                    missingId = 2131298426
                                    if ((ViewBindings.findChildViewById<TextView>(view, 2131298426)) != null) {
                                        missingId = 2131298674
                                        if ((ViewBindings.findChildViewById<TextView>(view, 2131298674)) != null) {
                                            missingId = 2131298767
                                            if (ViewBindings.findChildViewById<View>(view, 2131298767) != null) {
                                                // The cast assumes the inflated root is a
                                                // ConstraintLayout; any other root throws
                                                // ClassCastException.
                                                return WifiSetupBinding(view as ConstraintLayout, actionIcon, backIcon, wifiList)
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
        // This is reached only when a lookup returned null, and the resource name identifies the
        // missing view.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun setupViews() {
        // Each observer gets its own handler index, so one handler class routes every update by
        // number; index 0 handles the selected Wi-Fi.
        observeLiveData(setupModel.selectedWifi, this, WifiSetupCallback(this, 0))

        observeLiveData(setupViewModel.wifiList, this, WifiSetupCallback(this, 1))

        observeLiveData(recoveryWiFiViewModel.wifiListLiveData, this, WifiSetupCallback(this, 2))

        observeLiveData(setupViewModel.authResult, this, WifiSetupCallback(this, 3))

        // validationState and wifiNetworkLiveData both use index 4, so both go through the same
        // handling.
        observeLiveData(setupViewModel.validationState, this, WifiSetupCallback(this, 4))
        // From Android 10 the phone joins the network through a network request, whose callback answers here.
        observeLiveData(setupViewModel.wifiNetworkLiveData, this, WifiSetupCallback(this, 4))

        observeLiveData(setupViewModel.actionButtonState, this, WifiSetupCallback(this, 5))

        // Scanning starts last, once every observer above is attached.
        setupViewModel.startScanning()
    }

    override fun setupListeners() {
        val binding = viewBinding

        // The adapter was created with this fragment, which implements Callback2 through accept.
        binding.wifiList.adapter = wifiListAdapter//wifi list
        // LinearLayoutManager with only a context lays items out vertically.
        binding.wifiList.layoutManager = LinearLayoutManager(requireContext())

        // The back and action icons use handler indices 6 and 7, with a 500 ms debounce interval.
        binding.backIcon.setDebouncedClick(500L, WifiSetupCallback(this, 6))

        binding.actionIcon.setDebouncedClick(500L, WifiSetupCallback(this, 7))
    }

    /**
     * A descriptor that is neither SelectWiFiItem nor OtherWiFiItem matches no branch and is
     * ignored.
     */
    override fun accept(item: Descriptor) {
        when (item) {
            is SelectWiFiItem -> handleWiFiSelected(item)
            is OtherWiFiItem -> handleOtherWiFi()
        }
    }

    /**
     * dialogController is cast to MainActivity each time, so a host of any other type would throw
     * ClassCastException.
     */
    private fun handleWiFiSelected(wifiItem: SelectWiFiItem) {

        // Only an Open auth type skips the password. The user only
        // confirms before SetupActionLambda runs.
        if (wifiItem.security == AuthType2.Open) {// 开放网络
            (dialogController as MainActivity).showDialog(
                DialogCondition(
                    title = getString(2131758477),
                    message = getString(2131758476),
                    right = PositiveButton(SetupActionLambda(this, wifiItem, 3), getString(R.string.btn_continue)),
                    left = NeutralButton(getString(R.string.pop_btn_cancel))))
        } else {// 需要密码，输入对话框
            // ConfirmActionState, which is set as the edit listener, and the confirm button's
            // MultiTaskLambda both receive this same holder, so they share whatever it contains.
            val inputRef = Ref.ObjectRef<Any>()

            val inputState = ConfirmActionState().apply {
                valueRef = inputRef
                fragment = this@WifiSetupFragment
                item = wifiItem
            }

            (dialogController as MainActivity).showDialog(
                EditDialogCondition(
                    title = getString(2131755976),
                    message = getString(2131755977, wifiItem.ssid.urlDecode()),
                    editCondition = EditCondition(listener = inputState),
                    right = PositiveButton(2, MultiTaskLambda(wifiItem, inputRef, this, 16), getString(R.string.btn_confirm)),
                    left = NeutralButton(2, {}, getString(R.string.pop_btn_cancel))))

            (dialogController as MainActivity).setButtonState(EnableButtonState(right = false))
        }

    }

    private fun handleOtherWiFi() {// 处理其他WiFi选项

        // Passing true to showFragment opens a NavHostFragment built from the wifi_navigation
        // graph through the activity host.
        setupViewModel.setupCoordinator.activityHost.showFragment(NavHostFragment.create(R.xml.wifi_navigation), true)
    }

    override fun onSetupReady() {
        // Only an authResult of exactly AuthResult2.Success continues. A null or any other value
        // leaves the screen unchanged, and progressController is then cast to MainActivity to show
        // the setup page.
        if (setupViewModel.authResult.value == AuthResult2.Success) {
            (progressController as MainActivity).showPage(SettingsPage.Setup)
            // NavigateAction with index 1 runs 500 ms after the activity switches to
            // SettingsPage.Setup.
            runDelayed(NavigateAction(this, 1), 500L)
        }
    }
}
