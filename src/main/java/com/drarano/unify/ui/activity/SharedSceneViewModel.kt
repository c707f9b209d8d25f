package com.drarano.unify.ui.activity

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.lifecycle.MutableLiveData

import app.automation2.CallbackWrapper
import app.automation2.WelbenorRxMapper
import app.automation2.RepositoryCallbacks
import app.automation2.SceneCallback
import app.automation2.SceneNotificationHandler
import app.automation2.ScheduleSceneMapper

import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.getScene
import com.drarano.uaprepository.getSchedule
import com.drarano.uaprepository.getUcid
import com.drarano.uaprepository.setScene
import com.drarano.uaprepository.setSchedule
import com.drarano.uaprepository.model.MyReminder
import com.drarano.unify.model.ExecuteTime
import com.drarano.unify.model.UiScene
import com.drarano.unify.model.UiSceneSchedule
import com.drarano.unify.ui.base.BaseViewModel
import com.drarano.unify.ui.scene.Geofencing.MyBroadcastReceiver
import com.google.android.gms.internal.measurement.l1_2

import app.device2.DeviceManager

import errors.ErrorHandlers

import java.io.IOException
import java.io.StringWriter

import app.liveview2.MultiCallback
import app.liveview2.SaCommandCallback

class SharedSceneViewModel(val repository: Repository, val deviceManager: DeviceManager) : BaseViewModel() {

    /**
     * Assigned on every addGeofence call, even when no geofence is built; reading it before the
     * first call throws.
     */
    lateinit var geofencePendingIntent: PendingIntent

    val sceneListLiveData = MutableLiveData<List<UiScene>>()
    /**
     * Starts with an empty UiScene, so observers never see null here.
     */
    val sceneLiveData = MutableLiveData(UiScene())
    val scheduleLiveData = MutableLiveData<UiSceneSchedule>()

    val sceneStatusLiveData = MutableLiveData<Any>()

    val gson = R8.l_2()
    /**
     * All fields start null, so addGeofence with this initial value builds no geofence.
     */
    var reminder = MyReminder(latLng = null, radius = null, message = null)

    /**
     * Does nothing until scheduleLiveData holds a value.
     */
    fun updateExecuteTime(startExecuteTime: ExecuteTime? = null, endExecuteTime: ExecuteTime? = null) {
        scheduleLiveData.value = scheduleLiveData.value?.update(
            startExecuteTime = startExecuteTime,
            endExecuteTime = endExecuteTime,
        )
    }

    /**
     * onAdded and onFailure are attached only when a geofence is built and the fine-location check
     * returns 0; otherwise neither is ever called.
     */
    fun addGeofence(
        context: Context,
        item: MyReminder,
        onAdded: () -> Unit,
        onFailure: (MyReminder) -> Unit,
    ) {
        val lat = item.latLng?.latitude
        val lng = item.latLng?.longitude
        val radius = item.radius

        // Geofence is only created when the reminder has a full location
        val mGeofence = if (lat != null && lng != null && radius != null) {
            val requestId = item.id
            u7.I.k(requestId, "Request ID can't be set to null")
            val radiusMeters = radius.toFloat()
            // Bounds are inclusive: latitude -90..90 and longitude -180..180 pass, -90.1 or 180.5
            // do not.
            u7.I.b(!(lat < -90.0) && lat <= 90.0, "Invalid latitude: $lat")
            u7.I.b(!(lng < -180.0) && lng <= 180.0, "Invalid longitude: $lng")
            // Checked after the float conversion: radius 0.4 passes as 0.4f, radius 0 fails.
            u7.I.b(radiusMeters > 0.0f, "Invalid radius: $radiusMeters")
            O7.k_2(requestId, 3, 1.toShort(), lat, lng, radiusMeters, -1L, 0, -1)
        } else {
            null
        }
        val intent = Intent(context, MyBroadcastReceiver::class.java)
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every reminder; it
        // must be mutable so geofence event data can be filled in.
        geofencePendingIntent =
            PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE,
            )

        val geofencingClient = S7.a_2(context, null, S7.d_2.a, q7.b_2.o, q7.e_2.c)

        if (mGeofence != null &&
            C.h_2.b(context, "android.permission.ACCESS_FINE_LOCATION") == 0
        ) {
            val mGeofenceList = ArrayList<O7.k_2>()
            val candidates = U7.c_2.z(mGeofence)
            if (!candidates.isEmpty()) {
                // Null entries are skipped; the list must still end up non-empty.
                for (geofence in candidates) {
                    if (geofence != null) {
                        u7.I.b(geofence is O7.k_2, "Geofence must be created using Geofence.Builder.")
                        mGeofenceList.add(geofence)
                    }
                }
            }
            u7.I.b(!mGeofenceList.isEmpty(), "No geofence has been added to this request.")

            val pendingIntent = geofencePendingIntent
            val geofencingRequest = S7.b_2(mGeofenceList, 3, "", geofencingClient.b)
            val geoFencingTaskRequest = K0.d_2.c()
            geoFencingTaskRequest.u = l1_2(geofencingRequest, 14, pendingIntent)
            geoFencingTaskRequest.t = 2424

            val task = geofencingClient.c(1, geoFencingTaskRequest.a())
            task.f(d8.i_2.a, MultiCallback(this, item, onAdded, 20))
            task.c(CallbackWrapper(8, onFailure))
        }
    }

    fun loadSceneSchedule() {
        val scene = scheduleLiveData.value ?: return
        val schedules = repository.getSchedule().h(WelbenorRxMapper(25))
        val mapped = aa.I(schedules, WelbenorRxMapper(26), 0)
        val observable = aa.o0_2(mapped, 1).h()
            .h(ScheduleSceneMapper(this, scene, 0))
            .h(SceneCallback(this, 1))
            .p(ma.f_2.c)
            .l(R9.b_2.a())
        val observer = ga.c_2(RepositoryCallbacks(1), ErrorHandlers(28))
        observable.m(observer)
        compositeDisposable.a(observer)
    }

    /**
     * True when the list is null or empty, or when every scene has null or empty device and
     * automation lists.
     */
    fun areAllScenesEmpty(): Boolean {
        val scenes = sceneListLiveData.value
        return scenes?.all { scene ->
            (scene.deviceList?.isEmpty() ?: true) && (scene.automationList?.isEmpty() ?: true)
        } ?: true
    }

    /**
     * False when sceneListLiveData has no value.
     */
    fun hasAutomationForScene(sceneId: String): Boolean {
        val scenes = sceneListLiveData.value
        return scenes?.firstOrNull { scene ->
            scene.automationList.any { it.sceneId == sceneId }
        } != null
    }

    /**
     * An unknown name or a missing list counts as empty; a null sceneName matches a scene whose
     * name is null.
     */
    fun isSceneEmpty(sceneName: String?): Boolean {
        val scenes = sceneListLiveData.value ?: return true
        val scene = scenes.firstOrNull { it.name == sceneName } ?: return true
        return (scene.automationList?.isEmpty() ?: true) && (scene.deviceList?.isEmpty() ?: true)
    }

    fun removeReminders(context: Context) {
        val geofencingClient = S7.a_2(context, null, S7.d_2.a, q7.b_2.o, q7.e_2.c)

        // Only reminders whose message equals the current ucid are removed.
        val reminders = repository.allReminder.filter { it.message == repository.getUcid() }
        for (item in reminders) {
            val requestIds = U7.c_2.z(item.id)
            val removeRequest = K0.d_2.c()
            removeRequest.u = R6.i_2(requestIds)
            removeRequest.t = 2425
            geofencingClient.c(1, removeRequest.a())
            // Each removed reminder triggers its own save of the remaining list.
            saveReminders(qa.g.u0(repository.allReminder, item))
        }
    }

    fun saveReminders(reminders: ArrayList<MyReminder>) {
        val gson = gson
        // This is the runtime class only, so no element type is passed to the serializer.
        val type = reminders.javaClass
        val writer = StringWriter()
        try {
            gson.d(reminders, type, gson.c(writer))
        } catch (e: IOException) {
            // IOException is wrapped and rethrown, so nothing is saved on failure.
            throw R8.o_2(2, e)
        }
        repository.saveAllReminder(writer.toString())
    }

    /**
     * callback is given to both the success and the error handler.
     */
    fun saveScene(scenes: List<UiScene>, callback: (Throwable) -> Unit) {
        val oneTapFunctions = UiScene.toOneTap(scenes)
        val observable = P9.d_2.s(
            repository.setScene(oneTapFunctions).h(),
            repository.getSchedule(),
            SceneCallback(this, 9),
        )
            .h(SceneCallback(this, 10))
            .p(ma.f_2.c)
            .l(R9.b_2.a())
        val observer = ga.c_2(SceneNotificationHandler(callback, this), SceneNotificationHandler(this, callback))
        observable.m(observer)
        compositeDisposable.a(observer)
    }

    fun saveSchedule() {
        val schedule = scheduleLiveData.value ?: return
        val saved = repository.setSchedule(schedule.toSchedule()).h(WelbenorRxMapper(29))
        val mapped = aa.I(saved, RepositoryCallbacks(0), 0)
        val observable = aa.o0_2(mapped, 1).h()
            .h(ScheduleSceneMapper(this, schedule, 1))
            .h(SceneCallback(this, 12))
            .p(ma.f_2.c)
            .l(R9.b_2.a())
        val observer = ga.c_2(RepositoryCallbacks(1), ErrorHandlers(28))
        observable.m(observer)
        compositeDisposable.a(observer)
    }

    fun loadScenes() {
        val observable = getSceneObservable()
            .p(ma.f_2.c)
            .l(R9.b_2.a())
        val observer = ga.c_2(SceneCallback(this, 0), SceneCallback(this, 4))
        observable.m(observer)
        compositeDisposable.a(observer)

        // Called on every loadScenes, not only the first.
        deviceManager.addCallback(SaCommandCallback(this, 1))
    }

    /**
     * Differs from loadScenes by the extra SceneCallback 5 stage and its own result handlers; it
     * adds no device callback.
     */
    fun refreshScenes() {
        val observable = getSceneObservable()
            .h(SceneCallback(this, 5))
            .p(ma.f_2.c)
            .l(R9.b_2.a())
        val observer = ga.c_2(SceneCallback(this, 6), SceneCallback(this, 7))
        observable.m(observer)
        compositeDisposable.a(observer)
    }

    fun getSceneObservable() = aa.c0_2(repository.getScene().h(), SceneCallback(this, 8), 0)
}
