/*
 * Runs one settings-screen action on the account view models, picked by the case number fixed at
 * construction. AccountSettingsFragment passes instances as click actions, and passes case 0 as
 * the observer of the shared account info.
 */
package app.account.settings

import app.automation2.Button2
import app.automation2.DialogCondition
import app.automation2.NeutralButton
import com.drarano.uaprepository.model.AccountInfo
import com.drarano.unify.R
import com.drarano.unify.ui.activity.MainActivity

class AccountClickHandler(
    private val owner: AccountSettingsFragment,
    private  val caseId : Int
) : (Any?) -> Unit {
    /**
     * Only case 0 reads the argument. A case number with no branch of its own, such as 8, falls to
     * the last branch.
     */
    override fun invoke(it: Any?) {
        when (caseId) {
             // A non-null value that is not an AccountInfo makes the cast throw. The value is
             // copied before the rebind because bindAccountInfo reads the email and the news flag
             // from accountViewModel, not from the shared model.
             0 -> {
            // account info observer
            val info = it as AccountInfo?
            owner.accountViewModel.accountInfoLiveData.value = info
            owner.bindAccountInfo()
        }

        1 -> {
            // rowLayoutC
            owner.accountViewModel.profileUseCase()
        }
        // If neither smart-home flag is true, including when no info is loaded, the device flow
        // runs. Otherwise sessionManager gets whether a pincode is set; for example, alexaSmart
        // true with an empty pincode gives sessionManager(false).
        2 -> {
            // rowLayoutF
            val accountInfo: AccountInfo? = owner.sharedViewModel.accountInfo.value
            val isSmarHome = (accountInfo?.thirdParty_link?.alexaSmart == true
                    || owner.sharedViewModel.accountInfo.value?.thirdParty_link?.googleSmart == true)
            val link = isSmarHome

            if (!link) {
                owner.accountViewModel.deviceUseCase()
                return
            }

            val pincode = owner.sharedViewModel.accountInfo.value?.thirdPartyPincode
            val hasPincode = !pincode.isNullOrEmpty()

            owner.accountViewModel.sessionManager(hasPincode)
        }
        3 -> {
            // rowLayoutA
            owner.accountViewModel.subscriptionUseCase()
        }
        4 -> {
            // secondButton
            owner.sharedViewModel.updateAccountFlag(true) {}
        }
        5 -> {
            // firstButton
            owner.sharedViewModel.setPolicyAgreed(true)
        }
        6 -> {
            // switchC receive news
            val easyViewModel = owner.sharedViewModel

            val easyLiveData = easyViewModel.accountInfo
            // Returns without saving when the info or its flag is null. Otherwise it flips the
            // flag on the held object, for example true to false, and saves that same object.
            easyLiveData.value?.receiveNews = !(easyLiveData.value?.receiveNews ?: return)
            easyLiveData.value?.let { easyViewModel.saveAccountInfo(it) }
        }
        // Throws unless the dialog controller is a MainActivity. Logout runs only from the
        // dialog's confirm button.
        7 -> {
            // thirdButton logout
            (owner.dialogController as MainActivity).showDialog(
                DialogCondition(
                    title = owner.getString(R.string.sidemenu_logout),
                    message = owner.getString(R.string.title_confirm_logout),
                    right = Button2({ MainActivity.logout(owner.activity as MainActivity, isManual = true) }, owner.getString(R.string.sidemenu_logout)),
                    left = NeutralButton(owner.getString(R.string.pop_btn_cancel), false)
                )
            )
        }
        else -> {
            // rowLayoutB
            owner.accountViewModel.accountUseCase()
        }
    }
    }
}
