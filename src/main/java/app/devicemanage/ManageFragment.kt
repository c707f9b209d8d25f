/*
 * Hosts the device management list. setupViews wires three LiveData observers: changes to the
 * shared devices start a sort pipeline in ManageMainCallback that writes devicesLiveData, and that
 * data is then submitted to the DeviceListAdapter attached in setupListeners. The fragment also
 * acts as the adapter's SortListController. It routes row clicks either to a removal dialog or to
 * the view model's device repository, and forwards BLE locate checks to the shared device view
 * model.
 */
package app.devicemanage

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.automation2.DialogCondition
import app.automation2.NegativeButton
import app.automation2.RedNeutralButton
import app.binding.ManageBinding
import androidx.viewbinding.ViewBindings
import app.dialog.ViewClickLambda
import dialog.DialogActions
import app.media.AppUtils
import app.screen.ScreenInfo
import app.subscription2.StoreOwnerViewModelFactory
import app.subscription2.ViewModelResolverLambda
import app.ui.base.BaseFragment
import app.util.Lazies
import callback.ResultCallback
import com.drarano.unify.MyApplication
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.main.managemain.main.ManageMainViewModel
import com.drarano.unify.model.UiDevice
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import ui.recovery.wifi.WiFiItemViewHolder

/**
 * A [Fragment] that displays the device management screen.
 * Implements [SortListController] to handle the actions of the device list.
 */
class ManageFragment : BaseFragment<ManageBinding>(), SortListController {

    val manageViewModel: ManageMainViewModel by Lazies.lazy(3, ViewModelResolverLambda(this, StoreOwnerViewModelFactory(25, this), 25))
    val deviceViewModel: SharedDeviceViewModel by Lazies.lazy(3, ViewModelResolverLambda(this, StoreOwnerViewModelFactory(23, this), 23))
    val accountViewModel: SharedAccountInfoViewModel by Lazies.lazy(3, ViewModelResolverLambda(this, StoreOwnerViewModelFactory(24, this), 24))
    /**
     * Created with the fragment itself as controller, so every bound row reports its actions back
     * to this class.
     */
    val adapter = DeviceListAdapter(this)

    override fun createViewBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): ManageBinding {
        val view = inflater.inflate(2131493053, container, false)
        // missingId is set to each ID just before that ID is looked up, so when a lookup returns
        // null the exception below names that exact view.
        var missingId = 2131296346
        if (ViewBindings.findChildViewById<AppBarLayout>(view, 2131296346) != null) {
            // Besides the root, only the collapsing toolbar, header image and list are kept in the
            // binding; the app bar, toolbar and relative layout are checked for presence only.
            val root = view as CoordinatorLayout
            missingId = 2131296672
            val toolbarLayout = ViewBindings.findChildViewById<CollapsingToolbarLayout>(view, 2131296672)
            if (toolbarLayout != null) {
                missingId = 2131297018
                val headerImage = ViewBindings.findChildViewById<ImageView>(view, 2131297018)
                if (headerImage != null) {
                    missingId = 2131297826
                    if (ViewBindings.findChildViewById<Toolbar>(view, 2131297826) != null) {
                        missingId = 2131297888
                        if (ViewBindings.findChildViewById<RelativeLayout>(view, 2131297888) != null) {
                            missingId = 2131297930
                            val deviceList = ViewBindings.findChildViewById<RecyclerView>(view, 2131297930)
                            if (deviceList != null) {
                                return ManageBinding(root, toolbarLayout, headerImage, deviceList)
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun setupViews() {
        // Observe the list of devices to be displayed
        AppUtils.observeLiveData(manageViewModel.devicesLiveData, this, ManageMainCallback(this, 0))

        // Observe the shared device list and rebuild the sorted list from it
        AppUtils.observeLiveData(deviceViewModel.uiDevices, this, ManageMainCallback(this, 1))

        // Observe account information
        AppUtils.observeLiveData(accountViewModel.accountInfo, this, ManageMainCallback(this, 2))
    }

    override fun setupListeners() {
        // Taps on the header image are debounced at 500 ms and run ManageMainCallback kind 3,
        // which invokes the view model's manager.
        AppUtils.setDebouncedClick(viewBinding.headerImage, 500L, ManageMainCallback(this, 3))
        with(viewBinding) {
            deviceList.adapter = adapter
            deviceList.layoutManager = LinearLayoutManager(requireContext())
        }
    }

    override fun applyInsets(view: View) {
        val titleColor = AppUtils.getColorCompat(2131099695, this)
        viewBinding.toolbarLayout.apply {
            setExpandedTitleColor(titleColor)
            setCollapsedTitleTextColor(AppUtils.getColorCompat(2131099695, this@ManageFragment))
            title = getString(2131755887)
        }
        val navHeight = AppUtils.dpToPx(50)
        val app = MyApplication.instance
        // Bottom padding is the navigation bar height in pixels plus 50 dp, so the last rows can
        // scroll clear of the bar; for example, 120 px plus 150 px gives 270 px.
        val spaceSize = AppUtils.toPixelSize(ScreenInfo.navigationBarHeight()) + navHeight
        viewBinding.deviceList.setPadding(0, 0, 0, spaceSize)
    }

    override fun onItemTouchDown(viewHolder: WiFiItemViewHolder) {}

    override fun onCheckDoubleLocateBle(solsalixId: String, callback: (String?) -> Unit) {
        // Forwards the id unchanged; the row's callback is wrapped in ResultCallback and handed to
        // the shared device view model along with it.
        deviceViewModel.submitSolsalixId(solsalixId, ResultCallback(0, callback))
    }

    override fun onCustomItemClick(controller: SortListController, item: SortListData) {
        val uiDevice = item.device
        // Devices controlled by a third party get a dialog instead of the repository call; its
        // remove button runs DispatchingLambda kind 0 for this device, and the other button only
        // cancels.
        if (uiDevice.controlledBy3rdParty) {
            val controller = dialogController
            val title = getString(2131757022)
            val message = getString(2131757450)
            val removeText = getString(2131757671)
            val removeButton = NegativeButton(removeText, false, DispatchingLambda(this, 0, uiDevice)::invoke)
            val laterText = getString(2131757164)
            val laterButton = RedNeutralButton(laterText, action = DialogActions.cancel)
            // The cast below requires dialogController to be a MainActivity; hosting this fragment
            // elsewhere raises ClassCastException.
            val dialog = DialogCondition(title, message, top = removeButton, down = laterButton)
            (controller as MainActivity).showDialog(dialog)
        } else {
            // Rows of other devices go straight to the view model's deviceRepository with the
            // tapped device.
            manageViewModel.deviceRepository.invoke(uiDevice)
        }
    }
}
