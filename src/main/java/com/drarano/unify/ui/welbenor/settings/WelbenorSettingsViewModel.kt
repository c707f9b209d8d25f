package com.drarano.unify.ui.welbenor.settings

import app.viewmodel.NavigationActionRunner
import app.viewmodel.SubscriptionActionFunction
import app.viewmodel.UiEventHandler

import com.drarano.unify.ui.base.BaseViewModel

/**
 * Declares no state or methods of its own; it only holds the five injected sources.
 */
class WelbenorSettingsViewModel(
    private val settingsSource: NavigationActionRunner,
    private val statusSource: UiEventHandler,
    private val enableSource: NavigationActionRunner,
    private val disableSource: NavigationActionRunner,
    private val navigationSource: SubscriptionActionFunction
) : BaseViewModel()
