/*
 * Matches a schedule rule against the captured rule by comparing both start and end times; both
 * mode values compare them the same way.
 */
package app.rule

import com.drarano.unify.model.UiSchedule

class RuleTimeMatcher(
    private val rule: UiSchedule.UiRule,
    private val mode: Int
) : Function1<Any?, Any?> {

    override fun invoke(any: Any?): Any {
        val r2 = any as UiSchedule.UiRule
        return when (mode) {
            0 -> r2.startTime == rule.startTime && r2.endTime == rule.endTime
            else -> r2.startTime == rule.startTime && r2.endTime == rule.endTime
        }
    }
}
