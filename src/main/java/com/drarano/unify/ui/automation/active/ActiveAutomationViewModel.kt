/*
 * A view model that only keeps three passed-in functions; its body is empty.
 */
package com.drarano.unify.ui.automation.active

import com.drarano.unify.ui.base.BaseViewModel

class ActiveAutomationViewModel(
    val automationRepository: () -> Unit,
    val startAction: (Any?) -> Unit,
    val stopAction: (Any?) -> Unit
) : BaseViewModel() {

}
