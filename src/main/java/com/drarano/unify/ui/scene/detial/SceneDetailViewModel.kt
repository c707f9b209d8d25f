/*
 * Holds the actions and LiveData for a scene's detail screen and runs a scene update in the
 * background. updateScene wraps the scene, this model and a dialog handler in a SetupCallable,
 * runs it on the io scheduler, and on the Android main thread hands its result to a MultiCallback
 * and any error to a MultiHandler; the subscription is kept in disposables.
 */
package com.drarano.unify.ui.scene.detial

import androidx.lifecycle.MutableLiveData
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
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

    val sceneAction: (Any?, Any?, Any?) -> Any? = sceneAction
    /** sceneAction under the name the detail's row clicks call it by: (scene name, row, edit). */
    val detailAction get() = sceneAction
    val deviceAction: (Any?) -> Unit = deviceAction
    val saveAction: () -> Unit = saveAction
    val detailResult = MutableLiveData<Any?>()
    val detailStatus = MutableLiveData<Any?>()
    val detailError = MutableLiveData<Any?>()
    val detailLoading = MutableLiveData<Any?>()

    fun updateScene(
        scene: UiScene?,
        dialogHandler: (String, Int, Int, String) -> Int
    ) {
        // A null scene starts no work.
        if (scene == null) return

        // fromCallable defers the call until subscribe, so nothing runs before the observers below
        // are attached.
        val sceneSource = Observable.fromCallable(SetupCallable(scene, this, dialogHandler, 2))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        val observer = sceneSource.subscribe(
            MultiCallback(this, 1),
            MultiHandler(28)
        )
        disposables.add(observer)
    }
}
