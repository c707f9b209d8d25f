/*
 * Declares a BaseViewModel that only holds the injected Repository as a public property.
 */
package com.drarano.unify.ui.thirdparty.deepLinkDesc

import com.drarano.uaprepository.Repository
import com.drarano.unify.ui.base.BaseViewModel

class DeepLinkDescViewModel(val repository: Repository):BaseViewModel()
