package addaction

import com.drarano.unify.model.UiDevice

class DeviceFilter(
    private val owner: AddActionFunction,
    private val caseIndex: Int,
) : Function1<Any?, Boolean> {
    /**
     * Cases 0 and else match a UiDevice on solsaLixNo, uid and idx. Case 1 matches functions with
     * the same actionType. A wrong argument type makes the cast throw.
     */
    override fun invoke(o: Any?): Boolean = when (caseIndex) {
        0 -> {
            val uiDevice = o as UiDevice
            (uiDevice.solsaLixNo == owner.solsaLixId && uiDevice.uid == owner.uid) && uiDevice.idx == owner.idx
        }
        1 -> {
            (o as AddActionFunction).actionType == owner.actionType
        }
        else -> {
            val uiDevice = o as UiDevice

            (uiDevice.solsaLixNo == owner.solsaLixId && uiDevice.uid == owner.uid) && uiDevice.idx == owner.idx
        }
    }
}
