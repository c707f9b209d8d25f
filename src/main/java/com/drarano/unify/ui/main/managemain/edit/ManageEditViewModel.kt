/*
 * Holds the manager callback, a list of SortListData in both a LiveData and a plain list, three
 * negative status codes and a lock object.
 */
package com.drarano.unify.ui.main.managemain.edit

import androidx.lifecycle.MutableLiveData
import app.devicemanage.SortListData
import com.drarano.unify.ui.base.BaseViewModel

class ManageEditViewModel(
    manager: () -> Unit) : BaseViewModel() {
    val manager: () -> Unit = manager
    /**
     * items is a separate list, so setting one of items or itemsLiveData does not update the
     * other.
     */
    val itemsLiveData = MutableLiveData<MutableList<SortListData>>()
    var items: MutableList<SortListData> = ArrayList()
    val statusSaving = -3
    val statusDefault = -1
    val statusError = -2
    val lock = Any()
}
