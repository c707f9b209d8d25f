/*
 * Holds three action sources for a profile settings screen, plus a loading flag, observed as
 * LiveData, that starts out false.
 */
package com.drarano.unify.ui.welbenor.profile

import androidx.lifecycle.MutableLiveData

import app.viewmodel.SubscriptionActionFunction
import app.viewmodel.UiEventHandler

import com.drarano.unify.ui.base.BaseViewModel

class WelbenorProfileSettingViewModel(
    val settingSource: SubscriptionActionFunction,
    val statusSource: UiEventHandler,
    val secondarySource: SubscriptionActionFunction,
): BaseViewModel() {
    val isLoading6 = MutableLiveData(false)
}
