/*
 * Declares a BaseViewModel subclass that adds no state or behaviour of its own.
 */
package com.drarano.unify.ui.twoFactorAuthentication.accountProtected

import com.drarano.unify.ui.base.BaseViewModel

class AccountProtectedViewModel:BaseViewModel (){
}
