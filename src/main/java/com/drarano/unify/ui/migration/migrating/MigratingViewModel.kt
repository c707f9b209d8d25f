/*
 * Stores the onMigrationDone callback for callers and otherwise adds no state of its own.
 */
package com.drarano.unify.ui.migration.migrating

import com.drarano.unify.ui.base.BaseViewModel
import app.media.ValueTrackingLiveData
import app.viewmodel.NoArgAdapter

class MigratingViewModel(val onMigrationDone: NoArgAdapter) : BaseViewModel() {
    init {
        ValueTrackingLiveData<Int>()
    }
}
