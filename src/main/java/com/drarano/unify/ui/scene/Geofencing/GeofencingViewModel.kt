/*
 * Holds a repository and a no-argument callback, and adds no behaviour.
 */
package com.drarano.unify.ui.scene.Geofencing

import androidx.lifecycle.ViewModel

import com.drarano.uaprepository.Repository

class GeofencingViewModel(
    val openApi: Repository,
    val settingsSource: () -> Unit
) : ViewModel() {}
