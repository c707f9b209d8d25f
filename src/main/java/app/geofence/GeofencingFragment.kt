/*
 * Hosts the geofencing screen: it binds the layout, fills the description, loads a configured web
 * page and wires the location and reload buttons. A tap on the location button builds a
 * settings-check action and passes it, with the permission list, to the base permission request.
 * LocationSettingsListener may start a system resolution with request code 777, and
 * onActivityResult answers that code by calling the view model's settingsSource. Dialogs are shown
 * by casting dialogController to MainActivity, so this fragment expects to live in that activity.
 */
package app.geofence

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.view.LayoutInflater
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBinding
import app.accountlink.handlers.ViewModelCreatorLambda
import app.accountlink.handlers.ViewModelStoreLambda
import app.automation2.Button2
import app.automation2.DialogCondition
import app.binding.GeofencingBinding
import androidx.viewbinding.ViewBindings
import app.util.Lazies
import app.media.AppUtils
import app.ui.base.BaseFragment
import com.drarano.uaprepository.getUAPCfg
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.scene.Geofencing.GeofencingViewModel

class GeofencingFragment : BaseFragment<GeofencingBinding>() {

    /**
     * With LazyThreadSafetyMode.NONE, creation on first access is not synchronized, so the first
     * access must not happen from several threads at once.
     */
    val viewModel: GeofencingViewModel by Lazies.createLazyByMode(
        LazyThreadSafetyMode.NONE,
        ViewModelCreatorLambda(this, ViewModelStoreLambda(20, this), 20)
    )

    override fun createViewBinding(inflater: LayoutInflater, container: ViewGroup?): GeofencingBinding {
        // attachToRoot is false, so the container only supplies layout parameters and the base
        // class attaches the view.
        val view = inflater.inflate(2131493031, container, false)
        // Binds the layout's views, reporting the first required one that is missing.
        var id = 2131296390
        val locationButton = ViewBindings.findChildViewById<Button>(view, 2131296390)
        if (locationButton != null) {
            id = 2131296445
            val reloadButton = ViewBindings.findChildViewById<Button>(view, 2131296445)
            if (reloadButton != null) {
                id = 2131297888
                // Some views are only checked for presence and are not passed to the binding.
                if (ViewBindings.findChildViewById<RelativeLayout>(view, 2131297888) != null) {
                    id = 2131298178
                    if (ViewBindings.findChildViewById<TextView>(view, 2131298178) != null) {
                        id = 2131298368
                        val descriptionText = ViewBindings.findChildViewById<TextView>(view, 2131298368)
                        if (descriptionText != null) {
                            id = 2131298369
                            if (ViewBindings.findChildViewById<TextView>(view, 2131298369) != null) {
                                id = 2131298785
                                val videoViewGeo = ViewBindings.findChildViewById<WebView>(view, 2131298785)
                                if (videoViewGeo != null) {
                                    return GeofencingBinding(
                                        view as ConstraintLayout,
                                        locationButton,
                                        reloadButton,
                                        descriptionText,
                                        videoViewGeo
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        // id still holds the last view looked up, which is the missing one, so its resource name
        // goes into the message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Nothing to do here; the views are configured in setupListeners.
     */
    override fun setupViews() {

    }

    override fun setupListeners() {
        val binding = viewBinding
        binding.descriptionText.text = getString(2131755947)
        // Taps within 500 ms of the last accepted one are ignored, so the permission request is
        // not started twice.
        AppUtils.setDebouncedClick(
            binding.locationButton,
            500L
        ) {
            // Code 0 selects the location-settings check in LocationSettingsRequest; it is handed
            // to LocationPermissionCallback instead of being run here.
            val callback = LocationSettingsRequest(
                this, 0
            )
            val permissions = mutableListOf<String>().apply {
                add(Manifest.permission.ACCESS_FINE_LOCATION)
                // Background location is a separate permission only from Android 10 (Q), so it is
                // requested only there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    add(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                }
            }
            // 260 is the request code used for this permission request.
            askPermissions(
                permissions,
                260,
                LocationPermissionCallback(this, callback)
            )
        }
        AppUtils.setDebouncedClick(binding.reloadButton, 500L) {
            reload()
        }
        val webView = binding.videoViewGeo
        // The page address is read from the view model's configuration under the key "geofencing".
        setupWebView(
            webView,
            viewModel.openApi.getUAPCfg().webPages["geofencing"].toString()
        )
    }

    override fun onBeforeReload() {
        // Returns early when the fragment is not attached to an activity.
        val activity = activity ?: return
        // Forces portrait before reloading; does nothing without an activity.
        activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        // Only a result for 777 with RESULT_OK, meaning the user accepted the resolution, runs
        // settingsSource again; a cancelled or other result does nothing, including request code 1
        // from the app-details page.
        if (requestCode == 777 && resultCode == Activity.RESULT_OK) {
            viewModel.settingsSource.invoke()
        }
    }

    /** Asks for the permissions the page needs; the callback hears the answer. */
    fun askPermissions(permissions: List<String>, requestCode: Int, callback: base.PermissionResultListener) =
        requestPermissionsFor(permissions, requestCode, callback)

    /**
     * Shows a generic error dialog with a single right-hand OK button; used by
     * LocationSettingsListener for any failure it has no special case for.
     */
    fun showErrorDialog() {
        val controller = dialogController
        val title = getString(2131755895)
        val description = getString(2131755985)
        val okText = getString(2131757010)
        (controller as MainActivity).showDialog(
            DialogCondition(
                title = title,
                message = description,
                right = Button2(label = okText)
            )
        )

    }
}
