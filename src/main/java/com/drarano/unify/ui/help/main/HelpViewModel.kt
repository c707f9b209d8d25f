/*
 * Holds the help screen's four actions as read-only properties copied from the constructor; only
 * helpCallback takes an argument, a Context that may be null.
 */
package com.drarano.unify.ui.help.main

import android.content.Context
import com.drarano.unify.ui.base.BaseViewModel

class HelpViewModel(
    contactUs: () -> Unit,
    feedback: () -> Unit,
    faq: () -> Unit,
    helpCallback: (Context?) -> Unit
) : BaseViewModel() {
    val contactUs: () -> Unit = contactUs
    val feedback: () -> Unit = feedback
    val faq: () -> Unit = faq
    val helpCallback: (Context?) -> Unit = helpCallback
}
