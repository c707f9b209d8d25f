/*
 * Adds no state or behaviour of its own to BaseViewModel.
 */
package com.drarano.unify.ui.main.setting.wifi

import com.drarano.unify.ui.base.BaseViewModel

class WifiViewModel() : BaseViewModel()
