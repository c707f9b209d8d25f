package app.devices.ui

import app.actions.EventActionsFragment

// Kind 1 of EventDeleteLambda: removing an event from another version's EventActionsFragment,
// which the tree lacks and nothing in the app constructs; kept out.
class EventDeleteLambdaLibraryParts {
    constructor(fragment: EventActionsFragment, solsalixId: String?, uid: Int, idx: Int) :
        this(1, solsalixId, fragment, uid, idx)

    fun invoke(kind: Int, target: Any, uid: Int, idx: Int, solsalixId: String?): Any = when (kind) {
        else -> {
            (target as EventActionsFragment).getViewModel().removeEvent(uid, idx, solsalixId)
            Unit
        }
    }
}
