/*
 * Keeps a repository, two no-argument actions and three password inputs. Nothing here calls the
 * actions or compares the inputs, so callers must do both.
 */
package com.drarano.unify.ui.account.changePassword

import androidx.lifecycle.MutableLiveData
import com.drarano.uaprepository.Repository
import com.drarano.unify.ui.base.BaseViewModel

class ChangePasswordViewModel(
    openApi : Repository,
    changePasswordUseCase: () -> Unit,
    passwordValidator: () -> Unit)
    : BaseViewModel() {
    val openApi: Repository = openApi
    val changePasswordUseCase: () -> Unit = changePasswordUseCase
    val passwordValidator: () -> Unit = passwordValidator
    /**
     * Each input starts as an empty string rather than null.
     */
    val oldPassword = MutableLiveData("")
    val newPassword = MutableLiveData("")
    val confirmPassword = MutableLiveData("")

}
