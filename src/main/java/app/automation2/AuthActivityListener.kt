/*
 * Handles the outcomes of an OAuth authorization screen as a one-argument callback whose behavior
 * is fixed by the action number given at construction. Action 1 starts the token request and
 * passes a second instance with action 0 as its success handler, so a received authorization code
 * comes back into this class and ends the activity with RESULT_OK. Actions 2 and 3 and the
 * fallback end the activity with a denial, cancel or error result, while 4 and 5 keep it open and
 * show a legal page in its web view.
 */
package app.automation2

import android.app.Activity
import android.content.Intent
import android.view.View
import app.geofence.MultiCallback
import app.ui.callbacks.DispatchingCallback
import com.drarano.uaprepository.getOauthToken
import com.drarano.uaprepository.utils.getLanguage
import com.drarano.unify.ui.activity.AuthActivity
import kotlin.jvm.internal.Lambda

class AuthActivityListener(
    private val activity: AuthActivity,
    private val action: Int
) : Lambda<Unit>(1), (Any?) -> Unit {

    /**
     * The type expected for v depends on action: a String for 0, an ErrorMessage for any action
     * not listed, and v is ignored otherwise; a value of another type throws ClassCastException at
     * the cast.
     */
    override fun invoke(v: Any?) {
        when  (action) {
            0 -> {
                val authorizationCode = v as String
                val intent = Intent().apply {
                    putExtra("AUTHORIZATION_CODE", authorizationCode)
                }
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            }
            1 -> {
                val viewModel = activity.viewModel
                // The token request is made only when clientId, scopes and redirectUri are all
                // non-null; otherwise nothing happens and no result is set.
                activity.clientId?.let { clientId ->
                    activity.scopes?.let { scopes ->
                        activity.redirectUri?.let { redirectUri ->
                            val onToken = AuthActivityListener(activity, 0)
                            // onToken, an action-0 listener on the same activity, is handed to the
                            // DispatchingCallback below, so it can turn a received code into the
                            // RESULT_OK result.
                            val subscribed = viewModel.repository.getOauthToken(clientId, scopes, redirectUri)
                                .g(ma.f_2.c)
                            val observed: P9.q_2 = da.f_2(subscribed, R9.b_2.a(), 0)
                            val observer = Y9.b_2(DispatchingCallback(viewModel, 9, onToken),
                                MultiCallback(viewModel, 2), 1)
                            observed.e(observer)
                            viewModel.disposables.a(observer)
                        }
                    }
                }
            }
            3 -> {
                val errorCode = AuthActivity.NO_RESULT_CODE
                val intent = Intent()
                activity.setResult(Activity.RESULT_CANCELED, intent)
                activity.finish()
            }
            2 -> {
                val errorCode = activity.viewModel.unusedErrorCode
                val intent = Intent().apply {
                    putExtra("ERROR_TYPE", 2)
                    putExtra("ERROR_CODE", errorCode)
                    putExtra("ERROR_DESCRIPTION", "User denied")
                }
                // -2 is neither RESULT_OK (-1) nor RESULT_CANCELED (0), so the caller can tell
                // this error apart from a cancel; ERROR_TYPE 2 here is distinct from 1 in the
                // fallback branch.
                activity.setResult(-2, intent)
                activity.finish()
            }
            4 -> {
                val url = "https://legal.example/privacy_and_tos/terms_of_use_content.html?lang=${activity.getLanguage()}"
                // Unlike the other actions, the web-view actions leave the activity running; the
                // page language comes from the activity's getLanguage().
                activity.viewBinding.webView!!.visibility = View.VISIBLE
				activity.viewBinding.webView!!.loadUrl(url)
            }
            5 -> {
                val url = "https://legal.example/privacy_and_tos/privacy_policy_content.html?lang=${activity.getLanguage()}"
                activity.viewBinding.webView!!.visibility = View.VISIBLE
                activity.viewBinding.webView!!.loadUrl(url)
            }
            else -> {
                // Any action not matched above, for example 6, takes its code and description from
                // an ErrorMessage.
                v as ErrorMessage
                val intent = Intent().apply {
                    putExtra("ERROR_TYPE", 1)
                    putExtra("ERROR_CODE", v.errorCode)
                    putExtra("ERROR_DESCRIPTION", v.errorMessage)
                }
                activity.setResult(-2, intent)
                activity.finish()
            }
        }

    }
}
