/*
 * Carries the hub error screen's two click actions. Kind 0 opens the hub web page from the view
 * model through an ACTION_VIEW intent, and any other kind asks the user to confirm leaving setup.
 */
package app.hub

import android.view.View
import app.setup3.BaseSetupFragment
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel

class HubLinkLambda(val fragment: HubErrorFragment, val kind: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            // FLAG_ACTIVITY_NEW_TASK is added to the intent. If the fragment has no context,
            // nothing is started.
            0 -> { p1 as View; val intent = android.content.Intent(android.content.Intent.ACTION_VIEW); intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK); intent.data = android.net.Uri.parse((fragment.viewModel.value as SharedAccountInfoViewModel).getWebPage("solsalix_home_hub")) ; val ctx = fragment.context; if (null != ctx) ctx.startActivity(intent) }
            else -> { p1 as View; BaseSetupFragment.showExitConfirm(fragment) } } }
}
