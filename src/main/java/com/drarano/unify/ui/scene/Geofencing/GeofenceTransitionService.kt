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

import retrofit2.Response

class GeofenceTransitionService : WorkService(){
    val tag = "Geofencing"
    val repository: Repository by inject()
    /**
     * Built when the service is constructed, which reads the repository right away. Injection must
     * therefore be ready before the service is created.
     */
    val siteApi: SiteApi = repository.createOpenApiBySite(repository.readApiSite())

    fun sendGeofenceUpdate(transition: Int) {
        // Runs the update request built for this transition; the result goes to the observer
        // below.
        val request: P9.q_2<*> = da.f_2(buildUpdateRequest(transition).g(ma.f_2.c), R9.b_2.a(), 0)
        val observer = Y9.b_2(
            CallbackDispatcher(this, 29),
            GeofenceCallback(this, transition, 0),
            1
        )
        request.e(observer)
        // The observer is registered here as well as subscribed, so it is tracked beyond this
        // call.
        L9.A_2().b(observer)
    }

    // Sends this client's geofence transition to the site API.
    fun buildUpdateRequest(transition: Int): P9.q_2<*> {
        // Only the transition is sent; the first Geofencing field is left null.
        val geofencing = Geofencing(null, transition)
        // This client is identified to the site by the Android id.
        val client = UserClient(getAndroidId(), geofencing)
        // The token is read on every call, so each request uses the currently stored one.
        val token = repository.readAccessToken()
        val response: P9.q_2<Response<JsonWrapper<UserClient>>> =
            siteApi.updateGeofencingClientList(token, JsonWrapper(client))
        val checked = da.e_2(response, MultiHandler(16), 0)
        return da.e_2(checked, MultiHandler(17), 0)
    }

    companion object {
        const val NO_FLAGS = 0
    }
}
