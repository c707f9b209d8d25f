/*
 * Declares a view model that adds nothing to BaseViewModel; all of its behaviour is inherited.
 */
package com.drarano.unify.ui.setup.zigbee.zigbeeRalvaLix

import com.drarano.unify.ui.base.BaseViewModel

class SetupZigbeeRalvaLixViewModel : BaseViewModel()
