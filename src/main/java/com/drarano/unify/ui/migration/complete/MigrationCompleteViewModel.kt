/*
 * Exposes the injected onFinish callback to callers and adds no state of its own.
 */
package com.drarano.unify.ui.migration.complete

import com.drarano.unify.ui.base.BaseViewModel
import app.viewmodel.NoArgAdapter

class MigrationCompleteViewModel(val onFinish: NoArgAdapter) : BaseViewModel()
