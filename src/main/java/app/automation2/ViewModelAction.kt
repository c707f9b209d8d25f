/*
 * Bundles Rx Consumer, Function and BiFunction callbacks around one shared scene view model, with
 * the integer mode choosing what accept and single-argument apply do. Consumers store results or
 * errors in the view model's values. Single-argument functions turn a schedule, geofencing info,
 * flag or scene list into the next step of a chain. The two-argument function combines a scene
 * list and a schedule. That combination yields scene-list, active-scene and schedule state, all
 * posted to LiveData.
 */
package app.automation2

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function

import com.drarano.uaprepository.geofencingClientList
import com.drarano.uaprepository.geofencingInfo
import com.drarano.uaprepository.getUcid
import com.drarano.uaprepository.model.AccountInfo
import com.drarano.uaprepository.model.MyReminder
import com.drarano.uaprepository.model.Schedule
import com.drarano.uaprepository.setSchedule
import com.drarano.uaprepository.utils.log
import com.drarano.unify.model.SceneType
import com.drarano.unify.model.UiScene
import com.drarano.unify.model.UiSceneSchedule
import com.drarano.unify.ui.activity.SharedSceneViewModel
import com.google.android.gms.maps.model.LatLng
import app.geofence.GeofenceRadius
import app.ui.callbacks.DispatchingCallback

// The mode selects which of the view model's callbacks this instance runs.
class ViewModelAction(
    val viewModel: SharedSceneViewModel,
    val mode: Int
) : Consumer<Any>,
    Function<Any, Any>,
    BiFunction<Any, Any, Any> {

    override fun accept(t: Any) {
        when (mode) {
            0 -> {
                viewModel.dataLoaded.value = true
            }
            4 -> {
                val throwable = t as Throwable
                // Mode 4 resets the flag that modes 0 and 6 set to true before reporting the error;
                // mode 7 reports without touching it.
                viewModel.dataLoaded.value = false
                throwable.log()

                viewModel.lastError.value = throwable
            }
            6 -> {
                val geofenceInfo = t as AccountInfo.GeofencingInfo
                viewModel.geofencingInfo.value = geofenceInfo
                // refreshScenes (the sign-in's and reload's scene load) has loaded the scenes.
                viewModel.dataLoaded.value = true
            }
            7 -> {
                val throwable = t as Throwable
                throwable.log()

                viewModel.lastError.value = throwable
            }
            else -> {
                // Every mode other than 0, 4, 6 and 7 lands here and expects GeofencingInfo.
                val geofenceInfo = t as AccountInfo.GeofencingInfo
                viewModel.geofencingInfo.value = geofenceInfo
            }
        }
    }

    override fun apply(t: Any): Any {
        return when (mode) {
            1 -> {
                val schedule = t as Schedule

                viewModel.getSceneObservable()
            }
            2 -> {
                val geofenceInfo = t as AccountInfo.GeofencingInfo
                // Sizes are 1-based; without a size the second radius is used.
                viewModel.reminder = MyReminder(
                    latLng = LatLng(geofenceInfo.lat ?: 0.0, geofenceInfo.lng ?: 0.0),
                    radius = GeofenceRadius.values()[(geofenceInfo.size?.minus(1)) ?: 1].meters
                        .toDouble(),
                    message = viewModel.repository.getUcid()
                )
                // Emits true only when active is exactly true; a null active counts as false.
                geofenceInfo.active == true
            }
            3 -> {
                val active = t as Boolean

                // The flag emitted by mode 2 is handed, with the constant 24 and the view model,
                // to the DispatchingCallback that maps the geofencing client list.
                viewModel.repository.geofencingClientList.map(
                    DispatchingCallback(active, 24, viewModel)
                )
            }
            5 -> {
                // The incoming value is ignored; the chain continues with the repository's
                // geofencing info.
                viewModel.repository.geofencingInfo
            }
            8 -> {
                @Suppress("UNCHECKED_CAST")
                val list = t as List<Nothing>

                val scenes = UiScene.fromOneTap(list)

                viewModel.sceneListLiveData.postValue(scenes)

                // The first scene flagged active wins, otherwise the first HOME scene; if neither
                // exists, mode 8 posts nothing and sceneLiveData keeps its old value.
                val activeScene = scenes.find {
                    it.isActive
                } ?: scenes.find {
                    it.type == SceneType.HOME
                }

                activeScene?.run {
                    viewModel.sceneLiveData.postValue(this)
                }

                true
            }
            9 -> {
                val schedule = t as Schedule

                viewModel.getSceneObservable()
            }
            10 -> {
                // With no schedule loaded, the chain continues at once with true instead of
                // saving.
                val scheduleScene = viewModel.scheduleLiveData.value ?: return Observable.just(true)

                // A null result from setSchedule gets the same true fallback.
                viewModel.repository.setSchedule(scheduleScene.toSchedule()) ?: Observable.just(true)
            }
            else -> {
                val schedule = t as Schedule

                viewModel.getSceneObservable()
            }
        }
    }

    /**
     * Pairs the scene list (first) with the schedule (second); unlike mode 8, it always posts the
     * active scene, even null.
     */
    override fun apply(s1: Any, s2: Any): Any {
        @Suppress("UNCHECKED_CAST")
        val list = s1 as List<Nothing>
        val schedule = s2 as Schedule

        val scenes = UiScene.fromOneTap(list)

        viewModel.sceneListLiveData.postValue(scenes)

        val activeScene = scenes.find {
            it.isActive
        } ?: scenes.find {
            it.type == SceneType.HOME
        }

        viewModel.sceneLiveData.postValue(activeScene)

        // The scheduled scene is the one named after SLEEP's value; it may be null and is passed
        // to UiSceneSchedule.from as is.
        val schedulingScene = scenes.find {
            it.name == SceneType.SLEEP.value
        }

        val uiSceneSchedule = UiSceneSchedule.from(schedulingScene, schedule)

        viewModel.scheduleLiveData.postValue(uiSceneSchedule)

        // The true result only signals that all three values were posted.
        return true
    }
}
