package promotion

import app.callbacks.MultiTaskLambda
import app.dashboard.DashboardFragment
import com.drarano.uaprepository.model.Promotion
import com.drarano.uaprepository.model.PromotionContent

/** The call-to-action button of a dashboard promotion dialog: runs [MultiTaskLambda] case [kind] (open the offer or link, then save the promotion as seen). */
class PromotionCtaAction(
    private val content: PromotionContent,
    private val fragment: DashboardFragment,
    private val promotion: Promotion,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        MultiTaskLambda(content, fragment, promotion, kind).invoke()
    }
}
