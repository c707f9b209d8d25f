/*
 * Shows the geofencing client's device list with a count, an empty-state label and a toggle that
 * associates this device, all driven by the shared GeofencingSettingViewModel. createViewBinding
 * inflates the layout and checks that every required child exists before building the binding.
 * setupViews attaches observers that redraw the list and toggle whenever geoClientState or
 * associationState changes. setupListeners requests loading, wires the adapter and sends toggle
 * changes to the view model, whose state then flows back through those observers.
 */
package app.geofence

import app.media.AppUtils.observeLiveData
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.accountlink.handlers.ViewModelCreatorLambda
import app.accountlink.handlers.ViewModelStoreLambda
import app.binding.FragmentGeofencingSettingBinding
import app.common.ViewProvider
import app.ralvalix.MultiTypeAdapter
import app.media.AppUtils.setOnCheckedChange
import app.media.AppUtils.setViewEnabled
import app.ui.base.BaseFragment
import app.ui.base.ScreenCallbacks
import app.util.Lazies
import androidx.viewbinding.ViewBindings as ViewFinder
import com.drarano.uaprepository.getAndroidId
import com.drarano.uaprepository.getUcid
import com.drarano.unify.ui.scene.Geofencing.GeofencingSettingViewModel

class GeofencingSettingFragment2 :
    BaseFragment<FragmentGeofencingSettingBinding>() , ScreenCallbacks {
    val viewModel: GeofencingSettingViewModel by Lazies.create(
        3,
        ViewModelCreatorLambda(this, ViewModelStoreLambda(23, this), 23)
    )
    override fun createViewBinding(inflater: LayoutInflater, parent: ViewGroup?): FragmentGeofencingSettingBinding {
        val view = inflater.inflate(2131493157, parent, false)
        // Tracks which required child was checked last, for the error message
        var missingId = 2131296498
        // Each required child is checked in turn, ten in all, and missingId is set before each
        // lookup so the error names the first one that is absent. Only five of them end up in the
        // binding; the rest are only required to exist.
        val btnToggle = ViewFinder.findChildViewById<Switch>(view, 2131296498)
        if (btnToggle != null) {
            missingId = 2131297018
            if (ViewFinder.findChildViewById<ImageView>(view, 2131297018) != null) {
                missingId = 2131297438
                if (ViewFinder.findChildViewById<LinearLayout>(view, 2131297438) != null) {
                    missingId = 2131297622
                    if (ViewFinder.findChildViewById<LinearLayout>(view, 2131297622) != null) {
                        missingId = 2131297888
                        if (ViewFinder.findChildViewById<RelativeLayout>(view, 2131297888) != null) {
                            missingId = 2131297921
                            val recyclerView = ViewFinder.findChildViewById<RecyclerView>(view, 2131297921)
                            if (recyclerView != null) {
                                missingId = 2131298184
                                if (ViewFinder.findChildViewById<View>(view, 2131298184) != null) {
                                    missingId = 2131298341
                                    val countText = ViewFinder.findChildViewById<TextView>(view, 2131298341)
                                    if (countText != null) {
                                        missingId = 2131298492
                                        val emptyView = ViewFinder.findChildViewById<TextView>(view, 2131298492)
                                        if (emptyView != null) {
                                            missingId = 2131298674
                                            if (ViewFinder.findChildViewById<TextView>(view, 2131298674) != null) {
                                                return FragmentGeofencingSettingBinding(
                                                    view as ConstraintLayout,
                                                    btnToggle,
                                                    recyclerView,
                                                    countText,
                                                    emptyView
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
        // Reached only when some lookup returned null, so missingId holds that child's ID.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }
    /**
     * One adapter instance, created with the fragment, is attached to the RecyclerView in
     * setupListeners and fed by the geoClientState observer.
     */
    val deviceAdapter =MultiTypeAdapter(this)
    override fun setupViews() {

        observeLiveData(viewModel.geoClientState, this) { geoClient ->
            val list = geoClient?.list

            // With a null client or list this shows the text "null", since toString on a null
            // receiver returns that string.
            viewBinding.countText.text = list?.size.toString()

            deviceAdapter.submitList(list)
            // The empty view shows only for a non-null empty list; a null list hides it.
            viewBinding.emptyView.visibility = if (list?.isEmpty() == true) View.VISIBLE else View.GONE

            val isAssociated = list?.any { it.uc_id == viewModel.openApi.getUcid() } ?: false
            viewBinding.btnToggle.isChecked = isAssociated
            // With a null list the enabled state is left as it was. Example: 3 devices keeps the
            // toggle enabled, while 5 enables it only if isDeviceAssociated() returns true.
            if (list != null) {
                // At four or more devices the toggle is only usable by an already associated device
                viewBinding.btnToggle.setViewEnabled(list.size < 4 || viewModel.isDeviceAssociated())
            }
        }

        // A null association value unchecks the toggle.
        observeLiveData(viewModel.associationState, this) { isAssociated ->
            viewBinding.btnToggle.isChecked = isAssociated == true
        }

    }

    override fun setupListeners() {
        // Loading is requested before the adapter is attached; the list is drawn by the
        // geoClientState observer, not here.
        viewModel.loadGeofencing(true)
        viewBinding.recyclerView.apply {
            layoutManager = LinearLayoutManager(this@GeofencingSettingFragment2.requireContext(), LinearLayoutManager.VERTICAL, false)
            adapter = deviceAdapter
        }
        viewBinding.btnToggle.apply {
            setOnCheckedChange{ isChecked ->
                viewModel.associationState.value=isChecked
                viewModel.enableDevice(null, viewModel.openApi.getAndroidId(), isChecked)
            }
        }
    }
    /**
     * Returns true when uid appears in the client list and equals getUcid(). When uid is not
     * listed, savedId is null and the result is true only if getUcid() is also null.
     */
    fun isCurrentUser(uid : String?):Boolean{
        val savedId =viewModel.geoClientState.value?.list?.find{it.uc_id == uid}?.uc_id
        return  savedId == viewModel.openApi.getUcid()
    }

}
