package app.media

/*
 * Facebook sign-in, beside AppleLoginUtils: [callbackManager] is the CallbackManager that LoginManager reports
 * to, [resultCallback] the sign-in fragment's callback and [hostActivity] the activity that hosts the login.
 */
class FacebookLoginUtils {

  /** The CallbackManager registered with LoginManager. */
  var callbackManager: Any? = null

  /** The sign-in fragment's callback for the result. */
  var resultCallback: Any? = null

  /** The activity that hosts the login. */
  var hostActivity: Any? = null
}
