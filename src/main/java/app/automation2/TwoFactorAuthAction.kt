/*
 * Asks twoFactorViewModel to load the approved user with the client's ucId, sessionId and
 * authCode. Branch 0 passes false and no handler. Any other branch passes true and a
 * MainActivityHandler with code 2.
 */
package app.automation2

import com.drarano.unify.ui.activity.MainActivity

// Two-factor authentication actions; branch selects which one runs
class TwoFactorAuthAction(val activity: MainActivity, val params: TwoFactorAuthClient, val branch: Int) : Function0<Unit> {
    override fun invoke() {
        if (branch == 0) {
            activity.twoFactorViewModel.loadApprovedUser(params.ucId, params.sessionId, params.authCode, false, null)
        } else {
            val model = activity.twoFactorViewModel
            val ucId = params.ucId
            val handler = MainActivityHandler(activity, 2)
            model.loadApprovedUser(ucId, params.sessionId, params.authCode, true, handler)
        }
    }
}
