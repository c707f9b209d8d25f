/*
 * Declares a view model with no state or methods beyond BaseViewModel.
 */
package com.drarano.unify.ui.main.setting.ralvaLix.manual

import com.drarano.unify.ui.base.BaseViewModel

class EditContactManualViewModel : BaseViewModel() {
}
