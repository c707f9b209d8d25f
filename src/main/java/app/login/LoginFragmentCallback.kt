/*
 * Holds every one-argument callback the OAuth sign-in fragment hands out, with kind choosing the
 * job: reloading, submitting the form, launching Google or Facebook sign-in, confirming Apple
 * sign-in, resetting the provider, toggling sign-in progress, showing server errors, or refreshing
 * shared data after login. Kinds 0 to 5 ignore the argument, kind 6 and the default take a
 * Boolean, and kind 7 takes a Throwable. The Facebook path clears the stored token and profile,
 * builds a LoginRequest and logs a start event. It then registers one result handler per request
 * code and starts FacebookActivity for a result, throwing SdkException when it cannot.
 */
package app.login

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import app.adapter.ActivityResultRegistry
import app.analytics.AnalyticsLogger
import app.auth2.FacebookLoginManager
import app.auth2.LoginLogger
import app.auth2.LoginLoggers
import app.auth2.LoginRequest
import app.auth2.LoginResultHandler
import app.auth2.LoginTargetApp
import app.automation.AutomationNotifier
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import app.automation2.PositiveButton
import app.automation2.SettingsPage
import app.codes.LoginCodes
import app.dispatch2.Callback2
import app.errors.ErrorReporter
import app.scene2.GoogleSignInHelper
import app.scene2.SceneAdapter
import app.signin.SignInClient
import app.tokens.TokenStatus
import app.util.collections.AccessTokenStore
import app.util.collections.AppContext
import app.util.collections.AuthTokenStore
import app.util.collections.EventSettings
import app.util.collections.ProfileStore
import app.util.collections.SdkException
import com.drarano.uaprepository.model.OpenApiException
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity
import com.drarano.unify.ui.activity.MainViewModel
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedEventViewModel
import com.drarano.unify.ui.activity.SharedSceneViewModel
import com.drarano.unify.ui.activity.SharedScheduleViewModel
import com.drarano.unify.ui.activity.SharedSubscriptionViewModel
import com.facebook.FacebookActivity
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.internal.measurement.l1_2
import java.util.Collections
import java.util.HashSet
import java.util.UUID
import org.json.JSONException
import org.json.JSONObject

class LoginFragmentCallback(val fragment: OauthSignInFragment, val kind: Int) :
    Function1<Any?, Unit> {

    override fun invoke(o1: Any?) {
        when (kind) {
            0 -> fragment.reload()
            // The mode comes from the flag ClickableLinkSpan sets: false submits as sign-up and
            // true as sign-in.
            1 -> if (fragment._isSignIn) fragment._viewModel.onSignIn() else fragment._viewModel.onSignUp()
            2 -> {
                val u = fragment.googleLoginUtils
                // The listener is set before the old client is disconnected and the new intent is
                // built.
                u.signInListener = SceneAdapter(fragment, 10)
                val cli = u.signInClient as SignInClient?
                cli?.disconnect()
                // This cast throws when signInClient is null, because the safe call above only
                // skipped the disconnect.
                val c = u.signInClient as SignInClient
                // state is shifted down by one to pick the intent. State 3 gives 2 and the APPAUTH
                // fallback action, state 4 gives 3 and the unchanged sign-in intent, and any other
                // state, such as 1 giving 0, gets the NO_IMPL action.
                val implementation = c.state - 1
                val options = c.options
                val ctx = c.context
                val intent: Intent
                when (implementation) {
                    2 -> {
                        GoogleSignInHelper.logger.debug("getFallbackSignInIntent()")
                        intent = GoogleSignInHelper.getSignInIntent(ctx, options as GoogleSignInOptions)
                        intent.action = "com.google.android.gms.auth.APPAUTH_SIGN_IN"
                    }
                    3 -> intent = GoogleSignInHelper.getSignInIntent(ctx, options as GoogleSignInOptions)
                    else -> {
                        GoogleSignInHelper.logger.debug("getNoImplementationSignInIntent()")
                        intent = GoogleSignInHelper.getSignInIntent(ctx, options as GoogleSignInOptions)
                        intent.action = "com.google.android.gms.auth.NO_IMPL"
                    }
                }

                (u.hostActivity as FragmentActivity).startActivityFromFragment(fragment, intent, 999)
            }
            // Only the OK button starts Apple sign-in, through AppleLoginAction kind 0.
            3 -> (fragment._dialogController as MainActivity).showDialog(
                DialogCondition(
                    fragment.getString(R.string.apple_login_confirm_title),
                    fragment.getString(R.string.config_apple_login_error),
                    PositiveButton(AppleLoginAction(fragment, 0),
                        fragment.getString(R.string.pop_btn_ok)
                    ),
                    NeutralButton(fragment.getString(R.string.pop_btn_cancel), false)
                )
            )
            4 -> {
                val u = fragment.facebookLoginUtils
                val callback = Callback2(fragment, 19)
                val mgr = FacebookLoginManager.getInstance()

                // Sign out of any previous session before starting a new login
                AccessTokenStore.getInstance().setCurrent(null, true)
                AuthTokenStore.setCurrent(null)
                ProfileStore.getInstance().setCurrent(null, true)
                // Express login is switched off in the manager's preferences before the request is
                // built.
                mgr.preferences.edit().putBoolean("express_login_allowed", false).apply()
                // The Facebook result reaches Callback2 kind 19 through this field, so it is set
                // before the activity starts.
                u.resultCallback = callback

                val hostUtils = fragment.facebookLoginUtils
                // An activity already on the utils is kept, and only a missing one is filled from
                // the fragment.
                if (hostUtils.hostActivity == null) {
                    hostUtils.hostActivity = fragment.activity
                }
                val logMgr = FacebookLoginManager.getInstance()
                val permissions = listOf("email")
                // Any publish or manage permission aborts with SdkException, and by then the token
                // and profile are already cleared.
                for (permission in permissions) {
                    if (FacebookLoginManager.isPublishPermission(permission)) {
                        throw SdkException(
                            "Cannot pass a publish or manage permission ($permission) to a request for read authorization"
                        )
                    }
                }
                val config = l1_2(permissions)
                // When config.t is null the request asks for no permissions. Otherwise the set is
                // copied into a HashSet and handed to the request wrapped read-only.
                val granted = if (config.t != null) {
                    @Suppress("UNCHECKED_CAST")
                    HashSet<String>(config.t as Set<String>)
                } else {
                    HashSet<String>()
                }
                // Each request gets a fresh random UUID string.
                val request = LoginRequest(
                    Collections.unmodifiableSet(granted),
                    AppContext.getApplicationId(),
                    UUID.randomUUID().toString(),
                    config.u as String?
                )
                request.isReauthorize = TokenStatus.hasActiveToken()
                request.referrerId = null
                request.resetState = false
                request.isFoaLogin = false
                // With isFoaLogin false here, the start event below is always named
                // fb_mobile_login_start.
                request.skipDeduplication = false

                // Log the login start event
                val loginLogger = LoginLoggers.forContext(fragment.activity)
                if (loginLogger != null) {
                    val eventName = if (request.isFoaLogin) "foa_mobile_login_start" else "fb_mobile_login_start"
                    // When ErrorReporter is disabled for this logger, the event is skipped. Any
                    // Throwable raised while logging goes to ErrorReporter and is not rethrown, so
                    // the login continues.
                    if (!ErrorReporter.isDisabled(loginLogger)) {
                        try {
                            val bundle = LoginLogger.newAuthBundle(request.authId)
                            try {
                                val extras = JSONObject()
                                extras.put("login_behavior", "NATIVE_WITH_FALLBACK")
                                extras.put("request_code", LoginCodes.requestCode(1))
                                extras.put("permissions", TextUtils.join(",", request.permissions))
                                extras.put("default_audience", LoginCodes.audienceName(request.defaultAudience))
                                extras.put("isReauthorize", request.isReauthorize)
                                val version = loginLogger.facebookVersion
                                if (version != null) {
                                    extras.put("facebookVersion", version)
                                }
                                val targetApp = request.targetApp
                                if (targetApp != 0) {
                                    extras.put("target_app", LoginTargetApp.nameOf(targetApp))
                                }
                                // A JSONException leaves the bundle without 6_extras, but the
                                // event is still logged.
                                bundle.putString("6_extras", extras.toString())
                            } catch (e: JSONException) {
                            }
                            val holder = loginLogger.eventLogger
                            // The event reaches the AnalyticsLogger only when EventSettings has
                            // logging enabled.
                            if (EventSettings.isLoggingEnabled()) {
                                (holder.target as AnalyticsLogger).logEvent(bundle, eventName)
                            }
                        } catch (e: Throwable) {
                            ErrorReporter.report(e, loginLogger)
                        }
                    }
                }

                // Register the result handler for the login request code
                val k = LoginCodes.requestCode(1)
                // k is the same code passed to startActivityForResult below, so this handler is
                // the one keyed to the login result.
                val handler = LoginResultHandler(logMgr)
                // Both the class monitor and the registry lock are held. A handler already stored
                // under k stays and the new one is dropped, so repeated logins register only once.
                synchronized(ActivityResultRegistry::class.java) {
                    synchronized(ActivityResultRegistry.lock) {
                        val callbacks = ActivityResultRegistry.callbacks
                        if (!callbacks.containsKey(k)) {
                            callbacks.put(k, handler)
                        }
                    }
                }

                // The intent names FacebookActivity explicitly, takes its action from the
                // request's login behavior and carries the request as a Parcelable inside a nested
                // Bundle extra.
                val mIntent = Intent().apply {
                    setClass(
                        AppContext.getContext(),
                        FacebookActivity::class.java
                    )
                    action = LoginCodes.loginAction(request.loginBehavior)
                    putExtra(
                        "com.facebook.LoginFragment:Request",
                        Bundle().apply {
                            putParcelable("request", request)
                        }
                    )
                }

                // resolveActivity returns null when nothing matches the explicit intent, as when
                // FacebookActivity is not declared. That case and ActivityNotFoundException both
                // fall through to the failure path.
                if (
                    mIntent.run {
                        AppContext.getContext().packageManager.resolveActivity(this, 0)
                    }
                    != null
                ) {
                    try {
                        fragment.startActivityForResult(mIntent, LoginCodes.requestCode(1), null)
                        // Returning here skips the failure logging and the throw below.
                        return
                    } catch (unused: ActivityNotFoundException) {
                    }
                }

                val ex = SdkException(
                    "Log in attempt failed: FacebookActivity could not be started. Please make sure you added FacebookActivity to the AndroidManifest."
                )
                // The failure is logged with the request before the exception propagates to
                // whoever invoked this callback.
                FacebookLoginManager.logFailure(fragment.activity, 3, null, ex, false, request)
                throw ex
            }
            5 -> {
                // Calls updateForProvider with an empty string, as the ClickableLinkSpan mode
                // switches do.
                fragment.updateForProvider("")
            }
            6 -> {
                // True starts the sign-in progress and false ends it. A null payload throws
                // on the cast.
                val b = o1 as Boolean
                if (b)
                    (fragment._pageController as MainActivity).addLinkType(SettingsPage.SignIn)
                else
                    (fragment._pageController as MainActivity).removePendingLink(SettingsPage.SignIn)
            }
            7 -> {
                // Only OpenApiException produces a dialog, and any other Throwable or null is
                // ignored.
                val e = o1 as Throwable?
                if (e is OpenApiException) {
                    // Status 400 with server code 15 shows the Google login configuration error.
                    // Anything else shows the raw codes: status 500 with server code 3 gives the
                    // title "Status Code : 500" and the message "Server Code : 3". In both dialogs
                    // OK carries AppleLoginAction kind 1 or 2, and its invoke has no branch for
                    // either kind.
                    if (e.statusCode == 400 && e.serverCode == 15) {
                        (fragment._dialogController as MainActivity).showDialog(
                            DialogCondition(
                                fragment.getString(R.string.err_failed_title),
                                fragment.getString(R.string.unify_txt_google_login_config_error),
                                PositiveButton(AppleLoginAction(fragment, 1),
                                    fragment.getString(R.string.pop_btn_ok)
                                )
                            )
                        )
                    } else {
                        (fragment._dialogController as MainActivity).showDialog(
                            DialogCondition(
                                "Status Code : ${e.statusCode}",
                                "Server Code : ${e.serverCode}",
                                PositiveButton(AppleLoginAction(fragment, 2),
                                    fragment.getString(R.string.pop_btn_ok)
                                )
                            )
                        )
                    }
                }
            }
            else -> {
                // The payload must be a Boolean, so null or another type throws on the cast. A
                // false payload does nothing.
                val loadData = o1 as Boolean
                // True refreshes the shared view models after login. Each one is cast to its
                // expected type, so a mismatch throws ClassCastException.
                if (loadData) {
                    (fragment.mainViewModel.value as MainViewModel).refreshAll()
                    (fragment.accountRepository.value as SharedAccountInfoViewModel).refreshAccountInfo()
                    (fragment.parentViewModel.value as SharedDeviceViewModel).refresh()
                    (fragment.sharedAccountViewModel.value as SharedAutomationViewModel).refresh()
                    fragment.sessionViewModel.value as SharedEventViewModel
                    (fragment.eventBus.value as SharedScheduleViewModel).loadDevices()
                    (fragment.tracker.value as SharedSubscriptionViewModel).loadProducts()
                    (fragment.webViewModel.value as AutomationNotifier).subscribe()
                    (fragment.configStore.value as SharedSceneViewModel).loadScenes()
                }
            }
        }
    }
}
