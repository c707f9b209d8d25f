package com.drarano.unify.ui.scene.Geofencing

import androidx.lifecycle.MutableLiveData
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers

import app.geofence.GeofenceState
import app.geofence.GeofencingCallbacks
import app.managemain.MultiHandler
import app.ui.callbacks.DispatchingCallback

import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.enableDevActive
import com.drarano.uaprepository.getGeofencingClientList
import com.drarano.uaprepository.getUcid
import com.drarano.uaprepository.model.GeoClient
import com.drarano.unify.ui.base.BaseViewModel

class GeofencingSettingViewModel(
    val openApi: Repository,
    val settingsSource: () -> Unit,
    val deviceSource: () -> Unit
) : BaseViewModel() {
    val tag = "Geofencing"

    val loadingState: MutableLiveData<ViewState<Int?>> = MutableLiveData()
    val errorState: MutableLiveData<Double?> = MutableLiveData()
    val successState: MutableLiveData<Double?>  = MutableLiveData()
    val listState: MutableLiveData<String?>  = MutableLiveData()
    val detailState: MutableLiveData<Boolean?>  = MutableLiveData()
    val updateState: MutableLiveData<ViewState<String?>>  = MutableLiveData()
    val enableState: MutableLiveData<ViewState<Int?>>  = MutableLiveData()
    val disableState: MutableLiveData<ViewState<Int?>>  = MutableLiveData()

    val geoClientState: MutableLiveData<GeoClient?> = MutableLiveData()
    val associationState: MutableLiveData<Boolean?> = MutableLiveData()
    val listSizeChangedState: MutableLiveData<Boolean> = MutableLiveData()

    // The names the settings screen and its handlers read these states by: the map centre is
    // published on errorState and successState, the place name on listState, and detailState
    // tells whether location services are to be checked.
    val latitude get() = errorState
    val longitude get() = successState
    val locationName get() = listState
    val addressLine get() = listState
    val shouldCheckLocation get() = detailState
    val availableAlerts get() = geoClientState
    val geoClient get() = geoClientState
    val repository get() = openApi
    // The screen's two ways out: the other-phones row opens their management page, and a finished
    // save goes back to the scene page.
    val onCloseClick get() = settingsSource
    val onSaved get() = deviceSource

    /** Whether the geofence is switched on; the screen saves it to the account's reminder. */
    val geofenceActive: MutableLiveData<Boolean?> = MutableLiveData()
    val isActive get() = geofenceActive

    /** True while a changed geofence is being saved. */
    val geofenceRequestPending: MutableLiveData<Boolean> = MutableLiveData()

    /** True once the map is ready and its marker and circle exist. */
    val geofenceLoaded: MutableLiveData<Boolean> = MutableLiveData()

    /** The picked geofence size; its radius draws the circle and is saved as the 1-based size. */
    val geofenceSize: MutableLiveData<GeofenceState?> = MutableLiveData()
    val radiusLevel get() = geofenceSize

    // The place name the search box starts from, and the change of the other phones' list that
    // a save reports to the user.
    val geofenceName get() = listState
    val isEdited get() = listSizeChangedState

    /** Asks the screen to check location services (through detailState) while the geofence is on. */
    fun checkLocationState(isActive: Boolean) {
        detailState.value = isActive
    }

    /** A geofence is registered on this phone only when it is one of the account's geofence clients. */
    fun isValid() = isDeviceAssociated()

    /**
     * Does nothing when not shown, so no request is made while the screen is hidden.
     */
    fun loadGeofencing(isShown: Boolean) {
        if (isShown) {
            val clientList = openApi.getGeofencingClientList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
            val observer = clientList.subscribe(
                GeofencingCallbacks(this, 6),
                GeofencingCallbacks(this, 7)
            )
            // Added to disposables so the subscription is tracked with this view model.
            disposables.add(observer)
        }
    }

    /**
     * True only if the loaded client list contains this device's ucid. False when no client is
     * loaded yet or its list is null.
     */
    fun isDeviceAssociated(): Boolean {
        return geoClientState.value?.list?.any { it.uc_id == openApi.getUcid() } ?: false
    }

    /**
     * Turns activity on or off for uc_id. Handler goes to the success callback.
     */
    fun enableDevice(handler: (() -> Unit)?, uc_id: String, isEnabled: Boolean) {
        val request = openApi.enableDevActive(isEnabled, uc_id)
        val updates = request.map(MultiHandler(21))
            .toFlowable()
            .flatMap { GeofencingCallbacks(this, 1).apply(it) as Flowable<*> }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        val observer = updates.subscribe(
            DispatchingCallback(this, 7, handler),
            GeofencingCallbacks(this, 2)
        )
        // Tracked like the list request, so it is disposed with the view model.
        disposables.add(observer)
    }

    fun updateGeofence(handler: (() -> Unit)?, uc_id: String, isEnabled: Boolean) = enableDevice(handler, uc_id, isEnabled)
}
