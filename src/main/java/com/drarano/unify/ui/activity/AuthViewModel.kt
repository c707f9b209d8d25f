package com.drarano.unify.ui.activity

import androidx.lifecycle.MutableLiveData
import app.automation2.ErrorMessage
import com.drarano.uaprepository.Repository
import com.drarano.uaprepository.model.Oauth
import com.drarano.unify.ui.base.BaseViewModel

/**
 * State of the OAuth authorization page: the answer of its token request, or the error that
 * ended it.
 */
class AuthViewModel(val repository: Repository) : BaseViewModel() {
    /** The answer of the last token request. */
    val loadingLiveData = MutableLiveData<Oauth>()

    /** The error of the last token request, tagged with [errorType]. */
    val errorMessage = MutableLiveData<ErrorMessage>()

    /** Code of the errors that the token request reports. */
    val errorType = 1

    /** Code sent back with the result when the user denies the request. */
    val unusedErrorCode = 0
}
