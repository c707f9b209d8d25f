package com.drarano.unify.ui.main.setting.storage.seldaLio

import androidx.lifecycle.MutableLiveData

import com.drarano.unify.ui.base.BaseViewModel

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

/**
 * Holds the chosen quality and the recording quality setting; this class fills neither.
 */
@HiltViewModel
class SeldaLioViewModel @Inject constructor() : BaseViewModel() {

    val selectedQuality = MutableLiveData<Int?>()

    val seldaLio = MutableLiveData<Any?>()

}
