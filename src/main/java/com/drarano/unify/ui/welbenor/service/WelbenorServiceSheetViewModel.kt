/*
 * Holds a service action source and a selected id that is null until set.
 */
package com.drarano.unify.ui.welbenor.service

import app.viewmodel.NoArgActionRef

import com.drarano.unify.ui.base.BaseViewModel

class WelbenorServiceSheetViewModel(
    val serviceSource: NoArgActionRef
) : BaseViewModel() {
    var selectedId: Int? = null
}
