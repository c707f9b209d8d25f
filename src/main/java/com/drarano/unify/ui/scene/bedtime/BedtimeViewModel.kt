/*
 * Declares a scene view model that adds no members to BaseViewModel.
 */
package com.drarano.unify.ui.scene.bedtime

import com.drarano.unify.ui.base.BaseViewModel

class BedtimeViewModel : BaseViewModel() {
}
