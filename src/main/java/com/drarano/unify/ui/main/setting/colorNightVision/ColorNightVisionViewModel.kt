package com.drarano.unify.ui.main.setting.colorNightVision

import androidx.lifecycle.MutableLiveData
import com.drarano.unify.ui.base.BaseViewModel

/**
 * Mode and color are separate live data, and neither has an initial value.
 */
class ColorNightVisionViewModel : BaseViewModel() {
    val modeLiveData = MutableLiveData<Any>()
    val colorLiveData = MutableLiveData<Any>()
}
