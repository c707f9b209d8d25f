/*
 * Binds five security-mode rows for Wi-Fi setup. The WPA3 row is shown or hidden from the
 * WPA3_SUPPORT argument. Each row gets a SecurityModeClickListener with its own type from 0 to 4,
 * and all five share the one Wi-Fi info object taken from the activity's SharedSetupViewModel.
 */
package app.setup3

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewbinding.ViewBindings
import app.binding.WifiOptionsBinding
import app.common.ViewProvider
import app.media.AppUtils
import app.media.AppUtils.setDebouncedClick
import app.ui.base.BaseFragment
import app.util.Lazies
import com.drarano.unify.ui.setup.SharedSetupViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel

class WifiOptionsFragment : BaseFragment<WifiOptionsBinding>() {

    // The activity's setup view model, the one the Wi-Fi password page holds (the activity is its owner).
    val viewModel: SharedSetupViewModel by Lazies.createLazyByMode {
        // requireActivity() throws if this is first read before the fragment is attached.
        requireActivity().getViewModel<SharedSetupViewModel>()
    }

    override fun setupViews() {}

    @Suppress("DEPRECATION")
    override fun setupListeners() {
        val cfg = arguments
        viewBinding.wpa3Row.also {
            // Bundle.getBoolean returns false for a missing key, so a bundle without WPA3_SUPPORT
            // hides nothing by itself but passes false. Only a null arguments bundle skips the
            // call and leaves the row's layout visibility.
            cfg?.getBoolean("WPA3_SUPPORT")?.apply {
                AppUtils.setViewVisible(it, this)
            }
        }
        // Fetched once and handed to all five listeners, so every row acts on the same instance.
        val info = viewModel.getWifiInfoOrCreate()
        // The type number, not the row, is what SecurityModeClickListener receives: 0 open, 1 WPA,
        // 2 WPA2, 3 mixed, 4 WPA3.
        viewBinding.openRow.setDebouncedClick(500L, SecurityModeClickListener(info, this, 0))
        viewBinding.wpaRow.setDebouncedClick(500L, SecurityModeClickListener(info, this, 1))
        viewBinding.wpa2Row.setDebouncedClick(500L, SecurityModeClickListener(info, this, 2))
        viewBinding.wpaMixedRow.setDebouncedClick(500L, SecurityModeClickListener(info, this, 3))
        viewBinding.wpa3Row.setDebouncedClick(500L, SecurityModeClickListener(info, this, 4))
    }

    // Binds the layout, failing with the id of the first required child view that is missing
    override fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup?): WifiOptionsBinding {
        val view = inflater.inflate(2131493257, parent, false)
        // id holds the view being looked up, so the error below names the first one missing. For
        // example, a null 2131297893 lookup leaves id at 2131297893.
        var id = 2131297018
        if (ViewBindings.findChildViewById<ImageView>(view, 2131297018) != null) {
            id = 2131297866
            val openRow = ViewBindings.findChildViewById<RelativeLayout>(view, 2131297866)
            if (openRow != null) {
                id = 2131297888
                if (ViewBindings.findChildViewById<RelativeLayout>(view, 2131297888) != null) {
                    id = 2131297891
                    val wpaRow = ViewBindings.findChildViewById<RelativeLayout>(view, 2131297891)
                    if (wpaRow != null) {
                        id = 2131297892
                        val wpaMixedRow = ViewBindings.findChildViewById<RelativeLayout>(view, 2131297892)
                        if (wpaMixedRow != null) {
                            id = 2131297893
                            val wpa3Row = ViewBindings.findChildViewById<RelativeLayout>(view, 2131297893)
                            if (wpa3Row != null) {
                                id = 2131297894
                                val wpa2Row = ViewBindings.findChildViewById<RelativeLayout>(view, 2131297894)
                                if (wpa2Row != null) {
                                    id = 2131298184
                                    if (ViewBindings.findChildViewById<View>(view, 2131298184) != null) {
                                        id = 2131298674
                                        if (ViewBindings.findChildViewById<TextView>(view, 2131298674) != null) {
                                            // The five rows are stored and four other views are
                                            // only checked for presence. A root that is not a
                                            // RelativeLayout throws ClassCastException.
                                            return WifiOptionsBinding(
                                                view as RelativeLayout,
                                                openRow,
                                                wpaRow,
                                                wpaMixedRow,
                                                wpa3Row,
                                                wpa2Row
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
        // Reached only when a lookup returned null, and the message carries that view's resource
        // name.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
}
