package app.events

import com.drarano.uaprepository.model.MyAction
import com.drarano.unify.ui.base.BaseViewModel
import types.ActionType

/**
 * The texts and flags of an event's actions as the event lists show them, the same way the
 * favorites list (FavoriteCallable) builds them.
 */
object ActionMessages {
    /**
     * A recording gets its own text whatever the value; any other action reads on for a positive
     * value and off otherwise, where privacy mode (type 513) reports its value negated.
     */
    fun statusOf(viewModel: BaseViewModel, actionType: ActionType, action: MyAction): String =
        if (actionType == ActionType.RECORDING) viewModel.getResString(2131758551)
        else if ((if (action.type == 513) action.value * -1 else action.value) > 0) viewModel.getResString(2131755675)
        else viewModel.getResString(2131755674)

    /** Whether the action is among the favorites' (solsalixId, subsUid, timestamp) entries; false without favorites. */
    fun isPinned(favoriteActs: List<Triple<String, String, Long>>?, solsalixId: String, subsUid: String, timestamp: Long): Boolean =
        favoriteActs?.contains(Triple(solsalixId, subsUid, timestamp)) == true
}
