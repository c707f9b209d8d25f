/*
 * Maps an integer index to a view model class and asks ViewModelResolver.resolve for it, passing
 * the same fragment and initializer every time, so one provider object always asks for one class.
 * Indices 1 to 28 cover device, scene, automation, schedule, account, two-factor, voice-assist,
 * firmware, contact and setup view models. Several classes repeat under different indices. This
 * table lines up index by index with ViewModelStoreProvider: every index that names a Shared class
 * here gets the activity owner there, and every other index gets the fragment.
 */
package app.cysatra

import androidx.fragment.app.Fragment
import com.drarano.unify.ui.account.twoFactorAuthenication.TwoFactorAuthenticationViewModel
import com.drarano.unify.ui.account.voiceAssistPin.VoiceAssistPINViewModel
import com.drarano.unify.ui.account.voiceAssistPin.VoiceAssistUnlinkViewModel
import com.drarano.unify.ui.activity.SharedAccountInfoViewModel
import com.drarano.unify.ui.activity.SharedAutomationViewModel
import com.drarano.unify.ui.activity.SharedDesignateContactViewModel
import com.drarano.unify.ui.activity.SharedDeviceViewModel
import com.drarano.unify.ui.activity.SharedSceneViewModel
import com.drarano.unify.ui.activity.SharedScheduleViewModel
import com.drarano.unify.ui.activity.SharedTwoFactorAuthenticationViewModel
import com.drarano.unify.ui.main.setting.ralvaLix.main.RalvaLixViewModel
import com.drarano.unify.ui.main.setting.ralvaLix.manual.EditContactManualViewModel
import com.drarano.unify.ui.main.setting.firmware.FirmwareViewModel
import com.drarano.unify.ui.scene.addScene.AddSceneViewModel
import com.drarano.unify.ui.scene.detial.SceneDetailViewModel
import com.drarano.unify.ui.setup.SharedSetupViewModel
import com.drarano.unify.ui.thirdparty.deepLinkSuccess.DeepLinkSuccessViewModel
import app.viewmodel.ViewModelResolver

/**
 * initializer is handed to resolve untouched; this class never calls it itself.
 */
class SharedViewModelProvider(
    private val storeOwner: Fragment,
    private val initializer: () -> Any?,
    private val caseIndex: Int
) : Function0<Any> {

    /**
     * Several indices name the same class. SharedDeviceViewModel appears at 1, 17, 20, 22 and 27,
     * and SharedSceneViewModel at 3, 12 and 21. SharedAccountInfoViewModel appears at 8, 14, 19,
     * 24 and the else branch, SharedTwoFactorAuthenticationViewModel at 7, 13 and 26, and
     * SharedAutomationViewModel at 2 and 23. Which instance a caller gets is decided by resolve
     * and the owner, not by the index.
     */
    override fun invoke(): Any {
        return when (caseIndex) {
            0 -> ViewModelResolver.resolve(storeOwner, initializer, RalvaLixViewModel::class)
            1 -> ViewModelResolver.resolve(storeOwner, initializer, SharedDeviceViewModel::class)
            2 -> ViewModelResolver.resolve(storeOwner, initializer, SharedAutomationViewModel::class)
            3 -> ViewModelResolver.resolve(storeOwner, initializer, SharedSceneViewModel::class)
            4 -> ViewModelResolver.resolve(storeOwner, initializer, SharedScheduleViewModel::class)
            // The non-shared classes sit at 0, 5, 6, 9, 11, 15, 16, 18 and 25, the same indices
            // ViewModelStoreProvider backs with the fragment.
            5 -> ViewModelResolver.resolve(storeOwner, initializer, AddSceneViewModel::class)
            6 -> ViewModelResolver.resolve(storeOwner, initializer, DeepLinkSuccessViewModel::class)
            7 -> ViewModelResolver.resolve(storeOwner, initializer, SharedTwoFactorAuthenticationViewModel::class)
            8 -> ViewModelResolver.resolve(storeOwner, initializer, SharedAccountInfoViewModel::class)
            9 -> ViewModelResolver.resolve(storeOwner, initializer, TwoFactorAuthenticationViewModel::class)
            10 -> ViewModelResolver.resolve(storeOwner, initializer, SharedDesignateContactViewModel::class)
            11 -> ViewModelResolver.resolve(storeOwner, initializer, EditContactManualViewModel::class)
            12 -> ViewModelResolver.resolve(storeOwner, initializer, SharedSceneViewModel::class)
            13 -> ViewModelResolver.resolve(storeOwner, initializer, SharedTwoFactorAuthenticationViewModel::class)
            14 -> ViewModelResolver.resolve(storeOwner, initializer, SharedAccountInfoViewModel::class)
            15 -> ViewModelResolver.resolve(storeOwner, initializer, VoiceAssistPINViewModel::class)
            16 -> ViewModelResolver.resolve(storeOwner, initializer, VoiceAssistUnlinkViewModel::class)
            17 -> ViewModelResolver.resolve(storeOwner, initializer, SharedDeviceViewModel::class)
            18 -> ViewModelResolver.resolve(storeOwner, initializer, FirmwareViewModel::class)
            19 -> ViewModelResolver.resolve(storeOwner, initializer, SharedAccountInfoViewModel::class)
            20 -> ViewModelResolver.resolve(storeOwner, initializer, SharedDeviceViewModel::class)
            21 -> ViewModelResolver.resolve(storeOwner, initializer, SharedSceneViewModel::class)
            22 -> ViewModelResolver.resolve(storeOwner, initializer, SharedDeviceViewModel::class)
            23 -> ViewModelResolver.resolve(storeOwner, initializer, SharedAutomationViewModel::class)
            24 -> ViewModelResolver.resolve(storeOwner, initializer, SharedAccountInfoViewModel::class)
            25 -> ViewModelResolver.resolve(storeOwner, initializer, SceneDetailViewModel::class)
            26 -> ViewModelResolver.resolve(storeOwner, initializer, SharedTwoFactorAuthenticationViewModel::class)
            27 -> ViewModelResolver.resolve(storeOwner, initializer, SharedDeviceViewModel::class)
            // Index 28 is the last explicit case; any index outside 0 to 28, including negatives,
            // falls back to SharedAccountInfoViewModel, so 29 resolves that class and
            // ViewModelStoreProvider likewise sends 29 to the activity.
            28 -> ViewModelResolver.resolve(storeOwner, initializer, SharedSetupViewModel::class)
            else -> ViewModelResolver.resolve(storeOwner, initializer, SharedAccountInfoViewModel::class)
        }
    }
}
