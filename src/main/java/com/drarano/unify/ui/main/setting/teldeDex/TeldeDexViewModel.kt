/*
 * Holds one LiveData of a device for this screen; it starts empty and has no logic.
 */
package com.drarano.unify.ui.main.setting.teldeDex

import androidx.lifecycle.MutableLiveData
import com.drarano.unify.model.UiDevice

import com.drarano.unify.ui.base.BaseViewModel

class TeldeDexViewModel: BaseViewModel() {
    val outletStateLiveData = MutableLiveData<UiDevice>()
}
