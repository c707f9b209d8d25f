package action

import app.dashboard.DashboardFragment
import app.ralvalix.ActionLambda
import com.drarano.uaprepository.model.Promotion

/** The close button of a dashboard promotion dialog: runs [ActionLambda] case [kind] (save the promotion as seen for the account and refresh the promotion list). */
class PromotionCloseAction(
    private val fragment: DashboardFragment,
    private val kind: Int,
    private val promotion: Promotion
) : () -> Unit {
    override fun invoke() {
        ActionLambda(fragment, kind, promotion).invoke()
    }
}
