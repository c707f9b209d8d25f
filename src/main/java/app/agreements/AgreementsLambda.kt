/*
 * Holds the agreement screen's observer and click callbacks in one class and picks the behaviour
 * by kind. Kind 0 renders the accepted state, kind 1 toggles it, kind 2 accepts and any other kind
 * declines by setting the shared busy flag.
 */
package app.agreements

import app.media.AppUtils.loadImageResource
import android.view.View
import app.media.AppUtils
import com.drarano.uaprepository.model.AccountInfo
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel

class AgreementsLambda(val fragment: AgreementsFragment, val kind: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (kind) {
            0 -> { val binding = fragment.viewBinding; val button = binding.button!!; val check = binding.checkIcon!!; if (p1 as Boolean) { check.loadImageResource(2131230846); AppUtils.enableView(button) } else { check.loadImageResource(2131230849); AppUtils.disableView(button) } }
            // A null accepted value counts as true before negation, so the first tap on an unset
            // flag stores false.
            1 -> { p1 as View; val accepted = fragment.getAgreementsViewModel().accepted; accepted.value = !(accepted.value ?: true) }
            // agreementCallback runs only when the account info's uap_v2_migrated is 0. A null
            // account info or any other value goes to agreementRepo(false).
            2 -> { p1 as View; (fragment.sharedViewModel.value as SharedAccountInfoViewModel).setPolicyAgreed(false); val ret = (fragment.sharedViewModel.value as SharedAccountInfoViewModel).accountInfo.value as AccountInfo?; if (ret?.uap_v2_migrated == 0) fragment.getAgreementsViewModel().agreementCallback() else fragment.getAgreementsViewModel().agreementRepo(false) }
            else -> { p1 as View; (fragment.sharedViewModel.value as SharedAccountInfoViewModel).busy.value = true } } }
}
