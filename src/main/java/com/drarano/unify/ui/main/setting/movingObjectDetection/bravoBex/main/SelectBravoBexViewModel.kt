package com.drarano.unify.ui.main.setting.movingObjectDetection.bravoBex.main

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import callbacks.Callback3
import app.viewmodel.ThreeArgAdapter

class SelectBravoBexViewModel(
    firstModeOption: ThreeArgAdapter,
    secondModeOption: ThreeArgAdapter,
    thirdModeOption: ThreeArgAdapter
) : ViewModel() {
    /**
     * Exposed only as Callback3, so callers cannot reach ThreeArgAdapter members.
     */
    val firstModeOption: Callback3 = firstModeOption
    val secondModeOption: Callback3 = secondModeOption
    val thirdModeOption: Callback3 = thirdModeOption

    val selectedModeState = MutableLiveData<Any>()

    /**
     * Starts unset; observers stay silent until a list is posted.
     */
    val modeListState = MutableLiveData<List<Pair<Int, Int>>>()

}
