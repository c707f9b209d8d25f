package app.setup3

import android.os.Bundle
import android.view.View
import app.navigator.FragmentHelper

/**
 * Type 1 opens SolsalixWebFragment with solsalixId, uid and idx as arguments. Type 2 and every other
 * type call openUidPage with the same values.
 */
class SetupClickHandler(
    private val fragment: DeviceSetupFragment2,
    private val solsalixId: String,
    private val uid: Int,
    private val idx: Int,
    private val type: Int
) :
    Function1<View, Unit> {
    override fun invoke(it: View) {
        when (type) {
            2 -> fragment.setupModel.openUidPage(uid, idx, solsalixId)
            1 -> FragmentHelper.showFragment(
                fragment.setupModel.setupCoordinator.navigator,
                SolsalixWebFragment().apply { arguments = Bundle().apply { putString("key_solsalixId", solsalixId); putInt("key_uid", uid); putInt("key_idx", idx) } },
                true
            )
            else -> fragment.setupModel.openUidPage(uid, idx, solsalixId)
        }
    }
}
