package com.drarano.unify.ui.thirdparty.deepLink

import androidx.lifecycle.MutableLiveData
import app.viewmodel.NavigationHandler
import com.drarano.uaprepository.Repository
import com.drarano.unify.ui.base.BaseViewModel

class DeepLinkViewModel(
    val repository: Repository, linkHandler: NavigationHandler
) : BaseViewModel() {
    val linkHandler: (Any?) -> Unit = linkHandler
    /**
     * Holds a value of any type, or null; observers must check what they receive.
     */
    val deepLinkResult = MutableLiveData<Any?>()

}
