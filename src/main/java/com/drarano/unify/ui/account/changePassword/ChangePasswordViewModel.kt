package com.drarano.unify.ui.account.changePassword

import app.viewmodel.NoArgActionRef
import actions.NoArgAction
import androidx.lifecycle.MutableLiveData
import com.drarano.uaprepository.Repository
import com.drarano.unify.ui.base.BaseViewModel

class ChangePasswordViewModel(
    openApi : Repository,
    changePasswordUseCase: NoArgActionRef,
    passwordValidator:NoArgActionRef)
    : BaseViewModel() {
    /**
     * The Ref arguments are exposed only through their action interface types.
     */
    val openApi: Repository = openApi
    val changePasswordUseCase: NoArgAction = changePasswordUseCase
    val passwordValidator: NoArgAction = passwordValidator
    /**
     * These start as empty strings rather than null, so observers get a non-null value from the
     * start.
     */
    val oldPassword = MutableLiveData("")
    val newPassword = MutableLiveData("")
    val confirmPassword = MutableLiveData("")

}
