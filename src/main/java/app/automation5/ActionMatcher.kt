package app.automation5

import com.drarano.unify.model.UiAutomation

/**
 * Checks whether an action has the solsalix id, uid and idx of the expected item
 * and the given action type.
 */
internal class ActionMatcher(
    private val expectedItem: ActionItem,
    private val actionType: Int,
) : (Any?) -> Boolean {

    /**
     * A null argument or one that is not a UiAutomation.Action throws rather than returning false.
     * All four fields must match.
     */
    override fun invoke(action: Any?): Boolean {
        return (action as UiAutomation.Action).let {
            it.solsaLixId == expectedItem.solsalixId
                    && it.uid == expectedItem.uid
                    && it.idx == expectedItem.idx
                    && it.type == actionType
        }
    }
}
