/*
 * Acts as every observer and click handler of SceneFragment through one function object whose
 * caseIndex selects the branch. Cases 0 and 1 receive LiveData values and switch between the scene
 * list and the detail page or set the note text. Cases 2 to 4 send a SceneType to the fragment
 * view model's sceneAction. Case 5 checks location permissions and then the device location
 * settings through Play Services. Any other index shows the scene list. It uses only the
 * fragment's public members and requireBinding, so a binding must exist when it is invoked.
 */
package scene

import app.media.AppUtils.hideView
import app.media.AppUtils.enableView
import app.media.AppUtils.showView
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import app.callbacks2.ActionLambda as FragmentAction
import com.drarano.uaprepository.getUAPCfg
import com.drarano.uaprepository.model.AccountInfo
import com.drarano.unify.R
import com.drarano.unify.model.SceneType
import com.drarano.unify.ui.activity.SharedSceneViewModel
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.Task
import app.media.AppUtils.disableView as disable
import com.google.android.gms.tasks.OnSuccessListener
import app.geofence.MultiCallback as FailureListener
import java.util.ArrayList

// Observers and click handlers of SceneFragment, chosen by caseIndex.
class SceneFragmentLambda(
    private val fragment: SceneFragment,
    private val caseIndex: Int):
    (Any?) -> Unit {
    override fun invoke(it: Any?) {
        when (caseIndex){
            0->{
                val sceneStatusList = it as List<*>
                val binding = fragment.requireBinding()
                // Whether the screen is empty is decided by areAllScenesEmpty on the shared view
                // model, not by the list passed in.
                if ((fragment.sharedViewModel.value as SharedSceneViewModel).areAllScenesEmpty()) {
                    val sceneBinding = fragment.requireBinding()
                    sceneBinding.scrollView.hideView()
                    sceneBinding.detailLayout.showView()
                    // With no scenes, the configured Scene web page is loaded into the WebView of
                    // the detail layout.
                    fragment.loadWebPage(sceneBinding.sceneYoutubeView, fragment.getSceneFragmentViewModel().repository.getUAPCfg().webPages["Scene"].toString())
                    binding.secondSection.disable()
                } else {
                    val sceneBinding = fragment.requireBinding()
                    sceneBinding.scrollView.showView()
                    sceneBinding.detailLayout.hideView()
                    // Enabling it here matters because the empty branch disables the second
                    // section, and otherwise it would stay disabled once scenes appear.
                    binding.secondSection.enableView()
                }
            }

            1->{
                val geofencingInfo = it as AccountInfo.GeofencingInfo
                // active is compared with true, so a null value counts as inactive.
                if (geofencingInfo.active == true) {
                    fragment.requireBinding().noteView.text = fragment.getString(R.string.scene_secondNote_active)
                }else{
                    fragment.requireBinding().noteView.text = fragment.getString(R.string.scene_secondNote_inactive)
                }
            }

            2->{
                fragment.getSceneFragmentViewModel().sceneAction.invoke(SceneType.HOME)
            }
            3->{
                fragment.getSceneFragmentViewModel().sceneAction.invoke(SceneType.AWAY)
            }
            4->{
                fragment.getSceneFragmentViewModel().sceneAction.invoke(SceneType.SLEEP)
            }
            5->{
                val onSettingsSatisfied = FragmentAction(fragment, 9)
                val listPermissionsNeeded: MutableList<String> = ArrayList()
                listPermissionsNeeded.add(android.Manifest.permission.ACCESS_FINE_LOCATION)
                // ACCESS_BACKGROUND_LOCATION exists only from API 29. On older devices only fine
                // location is checked.
                if (android.os.Build.VERSION.SDK_INT >= 29) listPermissionsNeeded.add(android.Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                // A missing location permission is handed to the view model instead of checking the settings.
                if (listPermissionsNeeded.isNotEmpty()) {
                    for (permission in listPermissionsNeeded) {
                        // The first permission not granted calls firstAction and returns. The
                        // settings check therefore runs only when every listed permission is
                        // granted.
                        if (ContextCompat.checkSelfPermission(fragment.requireActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
                            fragment.getSceneFragmentViewModel().firstAction.invoke()
                            return
                        }
                    }
                }
                // onSettingsSatisfied runs only if checkLocationSettings succeeds.
                val successHandler = OnSuccessListener<LocationSettingsResponse> { onSettingsSatisfied() }
                val locationRequest = LocationRequest.create().apply {
                    priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                }
                // The request asks for high-accuracy location and, through setNeedBle, Bluetooth
                // Low Energy as well.
                val builder = LocationSettingsRequest.Builder().addLocationRequest(locationRequest).setAlwaysShow(true).setNeedBle(true)
                val client: SettingsClient = LocationServices.getSettingsClient(fragment.requireActivity())
                val task: Task<LocationSettingsResponse> = client.checkLocationSettings(builder.build())
                task.addOnSuccessListener(successHandler)
                task.addOnFailureListener(FailureListener(fragment, 4))
            }
            else->{
                // Reached by case 6 from the action button and by any other index.
                val binding = fragment.requireBinding()
                binding.scrollView.showView()
                binding.detailLayout.hideView()
            }
        }
    }
}
