/*
 * Declares an account-deletion view model with an empty body, so it has only what BaseViewModel
 * provides.
 */
package com.drarano.unify.ui.account.DeleteAccount

import com.drarano.unify.ui.base.BaseViewModel

class DeleteAccountViewModel:BaseViewModel() {}
