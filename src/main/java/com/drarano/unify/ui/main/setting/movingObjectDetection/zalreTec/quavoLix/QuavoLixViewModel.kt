package com.drarano.unify.ui.main.setting.movingObjectDetection.zalreTec.quavoLix

import androidx.lifecycle.MutableLiveData
import com.drarano.unify.model.Setting
import com.drarano.unify.model.UiDevice
import com.drarano.unify.ui.base.BaseViewModel

class QuavoLixViewModel : BaseViewModel() {
    /**
     * Nothing here fills it, so it stays null until set.
     */
    var quavoLix: Setting.IvaQuavoLix? = null
    val quavoLixState = MutableLiveData<UiDevice>()
}
