/*
 * Declares a BaseViewModel subclass with an empty constructor and no members of its own.
 */
package com.drarano.unify.ui.twoFactorAuthentication.verifyIdentity

import com.drarano.unify.ui.base.BaseViewModel

class VerifyIdentityViewModel(): BaseViewModel() {
}
