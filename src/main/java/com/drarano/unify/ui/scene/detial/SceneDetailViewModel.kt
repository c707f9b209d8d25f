package com.drarano.unify.ui.scene.detial

import Ca.a_2
import Ca.c_2
import Ca.e_2
import Ca.f_2
import R9.b_2
import aa.T_2
import androidx.lifecycle.MutableLiveData
import app.geofence.MultiCallback
import app.managemain.MultiHandler
import app.setup3.SetupCallable
import app.viewmodel.NavigationHandler
import app.viewmodel.ReceiverActionsB
import app.viewmodel.ThreeArgAdapter
import com.drarano.unify.model.UiScene
import com.drarano.unify.ui.base.BaseViewModel

class SceneDetailViewModel(
    sceneAction: ThreeArgAdapter,
    deviceAction: NavigationHandler,
    saveAction: ReceiverActionsB,
) : BaseViewModel() {

    val sceneAction: e_2 = sceneAction
    val deviceAction: c_2<Any, Any?> = deviceAction
    val saveAction: a_2<Any?> = saveAction
    val detailResult = MutableLiveData<Any?>()
    val detailStatus = MutableLiveData<Any?>()
    val detailError = MutableLiveData<Any?>()
    val detailLoading = MutableLiveData<Any?>()

    fun updateScene(
        scene: UiScene?,
        dialogHandler: f_2
    ) {
        // A null scene returns before anything is subscribed, so none of the detail LiveData
        // receive updates.
        if (scene == null) return

        // The source is only built here; no work runs until the subscription below.
        val sceneSource = T_2(SetupCallable(scene, this, dialogHandler, 2))
            .p(ma.f_2.c)
            .l(b_2.a())

        val observer = ga.c_2(
            MultiCallback(this, 1),
            MultiHandler(28)
        )
        sceneSource.m(observer)
        // The observer is added to disposables, so it is held with the view model's other
        // subscriptions.
        disposables.a(observer)
    }
}
