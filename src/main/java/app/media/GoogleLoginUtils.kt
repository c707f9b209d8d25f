package app.media

/*
 * Google sign-in, beside AppleLoginUtils: MainActivity makes the client with GoogleSignIn.getClient,
 * OauthSignInFragment starts its intent from [hostActivity] and hands the account to the listener [signInListener].
 */
class GoogleLoginUtils {

  /** The GoogleSignInClient; MainActivity keeps one that exists. */
  var signInClient: Any? = null

  /** The activity that starts the sign-in screen. */
  var hostActivity: Any? = null

  /** The sign-in fragment's listener for the result. */
  var signInListener: Any? = null
}
