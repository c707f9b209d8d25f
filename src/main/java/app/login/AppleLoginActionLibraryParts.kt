package app.login

/**
 * AppleLoginAction kinds 1 and the fallback: the OK of another version's Google sign-in
 * configuration-error dialogs (LoginFragmentCallback kind 7, kept out), which confirm the error
 * through a view model member (onErrorConfirm) this version lacks. Nothing in the app creates an
 * AppleLoginAction of these kinds, so they stay out of the build.
 */
fun AppleLoginAction.invokeOtherVersionParts() {
        when (kind) {
            1 -> {
                fragment._viewModel.onErrorConfirm()
            }
            else -> {
                fragment._viewModel.onErrorConfirm()
            }
        }
}
