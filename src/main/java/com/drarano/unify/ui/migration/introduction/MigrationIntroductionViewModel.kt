/*
 * Forwards the continue click straight to the injected onContinue callback and holds no state.
 */
package com.drarano.unify.ui.migration.introduction

import com.drarano.unify.ui.base.BaseViewModel
import app.viewmodel.NoArgAdapter

class MigrationIntroductionViewModel(val onContinue: NoArgAdapter) : BaseViewModel() {
    fun onContinueClicked() {
        onContinue()
    }
}
