/*
 * Adds no state or behaviour of its own to BaseViewModel.
 */
package com.drarano.unify.ui.migration.main

import com.drarano.unify.ui.base.BaseViewModel

class MigrationMainViewModel() : BaseViewModel()
