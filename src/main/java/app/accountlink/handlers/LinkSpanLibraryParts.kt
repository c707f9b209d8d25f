package app.accountlink.handlers

/**
 * LinkSpan's click kinds 0 and 1, the voice-assistant service links of another version's
 * account-link screen (an AccountLinkFragment in this package with an account-link view model;
 * not in the tree). Nothing in the app creates a LinkSpan of these kinds, so they stay out of the
 * build.
 */
fun LinkSpan.onClickLibraryParts(owner: Any, type: Int) {
        when (type) {
            0 -> {
                val fragment = owner as AccountLinkFragment
                fragment.getAccountLinkViewModel().onServiceClick.invoke("Google_Assistant")
            }

            1 -> {
                val fragment = owner as AccountLinkFragment
                fragment.getAccountLinkViewModel().onServiceClick.invoke("Alexa")
            }
        }
}
