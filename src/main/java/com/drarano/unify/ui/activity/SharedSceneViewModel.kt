/*
 * Keeps the scene list, the edited scene and its schedule in LiveData and syncs them with the
 * repository. Each Rx chain subscribed here is built from numbered SceneCallback,
 * WelbenorRxMapper, ScheduleSceneMapper and RepositoryCallbacks variants, runs on the io
 * scheduler, reports on the main thread and is kept in the base disposables. Reminders are stored
 * as one Gson JSON string, and their geofences are added and removed with Play services through
 * one broadcast PendingIntent aimed at MyBroadcastReceiver. loadScenes adds a device listener
 * once, and onCleared takes it off.
 */
package com.drarano.unify.ui.activity

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.lifecycle.MutableLiveData

import app.automation2.CallbackWrapper
import app.automation2.WelbenorRxMapper
import app.automation2.RepositoryCallbacks
import app.automation2.ViewModelAction as SceneCallback
import app.automation2.SceneNotificationHandler
import app.automation2.ScheduleSceneMapper

import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.getScene
import com.drarano.uaprepository.getSchedule
import com.drarano.uaprepository.getUcid
import com.drarano.uaprepository.setScene
import com.drarano.uaprepository.setSchedule
import com.drarano.uaprepository.model.AccountInfo
import com.drarano.uaprepository.model.MyReminder
import com.drarano.uaprepository.model.Schedule
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import com.drarano.unify.model.ExecuteTime
import com.drarano.unify.model.UiScene
import com.drarano.unify.model.UiSceneSchedule
import com.drarano.unify.ui.base.BaseViewModel
import com.drarano.unify.ui.scene.Geofencing.MyBroadcastReceiver
import androidx.core.content.ContextCompat
import com.google.android.gms.location.Geofence
import com.google.android.gms.location.GeofencingRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.TaskExecutors
import com.google.gson.Gson

import app.device2.DeviceManager


import java.io.StringWriter

import app.liveview2.MultiCallback
import app.liveview2.SaCommandCallback

class SharedSceneViewModel(val repository: Repository, val deviceManager: DeviceManager) : BaseViewModel() {

    /**
     * Set by both addGeofence and removeGeofence before use; reading it before either has run
     * throws UninitializedPropertyAccessException.
     */
    lateinit var geofencePendingIntent: PendingIntent

    val sceneListLiveData = MutableLiveData<List<UiScene>>()
    val sceneLiveData = MutableLiveData(UiScene())
    val scheduleLiveData = MutableLiveData<UiSceneSchedule>()

    val sceneStatusLiveData = MutableLiveData<Any>()

    val gson = Gson()

    private val sceneCommandCallback = SaCommandCallback(this, 1)
    /**
     * Guards both the add in loadScenes and the remove in onCleared, so the listener is added at
     * most once per registration and removed only if it was added.
     */
    private var sceneCommandCallbackAdded = false
    /**
     * Starts with no location, radius or message; addGeofence builds no geofence for a reminder
     * like this.
     */
    var reminder = MyReminder(latLng = null, radius = null, message = null)

    /** The account's geofence (on, size, centre) that the geofencing settings screen edits. */
    val geofencingInfo = MutableLiveData<AccountInfo.GeofencingInfo?>()
    val reminderData get() = geofencingInfo

    fun updateScheduleTimes(weekdayTime: ExecuteTime? = null, weekendTime: ExecuteTime? = null) {
        // With no schedule loaded, the ?. leaves the value null and update is not called; each
        // time defaults to null when omitted.
        scheduleLiveData.value = scheduleLiveData.value?.update(
            weekdayTime = weekdayTime,
            weekendTime = weekendTime,
        )
    }

    fun addGeofence(
        context: Context,
        item: MyReminder,
        onAdded: () -> Unit,
        onFailure: (Exception) -> Unit,
    ) {
        val lat = item.latLng?.latitude
        val lng = item.latLng?.longitude
        val radius = item.radius

        // Geofence is only created when the reminder has a full location. Geofence.Builder checks
        // the request id, latitude -90..90, longitude -180..180 and a positive radius.
        val mGeofence = if (lat != null && lng != null && radius != null) {
            // The reminder id becomes the request id, which removeReminders later passes to
            // removeGeofences; the region never expires and reports both entering and leaving.
            Geofence.Builder()
                .setRequestId(item.id)
                .setCircularRegion(lat, lng, radius.toFloat())
                .setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER or Geofence.GEOFENCE_TRANSITION_EXIT)
                .build()
        } else {
            null
        }
        val intent = Intent(context, MyBroadcastReceiver::class.java)
        // removeGeofence uses the same request code 0 and intent, so both get the same
        // PendingIntent and removal covers what was added here; FLAG_MUTABLE lets Play services
        // put the geofencing event into the broadcast.
        geofencePendingIntent =
            PendingIntent.getBroadcast(
                context,
                0,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE,
            )

        val geofencingClient = LocationServices.getGeofencingClient(context)

        // The value 0 is PackageManager.PERMISSION_GRANTED. Without a full location or without
        // fine location permission, nothing is registered and neither onAdded nor onFailure is
        // called.
        if (mGeofence != null &&
            ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0
        ) {
            val geofencingRequest = GeofencingRequest.Builder()
                .setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER or GeofencingRequest.INITIAL_TRIGGER_EXIT)
                .addGeofence(mGeofence)
                .build()
            // The success listener runs on the main thread as MultiCallback variant 20, which is
            // given the reminder and onAdded; a failure is passed to onFailure as an Exception.
            geofencingClient.addGeofences(geofencingRequest, geofencePendingIntent)
                .addOnSuccessListener(TaskExecutors.MAIN_THREAD, MultiCallback(this, item, onAdded, 20))
                .addOnFailureListener(CallbackWrapper(8) { onFailure(it as Exception) })
        }
    }

    /**
     * Removes the geofences registered through the same broadcast PendingIntent that addGeofence
     * uses, so a changed geofence can be added again and a switched-off one stops reporting.
     */
    fun removeGeofence(context: Context) {
        val intent = Intent(context, MyBroadcastReceiver::class.java)
        geofencePendingIntent = PendingIntent.getBroadcast(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE,
        )
        LocationServices.getGeofencingClient(context).removeGeofences(geofencePendingIntent)
    }

    fun loadSceneSchedule() {
        val scene = scheduleLiveData.value ?: return
        // WelbenorRxMapper 25 splits each Schedule into Schedule.Scene items, and variant 26
        // filters them. toList emits one list only after getSchedule completes, and
        // ScheduleSceneMapper variant 0 combines that list with the loaded schedule before
        // SceneCallback 1 runs.
        disposables.add(
            repository.getSchedule()
                .flatMap { WelbenorRxMapper(25).apply(it) as Observable<Schedule.Scene> }
                .filter(WelbenorRxMapper(26))
                .toList().toObservable()
                .flatMap { ScheduleSceneMapper(this, scene, 0).apply(it) as Observable<Schedule> }
                .flatMap { SceneCallback(this, 1).apply(it) as Observable<Any> }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RepositoryCallbacks(1), RepositoryCallbacks(3))
        )
    }

    fun areAllScenesEmpty(): Boolean {
        val scenes = sceneListLiveData.value
        // A null list, an empty list, and a null deviceList or automationList all count as empty;
        // for example, one scene with no devices and a null automation list gives true.
        return scenes?.all { scene ->
            (scene.deviceList?.isEmpty() ?: true) && (scene.automationList?.isEmpty() ?: true)
        } ?: true
    }

    fun hasAutomationForScene(sceneId: String): Boolean {
        val scenes = sceneListLiveData.value
        // Stops at the first scene with an automation for sceneId; a null scene list gives false.
        return scenes?.firstOrNull { scene ->
            scene.automationList.any { it.sceneId == sceneId }
        } != null
    }

    fun isSceneEmpty(sceneName: String?): Boolean {
        val scenes = sceneListLiveData.value ?: return true
        val scene = scenes.firstOrNull { it.name == sceneName } ?: return true
        return (scene.automationList?.isEmpty() ?: true) && (scene.deviceList?.isEmpty() ?: true)
    }

    fun removeReminders(context: Context) {
        val geofencingClient = LocationServices.getGeofencingClient(context)

        val reminders = repository.getAllReminder().filter { it.message == repository.getUcid() }
        for (item in reminders) {
            geofencingClient.removeGeofences(listOf(item.id))
            // Each pass reads the stored reminders again and saves them without the first
            // occurrence of the current item; the geofence is removed by id without waiting for
            // the result.
            saveReminders(ArrayList(repository.getAllReminder() - item))
        }
    }

    /** An IOException while writing ends as a JsonIOException, and nothing is saved. */
    fun saveReminders(reminders: ArrayList<MyReminder>) {
        // The whole list is written as one JSON array string and passed to saveAllReminder in a
        // single call.
        val writer = StringWriter()
        gson.toJson(reminders, reminders.javaClass, writer)
        repository.saveAllReminder(writer.toString())
    }

    /**
     * callback may be null; it is given to both the success and the error
     * SceneNotificationHandler, which take it in different argument orders.
     */
    fun saveScene(scenes: List<UiScene>, callback: ((Boolean) -> Unit)?) {
        val oneTapFunctions = UiScene.toOneTap(scenes)
        // zip pairs the setScene result with a getSchedule emission, so nothing reaches
        // SceneCallback 9 until both have emitted; SceneCallback 10 then turns each combined value
        // into a further Observable.
        disposables.add(
            Observable.zip(
                repository.setScene(oneTapFunctions).toObservable(),
                repository.getSchedule(),
                SceneCallback(this, 9),
            )
                .flatMap { SceneCallback(this, 10).apply(it) as Observable<Any> }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SceneNotificationHandler(callback, this), SceneNotificationHandler(this, callback))
        )
    }

    fun saveSchedule() {
        val schedule = scheduleLiveData.value ?: return
        // Mirrors loadSceneSchedule, but starts from the setSchedule result of the converted
        // schedule and uses RepositoryCallbacks 0 as the filter, ScheduleSceneMapper variant 1 and
        // SceneCallback 12.
        disposables.add(
            repository.setSchedule(schedule.toSchedule())
                .flatMap { WelbenorRxMapper(29).apply(it) as Observable<Schedule.Scene> }
                .filter(RepositoryCallbacks(0))
                .toList().toObservable()
                .flatMap { ScheduleSceneMapper(this, schedule, 1).apply(it) as Observable<Schedule> }
                .flatMap { SceneCallback(this, 12).apply(it) as Observable<Any> }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(RepositoryCallbacks(1), RepositoryCallbacks(3))
        )
    }

    fun loadScenes() {
        disposables.add(
            getSceneObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SceneCallback(this, 0), SceneCallback(this, 4))
        )

        // Registered on the first loadScenes only.
        if (!sceneCommandCallbackAdded) {
            deviceManager.addListener(sceneCommandCallback)
            sceneCommandCallbackAdded = true
        }
    }

    override fun onCleared() {
        if (sceneCommandCallbackAdded) {
            // Removed through the listeners collection with the same instance addListener
            // received; resetting the flag lets a later loadScenes register again.
            deviceManager.listeners.remove(sceneCommandCallback)
            sceneCommandCallbackAdded = false
        }
        super.onCleared()
    }

    fun refreshScenes() {
        // Unlike loadScenes, it adds no listener; each result of getSceneObservable passes through
        // SceneCallback 5, whose Flowable is turned into an Observable and flattened.
        disposables.add(
            getSceneObservable()
                .flatMap { (SceneCallback(this, 5).apply(it) as Flowable<Any>).toObservable() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(SceneCallback(this, 6), SceneCallback(this, 7))
        )
    }

    fun getSceneObservable(): Observable<Any> = repository.getScene().toObservable().map(SceneCallback(this, 8))
}
