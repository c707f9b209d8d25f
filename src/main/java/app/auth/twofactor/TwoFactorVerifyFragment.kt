package app.auth.twofactor

/**
 * The two-factor code entry screen (TwoFactorAuthFragment of this package, where the user types the
 * code that is then verified), under the name the menu router opens it by.
 */
typealias TwoFactorVerifyFragment = TwoFactorAuthFragment
