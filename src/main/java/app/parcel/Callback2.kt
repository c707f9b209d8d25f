package app.parcel

import app.automation2.DialogCondition
import app.automation2.PositiveButton
import app.automation2.StatusListener
import app.login.OauthSignInFragment
import app.net.client.ClientConfig
import app.net.session.ProtoContext
import app.ui.status.StatusFragment
import app.util.collections.Callback2Token
import com.drarano.uaprepository.OauthService
import com.drarano.unify.ui.activity.MainActivity
import android.util.Log
import android.view.ContentInfo

/** Shared callback object; [kind] selects which behaviour applies to [value]. */
class Callback2 private constructor(@JvmField val kind: Int, @JvmField var value: Any?) : StatusListener
{
    // The flag is ignored; this form always starts with a null value.
    constructor(kind: Int, flag: Boolean) : this(kind, null)
    constructor(value: Any?, kind: Int) : this(kind, value)

    // A null exception means the connection succeeded. In that case the listener and options are
    // applied to the new context before it becomes the session, and every client's device gets
    // event 1 "onConnect". On failure the session is cleared and each device gets event 3
    // "onDisconnect". Either way, connecting is reset to false.
    fun onConnectionChanged(e: Exception?, b: ProtoContext) {
        val t = value as ClientConfig
        if (e == null) {
            b.sessionListener = t.sessionListener
            b.applyOptions(t.sessionOptions)
            t.session = b
            for(a in t.clients.values) {
                val dev = a.device
                dev.dispatchEvent(1, "onConnect")
                dev.connected = true
                dev.connecting = false
            }
        } else {
            t.session = null
            for(a in t.clients.values) {
                val dev = a.device
                dev.dispatchEvent(3, "onDisconnect")
                dev.connected = false
                dev.connecting = false
            }
        }
    }

    fun showLoginError(theException: String) {
        val t = value as OauthSignInFragment
        Log.e(t.logTag(), "Login failed: $theException")
        (t.dialogHost() as MainActivity).showDialog(DialogCondition(
                t.getString(com.drarano.unify.R.string.home_title),
                t.getString(com.drarano.unify.R.string.something_wrong_please_relogin),
                PositiveButton(
                        6, null, t.getString(com.drarano.unify.R.string.pop_btn_ok))))
    }

    fun signInWithFacebook(accessToken: Callback2Token) {
        val vm = (value as OauthSignInFragment).oauthSignInViewModel
        vm.signInWithOauth(OauthService.FACEBOOK, accessToken.token, null)
    }

    override fun onDismiss() {
        val t = value as StatusFragment
        (t.dialogHost() as MainActivity).showDialog(DialogCondition(
                "",
                t.getString(com.drarano.unify.R.string.error_register_device_to_adb),
                PositiveButton(6, null, t.getString(com.drarano.unify.R.string.pop_btn_ok))))
    }

    override fun onStatusChanged(flag: Boolean) {
        val t = value as StatusFragment
        if(flag) {
            (t.dialogHost() as MainActivity).showDialog(DialogCondition(
                    "",
                    t.getString(com.drarano.unify.R.string.multiple_action_confirmation),
                    PositiveButton(6, null, t.getString(com.drarano.unify.R.string.pop_btn_ok))))
        } else {
            (t.dialogHost() as MainActivity).showDialog(DialogCondition(
                    "",
                    t.getString(com.drarano.unify.R.string.account_update_failed),
                    PositiveButton(6, null, t.getString(com.drarano.unify.R.string.pop_btn_ok))))
        }
    }
    override fun toString(): String {
        return when(kind) {
            // Only kind 13 holds a ContentInfo, so only it gets the ContentInfoCompat form.
            13 -> "ContentInfoCompat{"+value as ContentInfo +"}"
            else -> super.toString()
        }
    }
}

private val OauthSignInFragment.oauthSignInViewModel get() = viewModel
