package com.drarano.unify.ui.account.twoFactorAuthenication

import com.drarano.unify.ui.base.BaseViewModel

/** The two-factor settings page; authUseCase leads to the password reset that turning it off needs. */
class TwoFactorAuthenticationViewModel(val authUseCase: () -> Unit) : BaseViewModel()
