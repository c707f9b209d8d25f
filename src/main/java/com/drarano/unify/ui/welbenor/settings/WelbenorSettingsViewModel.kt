/*
 * Only passes the settings screen's action sources to the base view model, and declares no state
 * or behaviour of its own.
 */
package com.drarano.unify.ui.welbenor.settings

import app.viewmodel.NavigationActionRunner
import app.viewmodel.SubscriptionActionFunction
import app.viewmodel.UiEventHandler

import com.drarano.unify.ui.base.BaseViewModel

class WelbenorSettingsViewModel(
    val settingsSource: NavigationActionRunner,
    val statusSource: UiEventHandler,
    val enableSource: NavigationActionRunner,
    val disableSource: () -> Unit,
    val navigationSource: SubscriptionActionFunction
) : BaseViewModel()
