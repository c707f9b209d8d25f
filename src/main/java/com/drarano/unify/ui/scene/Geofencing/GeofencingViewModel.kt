package com.drarano.unify.ui.scene.Geofencing

import androidx.lifecycle.ViewModel

import app.viewmodel.QualityLevel

import com.drarano.uaprepository.Repository

/**
 * Only holds its injected repository and settings source; declares no behaviour.
 */
class GeofencingViewModel(
    private val repository: Repository,
    val settingsSource: QualityLevel
) : ViewModel() {}
