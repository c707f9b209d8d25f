package com.drarano.unify.ui.scene.addScene

import androidx.lifecycle.MutableLiveData
import app.ui.addscene.LiveDataObserver
import app.ui.addscene.SceneListItem
import app.viewmodel.ReceiverActionsB
import app.viewmodel.ThreeArgAdapter
import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.getUAPCfg
import com.drarano.unify.ui.base.BaseViewModel

/**
 * The view model observes its own result for its whole lifetime; no lifecycle owner limits when
 * the observer fires.
 */
class AddSceneViewModel(repository: Repository, addAction: ThreeArgAdapter, sceneAction: ReceiverActionsB) :
    BaseViewModel() {

    val addAction: (Any?, Any?, Any?) -> Any? = addAction
    val sceneAction: () -> Unit = sceneAction
    /** Next: hands the scene type and the chosen device or automation on to addAction. */
    fun onNext(sceneType: Any?, item: Any?, isEdit: Any?) = addAction(sceneType, item, isEdit)

    val result = MutableLiveData<List<SceneListItem>>()
    /**
     * Read once at construction, so later config changes are not reflected here.
     */
    val oneClickSettings = repository.getUAPCfg().oneclick_feature.setting
    /** The setting types a scene can set, under the name the add-scene list reads them by. */
    val settingTypes get() = oneClickSettings
    val loading = MutableLiveData<Boolean>(false)
    init {
        result.observeForever(LiveDataObserver(this, 0))
    }
}
