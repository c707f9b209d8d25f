/*
 * Turns a geofence broadcast, delivered as background work, into an update of this phone's
 * geofencing client on the site API. onHandleWork reads the transition from the Play services
 * event, sendGeofenceUpdate subscribes to the request that buildUpdateRequest builds, and the
 * result is handled on the main thread. Each subscription is kept in disposables.
 */
package com.drarano.unify.ui.scene.Geofencing

import app.background.WorkService
import app.event.ui.CallbackDispatcher
import app.geofence.GeofenceCallback
import app.managemain.MultiHandler

import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.SiteApi
import com.drarano.uaprepository.getAndroidId
import com.drarano.uaprepository.model.Geofencing
import com.drarano.uaprepository.model.JsonWrapper
import com.drarano.uaprepository.model.UserClient
import com.drarano.uaprepository.readAccessToken
import com.drarano.uaprepository.readApiSite

import org.koin.android.ext.android.inject

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

import retrofit2.Response

import android.content.Intent
import android.util.Log
import com.google.android.gms.location.GeofencingEvent
import io.reactivex.rxjava3.disposables.CompositeDisposable

class GeofenceTransitionService : WorkService(){
    val tag = "Geofencing"
    val repository: Repository by inject()
    /**
     * Built while the service is constructed, so the lazily injected repository is resolved at
     * that point.
     */
    val siteApi: SiteApi = repository.createOpenApiBySite(repository.readApiSite())

    /** The update requests this service has started. */
    val disposables = CompositeDisposable()

    /**
     * The geofence event MyBroadcastReceiver enqueued: its transition (enter, exit or dwell) is
     * sent for this client. An event Play services reports as failed is only logged.
     */
    override fun onHandleWork(intent: Intent) {
        // An intent that carries no geofencing event ends the work here.
        val event = GeofencingEvent.fromIntent(intent) ?: return
        // A failed event is logged with its error code and sends nothing.
        if (event.hasError()) {
            Log.d(tag, "geofence event error " + event.errorCode)
            return
        }
        sendGeofenceUpdate(event.geofenceTransition)
    }

    fun sendGeofenceUpdate(transition: Int) {
        // The network call runs on the IO scheduler, and its result is delivered on the main
        // thread.
        val request: Single<*> = buildUpdateRequest(transition).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        // The error handler is also given the transition.
        val observer = request.subscribe(
            CallbackDispatcher(this, 29),
            GeofenceCallback(this, transition, 0)
        )
        disposables.add(observer)
    }

    // Sends this client's geofence transition to the site API.
    fun buildUpdateRequest(transition: Int): Single<*> {
        val geofencing = Geofencing(null, transition)
        // The client is identified by this device's Android id.
        val client = UserClient(getAndroidId(), geofencing)
        val token = repository.readAccessToken()
        val response: Single<Response<JsonWrapper<UserClient>>> =
            siteApi.updateGeofencingClientList(token, JsonWrapper(client))
        val checked = response.map(MultiHandler(16))
        return checked.map(MultiHandler(17))
    }

    companion object {
        const val NO_FLAGS = 0
    }
}
