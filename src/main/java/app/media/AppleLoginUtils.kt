/*
 * Runs Apple sign-in through Firebase: createAppleProvider builds the OAuth provider, and
 * handleSuccess or handleFailure take the outcome. The Apple ID and access tokens reach the
 * sign-in fragment's view model only after the result, user and credential checks pass. When
 * listener is set, failures and cancels return to the sign-in page through the MainActivity behind
 * that fragment. auth must be set before the provider is built.
 */
package app.media

import android.util.Log
import app.adapter.TaggedDelegate
import app.automation2.SettingsPage
import app.login.OauthSignInFragment
import com.drarano.uaprepository.OauthService
import com.drarano.uaprepository.utils.getLanguage
import com.drarano.unify.ui.activity.MainActivity
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseAuthWebException
import com.google.firebase.auth.OAuthCredential
import com.google.firebase.auth.OAuthProvider

/*
 * Apple sign-in through Firebase. Results are passed on to the sign-in
 * fragment held by [listener].
 */
class AppleLoginUtils { 

  /**
   * Must be set before createAppleProvider, which dereferences it with !! and throws
   * NullPointerException while it is null.
   */
  var auth: FirebaseAuth? = null

  /**
   * When null, the handlers only log; otherwise its target is cast to OauthSignInFragment, and any
   * other type throws ClassCastException.
   */
  var listener: TaggedDelegate? = null

  //
  //  - Create provider oAuth params
  //
  internal fun createAppleProvider(): OAuthProvider {
     // apple.com is Firebase's provider ID for Apple; the scopes and the locale parameter must be
     // set on the builder before build().
     val author = OAuthProvider.newBuilder("apple.com", auth!!)

     val scopes : MutableList<String> = mutableListOf()
              scopes.add ("email")
              scopes.add ("name")

     author.setScopes(scopes)
     author.addCustomParameter("locale", getLanguage(this))
     return author.build()
  }

  //
  //  Logs the error and returns to the sign-in page
  //
  internal fun showError( message: String ) {
      val tag        = "AppleLoginUtils"
      Log.d(tag, message)

      if (listener != null) {
          (listener!!.target as OauthSignInFragment).apply {
              val progress = progressController
              (progress as MainActivity).openPage( SettingsPage.SignIn )
              Log.d(getScreenName(), message)
          }
      }
  }

  //
  //
  //
  @JvmName("handleFailure")
  internal fun handleFailure( message: String, e: Exception ) {
      val tag        = "AppleLoginUtils"
      var msg        = message
      var errFlag    = true

      if (e is FirebaseAuthWebException) {
          val error = (e as FirebaseAuthWebException).errorCode

          // Closing the sign-in browser window is not reported as an error
          if ("ERROR_WEB_CONTEXT_CANCELED" == error) {
              errFlag = false
              // For message "X" the debug line reads "X: ignore exception from user canceling.";
              // with errFlag false, showError is skipped, so the page switch happens here instead.
              msg += ": ignore exception from user canceling."

              Log.d(tag, msg)
              Log.d(tag, "User cancel.")

              if (listener != null) {
                  (listener!!.target as OauthSignInFragment).apply {
                      val progress = progressController 
                      (progress as MainActivity).openPage(SettingsPage.SignIn)
                }
             }
         }
      }

      if (errFlag) {
           // Every other exception, including Firebase errors that are not web errors, has its
           // text appended, for example "X: <exception>".
           showError("$msg: $e")
      }
   }

  //
  //  On Success - pass the Apple tokens on to the sign-in view model
  //
  @JvmName("handleSuccess")
  internal fun handleSuccess( authResult: AuthResult? ) {

     // Each of the three checks returns early through showError, so tokens are read only from a
     // result with a user and an OAuthCredential.
     if (authResult == null ) {
         showError( "responseSuccess: Error, null Auth Result." )
         return
     }

     if (authResult!!.user == null ) {
         showError( "responseSuccess: Error, invalid Firebase User.")
         return
     }

     val authProvider = if( authResult!!.credential is OAuthCredential ) {
                            authResult!!.credential as OAuthCredential
                        } else {
                            null
                        }

     if (authProvider == null) {
          showError("responseSuccess: Error, invalid Auth Credential.")
          return
     }

     val firebaseUser = authResult.user!!
     val idToken      = authProvider.idToken
     val accessToken  = authProvider.accessToken
     var email        = firebaseUser.email
    
     for (info in firebaseUser.providerData) {
         if( info.providerId.contains( "apple" )) {
             email = info.email
         }
     }

     if( listener != null) {
         (listener!!.target as OauthSignInFragment).apply {
             // Both tokens are force-unwrapped, so a credential lacking either one throws
             // NullPointerException before the view model is called.
             viewModel.signInWithOauth( OauthService.APPLE, idToken!!, accessToken!! )
         }
     }
   }
}
