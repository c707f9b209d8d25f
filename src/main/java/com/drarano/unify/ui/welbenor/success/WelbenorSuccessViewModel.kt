/*
 * Only carries one subscription action source and has no body.
 */
package com.drarano.unify.ui.welbenor.success

import app.viewmodel.SubscriptionActionFunction

import com.drarano.unify.ui.base.BaseViewModel

class WelbenorSuccessViewModel(
    val successSource: SubscriptionActionFunction
): BaseViewModel()
